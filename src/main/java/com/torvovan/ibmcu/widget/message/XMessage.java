/*
 * Static entry points for user messages: a toast, a two-button popup and a confirm dialog. Each
 * call builds and shows its widget inside a try block, so any exception is logged and does not
 * reach the caller. confirmClose hides the popup held in the shared xMessageConfirm field if it is
 * showing.
 */
package com.torvovan.ibmcu.widget.message;

import android.content.Context;

import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.torvovan.ibmcu.widget.message.alert.XMessageAlert;
import com.torvovan.ibmcu.widget.message.confirm.Confirm;
import com.torvovan.ibmcu.widget.message.message.Message;

public class XMessage {

    /**
     * confirmClose is the only reader. Within this class the field is never assigned beyond its
     * null initializer.
     */
    public static Message xMessageConfirm = null;

    public static void alert(Context context, String msg) {
        try {
            XMessageAlert.show(context, msg);
        } catch (Exception e) {
            JLogUtils.E(e);
        }
    }

    public static void message(Context context, String msg, String leftText, XCallbackListener leftBtnClickListener, String rightText, XCallbackListener rightBtnClickListener) {
        try {
            new Message(context, msg, leftText, leftBtnClickListener, rightText, rightBtnClickListener).show();
        } catch (Exception e) {
            JLogUtils.E(e);
        }
    }

    public static void message(Context context, String msg, XCallbackListener listener) {
        try {
            // Null texts keep the layout's default button labels. Only the right button gets the
            // listener, so the left one just closes the popup.
            new Message(context, msg, null, null, null, listener).show();
        } catch (Exception e) {
            JLogUtils.E(e);
        }
    }

    public static void confirm(Context context, String msg) {
        try {
            // With a null listener, the confirm has no action to run on OK.
            new Confirm(context, msg, null).show();
        } catch (Exception e) {
            JLogUtils.E(e);
        }
    }

    public static void confirm(Context context, String msg, XCallbackListener okListener) {
        try {
            new Confirm(context, msg, okListener).show();
        } catch (Exception e) {
            JLogUtils.E(e);
        }
    }

    public static void confirmClose() {
        try {
            // Exceptions here are caught and not logged, unlike the other helpers.
            if (xMessageConfirm != null && xMessageConfirm.isShow()) xMessageConfirm.hide();
        } catch (Exception e) {
        }
    }
}
