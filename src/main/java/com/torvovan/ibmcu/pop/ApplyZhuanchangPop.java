/*
 * Shows a full-screen confirmation popup for a zhuanchang entry, with its title, training duration
 * and training object, all filled in once in the constructor. Confirming posts an
 * MApplyCourseAndZhuanchangAlert with the entry's id on the default EventBus and then hides the
 * popup; cancelling only hides it. The course popup posts the same event type, so a subscriber
 * cannot tell from the type which popup sent it.
 */
package com.torvovan.ibmcu.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.eventbus.MApplyCourseAndZhuanchangAlert;
import com.torvovan.ibmcu.model.MMaterilaInfo;
import com.mdx.mobile.dialogs.imple.CanShow;

import org.greenrobot.eventbus.EventBus;

/**
 * 报名专场提示
 *
 */

public class ApplyZhuanchangPop implements CanShow {
    private Context context;
    private PopupWindow popwindow;
    private View popview;

    private TextView tvName, tvDate, coursePeople;
    private TextView tvOk, tvCancel;

    public ApplyZhuanchangPop(Context context, final MMaterilaInfo zhuanchang) {
        this.context = context;
        popview = LayoutInflater.from(this.context).inflate(
                R.layout.apply_zhuanchang_alert, null);
        tvName = popview.findViewById(R.id.courseName);
        tvDate = popview.findViewById(R.id.courseDate);
        coursePeople = popview.findViewById(R.id.coursePeople);

        tvOk = popview.findViewById(R.id.text_right);
        tvCancel = popview.findViewById(R.id.text_left);

        // Concatenating with "" turns any value into text, so a null field shows as the word null;
        // zhuanchang itself must be non-null.
        tvName.setText("" + zhuanchang.getTitle());
        // The date view shows the training duration, not a time.
        tvDate.setText("" + zhuanchang.getTrainDuration());
        coursePeople.setText("" + zhuanchang.getTrainObject());

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id is sent, and the event is posted before the popup is dismissed.
                EventBus.getDefault().post(new MApplyCourseAndZhuanchangAlert(zhuanchang.getId()));
                hide();
            }
        });
        popwindow = new PopupWindow(popview, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        // A background drawable is set so that, with the flags below, a touch outside the content
        // or the back key can dismiss the popup.
        popwindow.setBackgroundDrawable(new BitmapDrawable(context
                .getResources()));
        popwindow.setTouchable(true);
        popwindow.setOutsideTouchable(true);
        popwindow.setFocusable(true);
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

    @Override
    public synchronized void show() {
        // The isShow guard makes a second show call harmless while the popup is visible.
        if (!isShow())
            popwindow.showAtLocation(popview, Gravity.CENTER, 0, 0);
    }

    @Override
    public void setType(int type) {

    }
}
