/*
 * Base fragment for the app's screens. Each pause and resume is reported to the Umeng analytics
 * agent as the end or start of a page, keyed by getHId(). A failed task's MException is turned
 * into a user alert or a debug log line.
 */
package com.torvovan.ibmcu.fragment;

import android.text.TextUtils;

import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.mdx.mobile.activity.MFragment;
import com.mdx.mobile.tasks.MException;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends MFragment {

    @Override
    protected void pause() {
        // Any exception from the parent pause or from the analytics call is printed and swallowed,
        // so pausing never throws. If super.pause() throws, onPageEnd is skipped for that pause.
        try {
            super.pause();
            MobclickAgent.onPageEnd(this.getHId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void resume() {
        // Same guard as pause. super.resume() runs before onPageStart, so a failing parent resume
        // also skips the page-start report.
        try {
            super.resume();
            MobclickAgent.onPageStart(this.getHId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(MException me) {
        if (me != null) {
            // Code 98 gets a fixed Chinese alert instead of the exception's own message, and
            // nothing is logged.
            if (me.getCode() == 98){
                XMessage.alert(getContext(), "网络不给力,无法连接到服务器");
            }else{
                if(me!=null){
                    // For any other code, an alert appears only when the message is non-empty, but
                    // code and message are always logged. A null exception only logs a marker
                    // line.
                    if(!TextUtils.isEmpty(me.getMessage())){
                        XMessage.alert(getContext(), "" + me.getMessage());
                    }
                }
                if(me!=null){
                    JLogUtils.D("code: "+me.getCode()+"  message: "+me.getMessage());
                }
            }
        }else{
            JLogUtils.D("actBase showerror");
        }
    }

}
