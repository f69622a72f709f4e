/*
 * Shows a full-screen confirmation popup with a course's title, training time and address, all
 * filled in once in the constructor. Confirming posts an MApplyCourseAndZhuanchangAlert with the
 * course id on the default EventBus and then hides the popup; cancelling only hides it. show and
 * hide check isShow first, so repeated calls have no effect, and setType does nothing.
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
 * 报名参加课程提示
 *
 */

public class ApplyCourseAlertPop implements CanShow {
    private Context context;
    private PopupWindow popwindow;
    private View popview;

    private TextView tvName, tvDate, tvAddress;
    private TextView tvOk, tvCancel;

    public ApplyCourseAlertPop(Context context, final MMaterilaInfo course) {
        this.context = context;
        popview = LayoutInflater.from(this.context).inflate(
                R.layout.apply_course_alert, null);

        tvName = popview.findViewById(R.id.courseName);
        tvDate = popview.findViewById(R.id.courseDate);
        tvAddress = popview.findViewById(R.id.courseAddress);

        tvOk = popview.findViewById(R.id.text_right);
        tvCancel = popview.findViewById(R.id.text_left);

        // Concatenating with "" turns any value into text, so a null field shows as the word null;
        // course itself must be non-null.
        tvName.setText("" + course.getTitle());
        tvDate.setText("" + course.getTrainTime());
        tvAddress.setText("" + course.getTrainAddress());


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscribers get only the course id, and the event is posted before the popup is
                // dismissed.
                EventBus.getDefault().post(new MApplyCourseAndZhuanchangAlert(course.getId()));
                hide();
            }
        });
        popwindow = new PopupWindow(popview, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        // A background drawable is set so that, with the touch and focus flags below, a touch
        // outside the content or the back key can dismiss the popup.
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
        // Gravity.CENTER with zero offsets centres the full-screen content; the guard makes a
        // second show call harmless.
        if (!isShow())
            popwindow.showAtLocation(popview, Gravity.CENTER, 0, 0);
    }

    @Override
    public void setType(int type) {

    }
}
