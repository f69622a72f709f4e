/*
 * Builds an AlertDialog once in the constructor and shows it on demand. The positive button calls
 * the listener with no arguments, and any exception it throws is logged instead of propagated.
 */
package com.torvovan.ibmcu.widget.message.confirm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.XCallbackListener;

/**
 * Two-button confirm dialog. "确定" runs the listener (if any); "取消" only closes.
 */
public class Confirm {

    private final AlertDialog dialog;

    public Confirm(Context context, String message, final XCallbackListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(message == null ? "" : message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The catch keeps a failing listener from crashing the click handler; the
                        // dialog still closes.
                        try {
                            if (listener != null) listener.call();
                        } catch (Exception e) {
                            JLogUtils.E(e);
                        }
                    }
                })
                .create();
    }

    public void show() {
        // Calling show while the dialog is already open does nothing, so one instance never
        // stacks.
        if (!dialog.isShowing()) dialog.show();
    }
}
