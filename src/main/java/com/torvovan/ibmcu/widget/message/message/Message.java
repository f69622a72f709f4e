/*
 * A full-screen popup with a message and two buttons. The constructor inflates the layout,
 * replaces the message and button texts only when non-empty, and wires each button to run its
 * optional listener and then close the popup. show centres the popup if it is not already visible;
 * hide dismisses it only while it is visible.
 */
package com.torvovan.ibmcu.widget.message.message;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.mdx.mobile.dialogs.imple.CanShow;

public class Message implements CanShow {
    private PopupWindow popwindow;
    private View popview;
    private Context context;

    private TextView text_left, text_right;
    private TextView message_content;

    public Message(Context context, String msg, String leftText, final XCallbackListener leftBtnClickListener, String rightText, final XCallbackListener rightBtnClickListener) {
        this.context = context;
        // The layout is inflated with no parent because it becomes the content of the PopupWindow
        // created below.
        popview = LayoutInflater.from(this.context).inflate(R.layout.message_confirm, null);

        message_content = popview.findViewById(R.id.message_content);
        text_right = popview.findViewById(R.id.text_right);
        text_left = popview.findViewById(R.id.text_left);

        // Empty or null strings leave the texts defined in the layout in place.
        if (!TextUtils.isEmpty(msg)) message_content.setText(msg);
        if (!TextUtils.isEmpty(leftText)) text_left.setText(leftText);
        if (!TextUtils.isEmpty(rightText)) text_right.setText(rightText);

        text_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The listener runs before hide. If it throws, the exception is logged and the
                    // popup stays open.
                    if(leftBtnClickListener != null)leftBtnClickListener.call();
                    hide();
                } catch (Exception e) {
                    JLogUtils.E(e);
                }
            }
        });

        text_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(rightBtnClickListener != null)rightBtnClickListener.call();
                    hide();
                } catch (Exception e) {
                    JLogUtils.E(e);
                }
            }
        });

        // MATCH_PARENT in both directions makes the popup cover the whole window, with the content
        // centred by the layout.
        popwindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // PopupWindow uses a non-null background to handle outside touches and the back key. An
        // empty BitmapDrawable provides one without drawing anything.
        popwindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        popwindow.setTouchable(true);
        popwindow.setOutsideTouchable(true);
        popwindow.setFocusable(true);
    }

    @Override
    public void hide() {
        if (isShow()) {
            popwindow.dismiss();
        }
    }

    @Override
    public boolean isShow() {
        return popwindow.isShowing();
    }

    @Override
    public synchronized void show() {
        // The guard stops a second call from showing the same window again while it is already up.
        if (!isShow())
            popwindow.showAtLocation(popview,
                    Gravity.CENTER, 0, 0);
    }

    @Override
    public void setType(int type) {

    }
}
