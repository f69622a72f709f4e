// Stand-in for the mdx mobile app framework (com.mdx.mobile): runs the calls of loadData for a screen.
package com.mdx.mobile.http;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mdx.mobile.Frame;
import com.mdx.mobile.tasks.MException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends calls on background threads and hands each reply to its screen on the main thread. One
 * Loader belongs to one MActivity or MFragment.
 */
public final class Loader {
    private static final String TAG = "mdx.Loader";

    /** The screen the replies go to. */
    public interface Target {
        /** True when replies must no longer be delivered (a destroyed activity; a detached fragment or one of a finishing activity). */
        boolean isGone();

        /** Activity to show the loading indicator in, or null. */
        Activity owner();

        void disposeMessage(Son son) throws Exception;

        void showError(MException me);
    }

    private final Target target;
    private final List<Dialog> dialogs = new ArrayList<>();

    public Loader(Target target) {
        this.target = target;
    }

    /**
     * Sends every call off the main thread; shows a loading indicator until all of them have
     * answered when {@code showLoading} is true. Must be called on the main thread.
     */
    public void load(boolean showLoading, Updateone... calls) {
        if (calls == null || calls.length == 0) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        final Dialog dialog = showLoading ? showDialog() : null;
        final int[] left = {calls.length};
        final String uri = Frame.INITCONFIG.getUri();
        final Map<String, String> auto = Frame.getAutoAddParms();
        for (final Updateone call : calls) {
            Thread worker = new Thread(() -> {
                String body = null;
                MException error = null;
                try {
                    body = call.post(uri, auto);
                } catch (MException e) {
                    error = e;
                } catch (RuntimeException e) {
                    error = new MException(98, e.toString());
                }
                final String reply = body;
                final MException failure = error;
                main.post(() -> {
                    if (--left[0] == 0) {
                        hide(dialog);
                    }
                    deliver(call.getMethod(), reply, failure);
                });
            }, "mdx-load-" + call.getMethod());
            worker.setDaemon(true);
            worker.start();
        }
    }

    /** Dismisses every loading indicator still showing (call from onDestroy). */
    public void close() {
        for (Dialog d : new ArrayList<>(dialogs)) {
            hide(d);
        }
    }

    private void deliver(String method, String body, MException failure) {
        if (target.isGone()) {
            return;
        }
        try {
            if (failure != null) {
                target.showError(failure);
            } else {
                try {
                    target.disposeMessage(new Son(method, body));
                } catch (MException me) {
                    target.showError(me);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "reply of " + method + " failed", e);
        }
    }

    private Dialog showDialog() {
        Activity owner = target.owner();
        // a child of an ActivityGroup has no window token of its own: show in the group
        while (owner != null && owner.getParent() != null) {
            owner = owner.getParent();
        }
        if (owner == null || owner.isFinishing() || owner.isDestroyed()) {
            return null;
        }
        try {
            ProgressDialog dialog = new ProgressDialog(owner);
            dialog.setMessage("加载中...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialogs.add(dialog);
            return dialog;
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot show loading", e);
            return null;
        }
    }

    private void hide(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        dialogs.remove(dialog);
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot hide loading", e);
        }
    }
}
