/*
 * Lists the courses the user has signed up for, split into up to two sections by material type. A
 * myApply request carrying the user id is sent when the page opens, on pull-to-refresh and when a
 * RefreshApplyCourse event arrives on the main thread. disposeMessage either shows the no-result
 * label or passes the parsed list to setMyApplyData. That method sorts items into
 * applyListZhuanchang and applyListFace, reads section titles from DataSaveManager.typeList, and
 * keeps only the known codes that occur in the reply, in typeList order. One or two such codes
 * bind adapters to the first and second section, and item taps open a web detail page, or offer
 * the VIP application when MaterialRole.canRead refuses.
 */
package com.torvovan.ibmcu.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvovan.ibmcu.APIManager;
import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.activity.adapter.MaterialFaceCourseAdapter;
import com.torvovan.ibmcu.activity.adapter.MaterialZhuanchangCourseAdapter;
import com.torvovan.ibmcu.activity.user.register.ActRegisterVipApply;
import com.torvovan.ibmcu.activity.web.ActWebH5Show;
import com.torvovan.ibmcu.data.Constant;
import com.torvovan.ibmcu.data.URLManager;
import com.torvovan.ibmcu.eventbus.RefreshApplyCourse;
import com.torvovan.ibmcu.model.MMaterilaInfo;
import com.torvovan.ibmcu.model.MShareInfo;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.JsonUtils;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.torvovan.ibmcu.utils.material.MaterialRole;
import com.torvovan.ibmcu.widget.HeadTitleView;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.torvovan.ibmcu.widget.recyclerview.MyNestedScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.mdx.mobile.tasks.MException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActMyApply extends ActBase implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.headview)
    HeadTitleView headview;

    @ViewInject(R.id.tv_no_result)
    TextView tv_no_result;


    /**
     * Its spinner is turned on when the first request is posted and off again on a myApply reply
     * or on an error.
     */
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;


    @ViewInject(R.id.scrollView)
    MyNestedScrollView scrollView;
    /**
     * ll_apply_1 and ll_apply_2 wrap the two sections; which material type each one shows depends
     * on the order of codes worked out in setMyApplyData.
     */
    @ViewInject(R.id.ll_apply_1)
    LinearLayout ll_apply_1;
    @ViewInject(R.id.ll_apply_2)
    LinearLayout ll_apply_2;


    @ViewInject(R.id.recyclerview_apply_1)
    RecyclerView recyclerview_apply_1;
    @ViewInject(R.id.tv_apply_1)
    TextView tv_apply_1;


    @ViewInject(R.id.recyclerview_apply_2)
    RecyclerView recyclerview_apply_2;
    @ViewInject(R.id.tv_apply_2)
    TextView tv_apply_2;


    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_act_my_apply);
        ViewUtils.inject(this);
        headview.setBack(this);
        headview.setHeadviewTitle(getString(R.string.my_apply));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posted so that the spinner start and the first request run from the view's message queue
        // after create returns, not inside it.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                dataLoad(new int[]{APIManager.I_myApply});
            }
        });
        // Registration is skipped when already registered, since registering the same subscriber
        // twice makes EventBus throw; any failure is only logged.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }  catch (Exception e){
            JLogUtils.D("registererror");
            JLogUtils.E(e);
        }

    }

    @Override
    protected void resume() {
        super.resume();

    }

    /**
     * Only types[0] is compared, so callers must pass at least one element.
     */
    @Override
    public void dataLoad(int[] types) {
        super.dataLoad(types);
        if (types[0] == APIManager.I_myApply) {
            loadData(new Updateone[]{new Updateone2json("myApply", new String[][]{{"userId", DataSaveManager.USERID}})});
        }
    }

    /**
     * Stops the spinner so it does not keep turning after a failed request.
     */
    @Override
    public void showError(MException me) {
        super.showError(me);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Each section bind creates a new adapter and stores it here; the item-click lambdas read the
     * tapped item through these fields, so they always use the latest adapter of that kind.
     */
    MaterialZhuanchangCourseAdapter zhuanchangCourseAdapter = null;
    MaterialFaceCourseAdapter faceCourseAdapter = null;
    /**
     * Replaced by each parsed reply; the two lists below are cleared and refilled from it in
     * setMyApplyData.
     */
    List<MMaterilaInfo> materilaInfos = new ArrayList<>();
    List<MMaterilaInfo> applyListFace = new ArrayList<>();
    List<MMaterilaInfo> applyListZhuanchang = new ArrayList<>();

    @Override
    public void disposeMessage(Son son) throws Exception {
        super.disposeMessage(son);
        if (son.build != null) {
            //我的报名
            if (son.mgetmethod.equals("myApply")) {
                // The spinner stops as soon as a myApply reply arrives, whatever it contains.
                mSwipeRefreshLayout.setRefreshing(false);
                materilaInfos = JsonUtils.parseResponseArray(son.build.toString(), MMaterilaInfo.class);
                // A null or empty result hides both sections, the scroll area and the swipe layout
                // and shows the no-result label; otherwise the label is hidden and the swipe
                // layout and scroll area are shown before the list is split.
                if (materilaInfos != null && materilaInfos.size() > 0) {
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                    tv_no_result.setVisibility(View.GONE);
                    setMyApplyData(materilaInfos);
                } else {
                    initStatue();
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    tv_no_result.setVisibility(View.VISIBLE);
                }
            }

        }
    }


    /**
     * Splits the reply into the two known material types and decides how many sections to show and
     * in which order.
     */
    private void setMyApplyData(List<MMaterilaInfo> materilaInfos) {
        // Clearing first keeps a refresh from stacking new items on top of the previous reply's
        // items.
        applyListFace.clear();
        applyListZhuanchang.clear();
        // With no type table loaded, the method returns after emptying both lists, leaving the
        // section visibility as it was.
        if (DataSaveManager.typeList == null || DataSaveManager.typeList.size() == 0) {
            JLogUtils.D("setMyApplyData, DataSaveManager.typeList == null");
            return;
        }
        List<String> codeList = new ArrayList<>();

        // codeList receives only the two codes handled here, in the order they appear in
        // DataSaveManager.typeList; that order later decides which section each type fills.
        if (DataSaveManager.typeList != null && DataSaveManager.typeList.size() > 0) {
            for (int i = 0; i < DataSaveManager.typeList.size(); i++) {
                String code = DataSaveManager.typeList.get(i).getCode();
                if (code.equals(Constant.Material_Zhuanchang) || code.equals(Constant.Material_FaceTeacher)) {
                    codeList.add(code);
                }
            }
        }


        List<String> typeList = new ArrayList<>();//报名列表里的type
        // Each item is routed by its file type; an item whose type is neither known code goes into
        // no list and is not shown.
        for (int j = 0; j < materilaInfos.size(); j++) {
            String type = materilaInfos.get(j).getFileType();
            if (codeList.contains(type) && !typeList.contains(type)) {
                typeList.add(type);
            }

            if (type.equals(Constant.Material_Zhuanchang)) {
                applyListZhuanchang.add(materilaInfos.get(j));
            }
            if (type.equals(Constant.Material_FaceTeacher)) {
                applyListFace.add(materilaInfos.get(j));
            }

        }
        // Keeps only the known codes present in the reply. Example: typeList codes in order
        // Zhuanchang, another code, FaceTeacher and a reply holding only FaceTeacher items give
        // codeList [Zhuanchang, FaceTeacher], which retainAll cuts to [FaceTeacher].
        codeList.retainAll(typeList);

        // Section titles come from the names of the typeList entries whose codes match, stored in
        // type2005 and type2001 before any section is bound.
        for (int i = 0; i < DataSaveManager.typeList.size(); i++) {
            if (DataSaveManager.typeList.get(i).getCode().equals(Constant.Material_Zhuanchang)) {
                type2005 = DataSaveManager.typeList.get(i).getName();
            }
            if (DataSaveManager.typeList.get(i).getCode().equals(Constant.Material_FaceTeacher)) {
                type2001 = DataSaveManager.typeList.get(i).getName();
            }
        }

        // When the reply holds items but none of a known type, both sections are hidden and the
        // no-result label is shown.
        if (codeList == null || codeList.size() == 0) {
            initStatue();
            tv_no_result.setVisibility(View.VISIBLE);
            return;
        } else {
            JLogUtils.D("codeList.size(): " + codeList.size());
            // One code fills the first section and hides the second; two codes fill both in
            // codeList order. In the example above, [FaceTeacher] shows face courses in section 1
            // under the title in type2001.
            switch (codeList.size()) {
                case 1:
                    ll_apply_1.setVisibility(View.VISIBLE);
                    ll_apply_2.setVisibility(View.GONE);
                    String type = codeList.get(0);
                    Load1Data(type);
                    break;
                case 2:
                    ll_apply_1.setVisibility(View.VISIBLE);
                    ll_apply_2.setVisibility(View.VISIBLE);
                    String type1 = codeList.get(0);
                    String type2 = codeList.get(1);
                    Load2Data(type1, type2);

                    break;
            }
        }

    }

    /**
     * Display names read from DataSaveManager.typeList in setMyApplyData and used as the titles of
     * the matching sections.
     */
    String type2005;
    String type2001;

    /**
     * Fills the first section with the list that matches type; a type that matches neither code
     * leaves the section untouched.
     */
    private void Load1Data(String type) {
        if (type.equals(Constant.Material_Zhuanchang)) {
            LoadZhuanChang(applyListZhuanchang, recyclerview_apply_1, tv_apply_1);
        } else if (type.equals(Constant.Material_FaceTeacher)) {
            LoadFaceCourse(applyListFace, recyclerview_apply_1, tv_apply_1);
        }
    }

    /**
     * Binds type1 to the first section through Load1Data and type2 to the second section.
     */
    private void Load2Data(String type1, String type2) {
        Load1Data(type1);
        if (type2.equals(Constant.Material_Zhuanchang)) {
            LoadZhuanChang(applyListZhuanchang, recyclerview_apply_2, tv_apply_2);
        } else if (type2.equals(Constant.Material_FaceTeacher)) {
            LoadFaceCourse(applyListFace, recyclerview_apply_2, tv_apply_2);
        }
    }

    /**
     * Gives the RecyclerView a vertical layout and a new adapter over applyList, wires item taps
     * and sets the section title from type2005.
     */
    private void LoadZhuanChang(List<MMaterilaInfo> applyList, RecyclerView recyclerView, TextView textView) {
        LinearLayoutManager zhuachangM = new LinearLayoutManager(this);
        zhuachangM.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(zhuachangM);
        zhuanchangCourseAdapter = new MaterialZhuanchangCourseAdapter(applyList, 1);//使用的是过滤后的list
        // A readable item opens its detail page in the web view, with a share payload built from
        // the item and a URL made from url_zhuanchang_detail plus its id.
        zhuanchangCourseAdapter.setOnRecyclerViewItemClickListener((view, i) -> {
            MMaterilaInfo material = zhuanchangCourseAdapter.getData().get(i);
            if (MaterialRole.canRead(material)) {
                Intent intent = new Intent(ActMyApply.this, ActWebH5Show.class);
                intent.putExtra(ActWebH5Show.H5_share, new MShareInfo(material));
                intent.putExtra(ActWebH5Show.H5_title, "" + material.getTitle());
                intent.putExtra(ActWebH5Show.H5_url, DataSaveManager.appendVerifyAndUseId(DataSaveManager.getCompleteUrlLink(URLManager.url_zhuanchang_detail + material.getId())));
                startActivity(intent);
            } else {
                // When the item cannot be read, a dialog offers the upgrade: the cancel button
                // does nothing and the confirm button opens the VIP application.
                XMessage.message(
                        ActMyApply.this, "升级到高级用户，查看更多课程", "取消",
                        new XCallbackListener() {
                            @Override
                            protected void callback(Object... obj) {
                            }
                        }, "确认", new XCallbackListener() {
                            @Override
                            protected void callback(Object... obj) {
                                startActivity(new Intent(ActMyApply.this, ActRegisterVipApply.class));
                            }
                        });
            }
        });
        zhuanchangCourseAdapter.openLoadAnimation();
        recyclerView.setAdapter(zhuanchangCourseAdapter);
        // type2005 was set in setMyApplyData before this method is reached.
        textView.setText(type2005);
    }

    /**
     * Same steps as LoadZhuanChang for face courses: a vertical layout, a new adapter over
     * applyList, detail URLs from url_face_detail and the title from type2001.
     */
    private void LoadFaceCourse(List<MMaterilaInfo> applyList, RecyclerView recyclerView, TextView textView) {
        LinearLayoutManager faceM = new LinearLayoutManager(this);
        faceM.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(faceM);
        faceCourseAdapter = new MaterialFaceCourseAdapter(applyList);//使用的是过滤后的list
        faceCourseAdapter.setOnRecyclerViewItemClickListener((view, i) -> {
            MMaterilaInfo material = faceCourseAdapter.getData().get(i);
            if (MaterialRole.canRead(material)) {
                Intent intent = new Intent(ActMyApply.this, ActWebH5Show.class);

                intent.putExtra(ActWebH5Show.H5_title, "" + material.getTitle());
                intent.putExtra(ActWebH5Show.H5_share, new MShareInfo(material));
                intent.putExtra(ActWebH5Show.H5_url, DataSaveManager.appendVerifyAndUseId(DataSaveManager.getCompleteUrlLink(URLManager.url_face_detail + material.getId())));
                startActivity(intent);
            } else {
                XMessage.message(
                        ActMyApply.this, "升级到高级用户，查看更多课程", "取消",
                        new XCallbackListener() {
                            @Override
                            protected void callback(Object... obj) {
                            }
                        }, "确认", new XCallbackListener() {
                            @Override
                            protected void callback(Object... obj) {
                                startActivity(new Intent(ActMyApply.this, ActRegisterVipApply.class));
                            }
                        });
            }

        });
        faceCourseAdapter.openLoadAnimation();
        recyclerView.setAdapter(faceCourseAdapter);
        textView.setText(type2001);
    }

    /**
     * Hides both section containers; callers set the no-result label themselves.
     */
    private void initStatue() {
        ll_apply_1.setVisibility(View.GONE);
        ll_apply_2.setVisibility(View.GONE);
    }

    @Override
    protected String getPageName() {
        return this.getId();
    }


    /**
     * Pull-to-refresh sends the same request as the first load; the swipe layout shows its own
     * spinner here.
     */
    @Override
    public void onRefresh() {
        dataLoad(new int[]{APIManager.I_myApply});
    }

    /**
     * Delivered on the main thread, so the reload and the view changes that follow run there; it
     * fires when a RefreshApplyCourse event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fresh(RefreshApplyCourse refreshApplyCourse) {
        JLogUtils.D("报名成功后刷新列表");
        dataLoad(new int[]{APIManager.I_myApply});
    }

    /**
     * Unregisters the subscriber that create registered, so events stop reaching a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
