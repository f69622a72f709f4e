/*
 * Builds a course-withdrawal screen with a header and a reason text field. create() inflates the
 * layout, injects the annotated views, then sets up the header's back button, title and right-side
 * text action.
 */
package com.torvovan.ibmcu.activity.online;

import android.os.Bundle;
import android.widget.EditText;

import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.torvovan.ibmcu.widget.HeadTitleView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/** 在线课程退课申请 */
public class ActCourseApplyCancel extends ActBase {
    @ViewInject(R.id.headview)
    HeadTitleView headview;
    @ViewInject(R.id.et_reason_course_cancel)
    EditText etReasonCourseCancel;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_act_course_apply_cancel);
        // Injection must follow setContentView, because it looks up the @ViewInject ids in the
        // inflated layout; until it runs, headview is null and the next line would throw.
        ViewUtils.inject(this);
        headview.setBack(this);
        headview.setHeadviewTitle("CourseName");
        headview.setRightTvAction(getString(R.string.courseCancel), new XCallbackListener() {
            @Override
            protected void callback(Object... args) {
            }
        });
    }

    @Override
    protected String getPageName() {
        return getId();
    }
}
