/*
 * Confirmation popup asking whether to bind the VIP account to a company, with the company's
 * Chinese name placed in the question. Confirming posts a VipAccountBind event carrying the whole
 * MVipCompany on the default EventBus and then hides the popup. Cancelling only hides it. show and
 * hide check isShow first, so repeated calls have no effect, and setType does nothing.
 */
package com.torvovan.ibmcu.pop;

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
import com.torvovan.ibmcu.eventbus.VipAccountBind;
import com.torvovan.ibmcu.model.MVipCompany;
import com.mdx.mobile.dialogs.imple.CanShow;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定VIP提示
 *
 */

public class VipAccountBindAlertPop implements CanShow {
    private Context context;
    private PopupWindow popwindow;
    private View popview;

    private TextView tvContent;

    private TextView tvOk, tvCancel;

    /**
     * The listeners and popwindow are created only when company is non-null. company must be
     * non-null before show, hide or isShow is used, because they all dereference popwindow.
     */
    public VipAccountBindAlertPop(Context context, final MVipCompany company) {
        this.context = context;
        popview = LayoutInflater.from(this.context).inflate(
                R.layout.vip_account_bing, null);

        tvContent = popview.findViewById(R.id.message_content);

        tvOk = popview.findViewById(R.id.text_right);
        tvCancel = popview.findViewById(R.id.text_left);

        if(company!=null){
            if (!TextUtils.isEmpty(company.getCnName())) {
                // The message is replaced only when the name is non-empty; otherwise the text
                // defined in the layout stays.
                tvContent.setText("确定绑定到" + company.getCnName() + "吗？");
            }
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event carries the company object itself, not just an id, so subscribers
                    // read any company fields from it.
                    EventBus.getDefault().post(new VipAccountBind(company));
                    hide();
                }
            });
            popwindow = new PopupWindow(popview, LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            // A background drawable is set so that, with the flags below, a touch outside the
            // content or the back key can dismiss the popup.
            popwindow.setBackgroundDrawable(new BitmapDrawable(context
                    .getResources()));
            popwindow.setTouchable(true);
            popwindow.setOutsideTouchable(true);
            popwindow.setFocusable(true);
        }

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
        // The guard keeps a visible popup from being shown a second time.
        if (!isShow())
            popwindow.showAtLocation(popview, Gravity.CENTER, 0, 0);
    }

    @Override
    public void setType(int type) {

    }
}
