/*
 * Shows a contact screen whose phone, email and QQ rows are filled from
 * DataSaveManager.contactLists once the views have been injected.
 */
package com.torvovan.ibmcu.activity.user;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.model.systeminfo.MSystemContactList;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.widget.HeadTitleView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ActContactUs extends ActBase {

    @ViewInject(R.id.headview)
    HeadTitleView headview;
    @ViewInject(R.id.rl_contact)
    RelativeLayout rlContact;
    @ViewInject(R.id.tv_phone)
    TextView tvPhone;
    @ViewInject(R.id.rl_mail)
    RelativeLayout rlMail;
    @ViewInject(R.id.tv_email)
    TextView tvEmail;
    @ViewInject(R.id.rl_qq)
    RelativeLayout rlQq;
    @ViewInject(R.id.tv_qq)
    TextView tvQq;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_act_contact_us);
        ViewUtils.inject(this);
        headview.setBack(this);
        headview.setHeadviewTitle(getString(R.string.contact_us));
        // An exception while filling the rows is logged rather than thrown, so a bad entry leaves
        // the screen open with whatever rows were set before it.
        try {
            setContact();
        }catch (Exception e){
            JLogUtils.E(e);
        }
    }

    /**
     * Each entry's code picks its row, and the entry's name becomes that row's text. Unknown codes
     * are skipped, a later entry with the same code overwrites an earlier one, and a null list
     * leaves every row at its layout default.
     */
    private void setContact(){
        if (DataSaveManager.contactLists!=null){
            for (int i=0;i<DataSaveManager.contactLists.size();i++){
                MSystemContactList msl = DataSaveManager.contactLists.get(i);
                if (msl.getCode().equals("EMAIL")){
                    tvEmail.setText(""+ msl.getName());
                }else if (msl.getCode().equals("PHONE")){
                    tvPhone.setText(""+ msl.getName());
                }else if (msl.getCode().equals("QQ")){
                    tvQq.setText(""+ msl.getName());
                }
            }
        }
    }

    @Override
    protected String getPageName() {
        return getId();
    }
}
