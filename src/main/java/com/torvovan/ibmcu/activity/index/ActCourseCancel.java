/*
 * Lets the user cancel an applied course with a typed reason. The header's right-hand 保存 action
 * runs doSubmit, which rejects a blank reason and otherwise sends cancelApply with the course id
 * from the Intent and the reason. On a 200 reply disposeMessage shows a confirmation, posts
 * RefreshApplyCourse and MRefreshH5 on the EventBus so listening screens can reload, and closes
 * the screen.
 */
package com.torvovan.ibmcu.activity.index;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.torvovan.ibmcu.APIManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.eventbus.MRefreshH5;
import com.torvovan.ibmcu.eventbus.RefreshApplyCourse;
import com.torvovan.ibmcu.model.MCommon;
import com.torvovan.ibmcu.utils.JsonUtils;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.torvovan.ibmcu.widget.HeadTitleView;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程取消
 */

public class ActCourseCancel extends ActBase {


    /**课程的id**/
    public static String ID = "id";

    public static String TITLE = "title";

    /**
     * Filled from the ID extra in create; getStringExtra gives null when the caller put no such
     * extra, and this value is sent as the id parameter.
     */
    private String course_id = "";

    private String course_title = "";

    /**
     * Set only in doSubmit just before the request, so the value dataLoad sends is the trimmed
     * text at the moment of that tap.
     */
    private String reason = "";

    @ViewInject(R.id.headview)
    HeadTitleView headview;
    @ViewInject(R.id.et_reason)
    EditText etReason;

    @Override
    protected void create(Bundle bundle) {
        setContentView(R.layout.activity_act_course_cancel);
        ViewUtils.inject(this);
        course_id = getIntent().getStringExtra(ID);
        course_title = getIntent().getStringExtra(TITLE);

        headview.setHeadviewTitle("课程取消");
        headview.setBack(this);
        headview.setRightTvAction("保存", new XCallbackListener() {
            @Override
            protected void callback(Object... obj) {
                doSubmit();
            }
        });
    }

    /**
     * Because of trim, input of only spaces counts as empty: "   " becomes "" and shows the alert
     * instead of sending a request.
     */
    private void doSubmit() {
        reason = etReason.getText().toString().trim();
        if(TextUtils.isEmpty(reason)){
            XMessage.alert(this,"请输入取消原因");
        }else{
            dataLoad(new int[]{APIManager.I_cancelApply});
        }
    }

    @Override
    public void dataLoad(int[] types) {
        super.dataLoad(types);
        switch (types[0]) {
            case APIManager.I_cancelApply:
                // Sends one request named cancelApply with params id and info; disposeMessage
                // matches replies by this same name.
                loadData(new Updateone[]{
                        new Updateone2json("cancelApply",new String[][]{{"id",course_id},{"info",reason}})
                });
                break;
        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        super.disposeMessage(son);
        if (son.build != null) {
            // A non-200 code takes no action here, so the screen stays open with the typed reason
            // kept.
            if (son.mgetmethod.equals("cancelApply")) {
                MCommon data = JsonUtils.parseResponse(son.build.toString());
                if (data.getCode() == 200) {
                    /*弹框*/
                    XMessage.alert(this,"取消成功");
                    EventBus.getDefault().post(new RefreshApplyCourse(""));
                    EventBus.getDefault().post(new MRefreshH5(""));
                    finish();
                }
            }
        }
    }

    @Override
    protected String getPageName() {
        return getId();
    }
}
