/*
 * Shows the signed-in user's profile page, with name, points, avatar and a VIP-application label
 * for role "0", plus rows that open the user's sub-pages. Each resume calls dataLoad with the
 * user-info type, which sends a getUserInfo request keyed by DataSaveManager.USERID. The reply
 * comes back through disposeMessage, which saves the parsed MUserInfo, fills the views and stores
 * userInfo and companyId. onClick reads that shared state for the company entry, so that entry
 * acts only after the first reply. The other rows open fixed pages, and the two web pages get URLs
 * from URLManager, completed and then given verification and the user id.
 */
package com.torvovan.ibmcu.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovan.ibmcu.APIManager;
import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.activity.user.certificatedownload.ActMyCertificate;
import com.torvovan.ibmcu.activity.user.register.ActRegisterVipApply;
import com.torvovan.ibmcu.activity.web.ActWebH5Show;
import com.torvovan.ibmcu.data.URLManager;
import com.torvovan.ibmcu.model.MShareInfo;
import com.torvovan.ibmcu.model.MUserInfo;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.JsonUtils;
import com.torvovan.ibmcu.widget.circleview.RoundImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;

public class ActMy extends ActBase implements View.OnClickListener {

    @ViewInject(R.id.headImg)
    RoundImageView headImg;

    @ViewInject(R.id.rl_my_study)
    RelativeLayout rlMyStudy;
    @ViewInject(R.id.rl_my_apply)
    RelativeLayout rlMyApply;
    @ViewInject(R.id.rl_my_download)
    RelativeLayout rlMyDownload;
    @ViewInject(R.id.rl_my_book)
    RelativeLayout rlMyBook;
    @ViewInject(R.id.rl_my_intergal)
    RelativeLayout rlMyIntergal;
    @ViewInject(R.id.rl_my_setting)
    RelativeLayout rlMySetting;

    @ViewInject(R.id.tv_account)
    TextView tvAccount;

    @ViewInject(R.id.tv_vipaccount)
    TextView tvVipaccount;

    @ViewInject(R.id.tv_person)
    TextView tvPerson;
    @ViewInject(R.id.tv_company)
    TextView tvCompany;

    @ViewInject(R.id.my_tv_intergal)
    TextView myTvIntergal;

    /**
     * Views are injected before initClick so the annotated fields are filled when listeners are
     * attached; the profile request is sent from resume, not here.
     */
    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_act_my);
        ViewUtils.inject(this);
        LoadShow = false;
        initClick();

    }

    private void initClick() {
        headImg.setOnClickListener(this);
        tvCompany.setOnClickListener(this);
        tvPerson.setOnClickListener(this);
        tvCompany.setOnClickListener(this);
        rlMyStudy.setOnClickListener(this);
        rlMyApply.setOnClickListener(this);
        rlMyDownload.setOnClickListener(this);
        rlMyBook.setOnClickListener(this);
        rlMyIntergal.setOnClickListener(this);
        rlMySetting.setOnClickListener(this);
    }


    /**
     * Only the first element of types is checked, so the array must hold at least one entry; any
     * other type does nothing beyond the base call.
     */
    @Override
    public void dataLoad(int[] types) {
        super.dataLoad(types);
        if (types[0] == APIManager.I_getUserInfo) {
            loadData(new Updateone[]{new Updateone2json("getUserInfo", new String[][]{{"id", DataSaveManager.USERID}})});
        }
    }

    /**
     * Stays null until the first getUserInfo reply; onClick checks it before reading the role for
     * the company entry.
     */
    MUserInfo userInfo = null;

    @Override
    public void disposeMessage(Son son) throws Exception {
        super.disposeMessage(son);
        if (son.build != null) {
            //用户信息
            if (son.mgetmethod.equals("getUserInfo")) {
                // The parsed reply is saved through DataSaveManager.saveUserInfo before any view
                // is filled from it.
                userInfo = JsonUtils.parseResponse(son.build.toString(), MUserInfo.class);
                DataSaveManager.saveUserInfo(this, userInfo);
                // Role "0" shows the VIP label and gives it a listener that opens the VIP
                // application; any other role hides it, so a role change seen on a later resume
                // updates the label.
                if (userInfo.getRoleId().equals("0")) {
                    tvVipaccount.setVisibility(View.VISIBLE);
                    tvVipaccount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(ActMy.this, ActRegisterVipApply.class));
                        }
                    });
                } else {
                    tvVipaccount.setVisibility(View.GONE);
                }
                // Appending an empty string turns the point value into a String before it is
                // shown.
                myTvIntergal.setText(userInfo.getPoint()+"");
                tvAccount.setText(userInfo.getName());
                // A null or empty avatar URL leaves whatever image the view already holds;
                // otherwise the path is made complete and CDN use is switched on before the URL is
                // set.
                if (!TextUtils.isEmpty(userInfo.getHeadImgUrl())) {
                    JLogUtils.D("url: " + DataSaveManager.getCompleteUrlLink(userInfo.getHeadImgUrl()));
                    headImg.setUseCDN(true);
                    headImg.setUrlObj(DataSaveManager.getCompleteUrlLink(userInfo.getHeadImgUrl()));
                }
                // Set in the same reply that sets userInfo, so once onClick's null check passes
                // this holds the company from that reply.
                companyId=userInfo.getCompany();
            }
        }
    }

    /**
     * Asks for the profile again on every resume, so changes made on pages opened from here appear
     * when the user comes back.
     */
    @Override
    protected void resume() {
        super.resume();
        dataLoad(new int[]{APIManager.I_getUserInfo});
    }

    @Override
    protected String getPageName() {
        return this.getId();
    }

    /**
     * Company id from the latest profile reply, appended to URLManager.url_company to build the
     * company page address.
     */
    private String companyId;

    /**
     * One Intent is filled per view id and started after the switch; the avatar and the person
     * label lead to the same profile page.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.headImg:
            case R.id.tv_person:
                intent.setClass(this, ActMyInfo.class);
                break;
            case R.id.tv_company:
                // Role "0" is sent to the VIP application instead of the company page, matching
                // the entry shown in disposeMessage. Before the first profile reply the tap does nothing.
                if (userInfo == null) {
                    return;
                }
                if(userInfo.getRoleId().equals("0")){
                    intent.setClass(this, ActRegisterVipApply.class);
                }else{
                    intent.setClass(this, ActWebH5Show.class);
                    intent.putExtra(ActWebH5Show.H5_title, "公司信息");
                    intent.putExtra(ActWebH5Show.H5_share, new MShareInfo(null));
                    // The address is url_company plus companyId, completed by getCompleteUrlLink
                    // and then passed to appendVerifyAndUseId.
                    intent.putExtra(ActWebH5Show.H5_url, DataSaveManager.appendVerifyAndUseId(DataSaveManager.getCompleteUrlLink(URLManager.url_company + companyId)));
                }
                break;
            case R.id.rl_my_study:
                intent.setClass(this, ActMyStudyProgress.class);
                break;
            case R.id.rl_my_apply:
                intent.setClass(this, ActMyApply.class);
                break;
            case R.id.rl_my_download:
                intent.setClass(this, ActMyDownload.class);
                break;
            case R.id.rl_my_book:
                intent.setClass(this, ActMyCertificate.class);
                break;
            case R.id.rl_my_intergal:
                // The points page opens in the web view with a share payload built from null and a
                // URL made from URLManager.url_point, completed and then given verification and
                // the user id.
                intent.setClass(this, ActWebH5Show.class);
                intent.putExtra(ActWebH5Show.H5_title, "我的积分");
                intent.putExtra(ActWebH5Show.H5_share, new MShareInfo(null));
                intent.putExtra(ActWebH5Show.H5_url, DataSaveManager.appendVerifyAndUseId(DataSaveManager.getCompleteUrlLink(URLManager.url_point)));
                break;
            case R.id.rl_my_setting:
                intent.setClass(this, ActSetting.class);
                break;
        }
        startActivity(intent);
    }
}
