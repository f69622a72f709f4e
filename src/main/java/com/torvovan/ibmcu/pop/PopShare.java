/*
 * Full-screen share popup that reports the user's choice to an XCallbackListener as an integer
 * code. Tapping ll_wechat reports 0 and tapping ll_friends reports 1, each followed by hide; the
 * close icon only hides. The dismiss listener reports -1 on every dismissal, so a choice reaches
 * the listener as two calls in order, for example 0 then -1. A -1 therefore means the popup
 * closed, not that nothing was chosen.
 */
package com.torvovan.ibmcu.pop;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.mdx.mobile.dialogs.imple.CanShow;

/**
 * 分享
 */

public class PopShare implements CanShow{

    /**
     * Must be non-null, because every click and every dismissal calls it without a check.
     */
    private XCallbackListener mXCallbackListener;
    private ImageView pop_img_close;

    private LinearLayout ll_friends, ll_wechat;
    private Activity context;
    private PopupWindow popwindow;
    private View popview;

    public PopShare(final Activity context, XCallbackListener callbackListener) {
        this.context = context;
        mXCallbackListener = callbackListener;
        popview = LayoutInflater.from(this.context).inflate(R.layout.pop_share, null);
        pop_img_close = popview.findViewById(R.id.pop_img_close);
        ll_friends = popview.findViewById(R.id.ll_friends);
        ll_wechat = popview.findViewById(R.id.ll_wechat);

        popwindow = new PopupWindow(popview, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        popwindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        popwindow.setTouchable(true);
        popwindow.setOutsideTouchable(true);
        popwindow.setFocusable(true);
        // Every dismissal ends here, whether it comes from the close icon, an outside touch, the
        // back key or a share choice.
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mXCallbackListener.call(-1);
            }
        });
        pop_img_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        ll_wechat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice is reported before hide, so the listener sees 0 and then -1 from the
                // dismiss listener.
                mXCallbackListener.call(0);
                hide();
            }
        });
        ll_friends.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with the other option, the listener sees 1 first and then -1 once the popup
                // is dismissed.
                mXCallbackListener.call(1);
                hide();
            }
        });

    }

    @Override
    public void setType(int type) {

    }

    @Override
    public void show() {
        // The guard keeps a visible popup from being shown a second time.
        if (!isShow())
            popwindow.showAtLocation(popview, Gravity.CENTER, 0, 0);
    }

    @Override
    public void hide() {
        if (isShow())
            popwindow.dismiss();
    }

    @Override
    public boolean isShow() {
        return popwindow.isShowing();
    }
}
