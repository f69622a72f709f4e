/*
 * Lets a signed-in user search companies by keyword and bind the account to one of them. Tapping
 * the search icon stores the trimmed keyword and sends queryCompany, and the reply fills the
 * adapter or shows the empty-result text. Tapping a result opens VipAccountBindAlertPop for that
 * company. A VipAccountBind event received over EventBus then sets companyId and sends
 * userBindCompany. A reply with code 200 opens ActRegisterVipApplyResult with type 1. The header's
 * right action opens a web page for registering a new company.
 */
package com.torvovan.ibmcu.activity.user.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torvovan.ibmcu.APIManager;
import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.activity.web.ActWebH5Show;
import com.torvovan.ibmcu.data.URLManager;
import com.torvovan.ibmcu.eventbus.VipAccountBind;
import com.torvovan.ibmcu.model.MCommon;
import com.torvovan.ibmcu.model.MShareInfo;
import com.torvovan.ibmcu.model.MVipCompany;
import com.torvovan.ibmcu.pop.VipAccountBindAlertPop;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.JsonUtils;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.torvovan.ibmcu.widget.HeadTitleView;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.torvovan.ibmcu.widget.recyclerview.RecycleViewDivider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActRegisterVipApply extends ActBase {
    @ViewInject(R.id.headview)
    HeadTitleView headTitleView;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * This list is handed to the adapter at setup; disposeMessage later replaces the field and
     * passes the new list through setNewData, so the adapter always shows the latest query result.
     */
    List<MVipCompany> vipCompanyList = new ArrayList<>();
    VipCompanyAdapter adapter;
    @ViewInject(R.id.et_company)
    EditText etCompany;
    @ViewInject(R.id.img_search)
    ImageView img_search;
    @ViewInject(R.id.ll_result)
    LinearLayout ll_result;
    @ViewInject(R.id.tv_result)
    TextView tv_result;
    /**
     * companyId is set only by VipAccountBindEvent and matchKey only by doSubmit; dataLoad reads
     * both, so each must be set before its request is sent.
     */
    private String companyId ;
    private String matchKey ;
    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_act_register_vip_apply);
        ViewUtils.inject(this);
        initView();

        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            JLogUtils.D("registererror");
            JLogUtils.E(e);
        }
    }

    private void initView() {
        headTitleView.setBack(this);
        headTitleView.setHeadviewTitle(getString(R.string.vip_apply));
        headTitleView.setRightTvAction(getString(R.string.register_newco), new XCallbackListener() {
            @Override
            protected void callback(Object... obj) {
                Intent intent = new Intent();
                intent.setClass(ActRegisterVipApply.this, ActWebH5Show.class);
                intent.putExtra(ActWebH5Show.H5_title, "注册公司");
                intent.putExtra(ActWebH5Show.H5_share, new MShareInfo(null));
                // The page URL is built from URLManager.url_newcompany, completed by
                // getCompleteUrlLink, and then given verify and user-id parameters by
                // appendVerifyAndUseId.
                intent.putExtra(ActWebH5Show.H5_url , DataSaveManager.appendVerifyAndUseId(DataSaveManager.getCompleteUrlLink(URLManager.url_newcompany)));
                startActivity(intent);

            }
        });

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
        adapter = new VipCompanyAdapter(vipCompanyList);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {

                // Position i indexes adapter.getData(), which after setNewData is the list from
                // the most recent successful query.
                new VipAccountBindAlertPop(ActRegisterVipApply.this, adapter.getData().get(i)).show();
            }
        });

        adapter.openLoadAnimation();
        recyclerview.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        // The second argument 0 is passed straight to RecycleViewDivider; its meaning lies in that
        // class.
        recyclerview.addItemDecoration(new RecycleViewDivider(this, 0));

    }

    private void doSubmit() {
        // Whitespace is trimmed first, so an input such as "   " becomes "" and shows the alert
        // without sending a request.
        matchKey = etCompany.getText().toString().trim();
        if (TextUtils.isEmpty(matchKey)) {
            XMessage.alert(this, "请输入公司关键字");
            return;
        }
        dataLoad(new int[]{APIManager.I_queryCompany});
    }

    @Override
    public void dataLoad(int[] types) {
        super.dataLoad(types);
        // Only types[0] decides the request; any other value sends nothing.
        if (types[0] == APIManager.I_queryCompany) {

            loadData(new Updateone[]{new Updateone2json("queryCompany",
                    new String[][]{
                            {"matchKey", matchKey},
                    })});
        }else if (types[0] == APIManager.I_userBindCompany) {

            loadData(new Updateone[]{new Updateone2json("userBindCompany",
                    new String[][]{
                            {"userId", DataSaveManager.USERID},
                            {"companyId", companyId},
                    })});
        }

    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        super.disposeMessage(son);
        if (son.build != null) {
            //获取公司列表
            if (son.mgetmethod.equals("queryCompany")) {
                // The result panel becomes visible after any reply; a null or empty list shows
                // tv_result and hides the list without clearing the adapter's earlier data.
                this.vipCompanyList = JsonUtils.parseResponseArray(son.build.toString() ,MVipCompany.class);
                ll_result.setVisibility(View.VISIBLE);
                if (null != vipCompanyList && vipCompanyList.size() > 0){
                    tv_result.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                    adapter.setNewData(vipCompanyList);
                    JLogUtils.D("phone verify code: " + vipCompanyList.size());
                }else {
                    tv_result.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                }

            }else if (son.mgetmethod.equals("userBindCompany")) {
                MCommon mCommon = JsonUtils.parseResponse(son.build.toString());
                // Only code 200 shows the success alert and opens the result screen; any other
                // code does nothing here, and this activity is not finished in either case.
                if (mCommon.getCode() == 200){
                    XMessage.alert(this,"绑定成功");
                    Intent intent = new Intent(this,ActRegisterVipApplyResult.class);
                    intent.putExtra(ActRegisterVipApplyResult.TYPE,1);
                    startActivity(intent);
                }

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void VipAccountBindEvent(VipAccountBind vipAccountBind) {
        // The id comes from the company attached to the event.
        companyId =  vipAccountBind.getMVipCompany().getId();
        dataLoad(new int[]{APIManager.I_userBindCompany});
    }

    @Override
    protected String getPageName() {
        return getId();
    }

    @Override
    public void onDestroy() {

        // Unregistering here matches the registration in create.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
