/*
 * Shows a pull-to-refresh, paged vertical list of face-teacher materials for one category id,
 * fetched 20 rows per page through the materialList request. create wires the adapter, the swipe
 * listener and the load-more listener, then posts the first load. LoadData and onLoadMoreRequested
 * set isRefresh and currentpage, dataLoad sends the request from those fields, and disposeMessage
 * reads them when the reply arrives to either replace or append rows. Tapping a row opens its
 * detail page in ActWebH5Show when MaterialRole.canRead allows it, and otherwise offers an
 * upgrade. A RefreshApplyCourse event on the EventBus reloads the first page.
 */
package com.torvovan.ibmcu.activity.material;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torvovan.ibmcu.APIManager;
import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.adapter.MaterialMultiItemTypeM_Z;
import com.torvovan.ibmcu.activity.adapter.catagory.MultipleItem;
import com.torvovan.ibmcu.activity.user.register.ActRegisterVipApply;
import com.torvovan.ibmcu.activity.web.ActWebH5Show;
import com.torvovan.ibmcu.data.Constant;
import com.torvovan.ibmcu.data.URLManager;
import com.torvovan.ibmcu.eventbus.RefreshApplyCourse;
import com.torvovan.ibmcu.fragment.BaseFragment;
import com.torvovan.ibmcu.model.MMaterilaInfo;
import com.torvovan.ibmcu.model.MShareInfo;
import com.torvovan.ibmcu.model.systeminfo.MSystemCatalagoryList;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.JViewsUtils;
import com.torvovan.ibmcu.utils.JsonUtils;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.torvovan.ibmcu.utils.material.MaterialRole;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.torvovan.ibmcu.widget.recyclerview.MyBaseQuickAdapter;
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

public class FragmentFaceCourse extends BaseFragment
        implements MyBaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    MSystemCatalagoryList catalagoryInfo;
    /**
     * Holds only the rows parsed from the latest materialList reply, not the accumulated list;
     * each reply replaces it.
     */
    List<MMaterilaInfo> catagoriesList = new ArrayList<>();
    /**
     * True for a first-page load and false for a load-more; it is set before each request and read
     * in disposeMessage to choose between replacing and appending rows.
     */
    private boolean isRefresh = true;
    /**
     * Page number sent with the request; LoadData resets it to 1 and onLoadMoreRequested
     * increments it, so the second load-more asks for page 3.
     */
    private int currentpage = 1;
    /**
     * Page size sent as pagecount, and also the end-of-list threshold: a reply shorter than 20
     * rows stops load-more.
     */
    private int pageCount = 20;
    MaterialMultiItemTypeM_Z mMaterialZhuanchangItemType;
    /**
     * Wrapped rows for the latest reply; disposeMessage rebuilds it for each reply and hands it to
     * the adapter.
     */
    List<MultipleItem> mMultipleItems = new ArrayList<MultipleItem>() ;
    /**
     * Category id read back from the arguments in create and sent with every request.
     */
    private String catagoryId ;

    /**
     * Packs the category id into the fragment's arguments under "catagoryId", where create reads
     * it back; arguments are kept when Android recreates the fragment, unlike constructor
     * parameters.
     */
    public static FragmentFaceCourse getInstance(String catagoryId) {
        FragmentFaceCourse catagoryFace = new FragmentFaceCourse();
        Bundle bundle = new Bundle();
        if (catagoryFace!=null){
            bundle.putString("catagoryId", catagoryId);
        }
        catagoryFace.setArguments(bundle);
        return catagoryFace;
    }

    @Override
    protected void create(Bundle bundle) {
        setContentView(R.layout.fragment_fragment_other_catagory_face);
        // Injection must run after the layout is set so the @ViewInject fields are found in
        // contextView; recyclerview and mSwipeRefreshLayout are used right below.
        ViewUtils.inject(this, contextView);
        LoadShow = false;
        catagoryId = getArguments().getString("catagoryId");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        // The adapter starts on the empty mMultipleItems list; later replies pass their rows to it
        // through setNewData or notifyDataChangedAfterLoadMore.
        mMaterialZhuanchangItemType = new MaterialMultiItemTypeM_Z(mMultipleItems,0);
        mMaterialZhuanchangItemType.setOnRecyclerViewItemClickListener(new MyBaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The position indexes the adapter's own data, so the material comes from the row
                // as currently shown.
                MultipleItem multipleItem = mMaterialZhuanchangItemType.getData().get(position);
                MMaterilaInfo materilaInfo = multipleItem.getMaterilaInfo() ;
                String url = "";
                // ZHUANCHANG rows open the zhuanchang detail page and every other type, here
                // MIANSHOU, opens the face detail page; the material id is appended to the path
                // before it is completed and passed through appendVerifyAndUseId.
                if (multipleItem.getItemType() == MultipleItem.ZHUANCHANG) {
                    url = DataSaveManager.appendVerifyAndUseId(DataSaveManager.getCompleteUrlLink(URLManager.url_zhuanchang_detail + materilaInfo.getId()));
                } else {
                    url = DataSaveManager.appendVerifyAndUseId(DataSaveManager.getCompleteUrlLink(URLManager.url_face_detail + materilaInfo.getId()));
                }
                // Rows the user may not read get a dialog instead, where cancel does nothing and
                // confirm opens ActRegisterVipApply.
                if (MaterialRole.canRead(materilaInfo)) {
                    Intent intent = new Intent(getContext(), ActWebH5Show.class);
                    intent.putExtra(ActWebH5Show.H5_share, new MShareInfo(materilaInfo));
                    // Appending "" turns a null title into the text "null" rather than a null
                    // extra.
                    intent.putExtra(ActWebH5Show.H5_title, materilaInfo.getTitle() + "");
                    intent.putExtra(ActWebH5Show.H5_url, url);
                    getContext().startActivity(intent);
                } else {
                    XMessage.message(getContext(), "升级到高级用户，查看更多课程", "取消", new XCallbackListener() {
                        @Override
                        protected void callback(Object... obj) {

                        }
                    }, "确认", new XCallbackListener() {
                        @Override
                        protected void callback(Object... obj) {

                            startActivity(new Intent(getContext(), ActRegisterVipApply.class));
                        }
                    });
                }
            }
        });

        mMaterialZhuanchangItemType.openLoadAnimation();
        recyclerview.setAdapter(mMaterialZhuanchangItemType);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mMaterialZhuanchangItemType.setOnLoadMoreListener(this);
        // Load-more is armed for 20-row pages; disposeMessage re-arms or disables it after each
        // reply.
        mMaterialZhuanchangItemType.openLoadMore(pageCount, true);
        // The first load is posted to the swipe layout's queue so setRefreshing(true) runs once
        // the view is laid out and the spinner shows during the request.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                LoadData();
            }
        });

        // The isRegistered guard keeps a repeated create from registering the same subscriber
        // twice; if registration throws, the error is logged and the first page is requested
        // directly.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            JLogUtils.D("registererror");

            LoadData();
            JLogUtils.E(e);
        }
    }

    @Override
    public void dataLoad(int[] types) {
        super.dataLoad(types);
        // Only the materialList type is handled; the request carries the category id, the
        // face-teacher file type, the current page, the page size and a totalcount of -1.
        if (types[0] == APIManager.I_materialList) {
            loadData(new Updateone[]{
                    new Updateone2json("materialList", new String[][]{{"catagoryId", catagoryId},
                            {"fileType", Constant.Material_FaceTeacher}, {"page", currentpage + ""},
                            {"pagecount", pageCount + ""}, {"totalcount", "-1"}})
            });
        }
    }


    @Override
    public void disposeMessage(Son son) throws Exception {
        super.disposeMessage(son);
        // A reply with no body changes nothing here, so the spinner and the load-more state stay
        // as they were.
        if (son.build != null) {
            if (son.mgetmethod.equals("materialList")) {
                // The parse may return null, and the checks below treat null like an empty page.
                catagoriesList = JsonUtils.parseResponseArray(son.build.toString(), MMaterilaInfo.class);
                if (catagoriesList != null && catagoriesList.size() > 0) {
                    //加载数据
                    mMultipleItems = new ArrayList<>();
                    for (int i = 0; i < catagoriesList.size(); i++) {
                        MMaterilaInfo materilaInfo = catagoriesList.get(i);
                        MultipleItem item = new MultipleItem();
                        // A fileType equal to Material_FaceTeacher maps to MIANSHOU and any other
                        // value to ZHUANCHANG; the click handler later picks the detail URL from
                        // this type.
                        if (materilaInfo.getFileType().equals(Constant.Material_FaceTeacher)){
                            item.setItemType(MultipleItem.MIANSHOU);

                        }else {
                            item.setItemType(MultipleItem.ZHUANCHANG);

                        }
                     item.setMaterilaInfo(materilaInfo);
                        mMultipleItems.add(item);
                    }

                } else if (isRefresh) {
                    if (mMaterialZhuanchangItemType != null) {
                        mMaterialZhuanchangItemType.removeAll();
                    }
                    // A null or empty first page clears the rows and shows the empty view.
                    mMaterialZhuanchangItemType.setEmptyView(JViewsUtils.getEmptyView(getContext(), recyclerview));
                }
                //------------下拉刷新
                if (isRefresh) {
                    // On refresh the spinner stops, and a non-empty page is rebuilt into
                    // mMultipleItems and replaces all rows through setNewData.
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (catagoriesList != null && catagoriesList.size() > 0) {
                        //加载数据
                        mMultipleItems.clear();
                        for (int i = 0; i < catagoriesList.size(); i++) {
                            MMaterilaInfo materilaInfo = catagoriesList.get(i);
                            MultipleItem item = new MultipleItem();
                            if (materilaInfo.getFileType().equals(Constant.Material_FaceTeacher)){
                                item.setItemType(MultipleItem.MIANSHOU);
                            }else {
                                item.setItemType(MultipleItem.ZHUANCHANG);
                            }
                            item.setMaterilaInfo(materilaInfo);
                            mMultipleItems.add(item);
                        }
                        mMaterialZhuanchangItemType.setNewData(mMultipleItems);

                    } else {
                        if (mMaterialZhuanchangItemType != null) {
                            mMaterialZhuanchangItemType.removeAll();
                        }
                        mMaterialZhuanchangItemType.setEmptyView(JViewsUtils.getEmptyView(getContext(), recyclerview));

                    }
                }
//                ------上啦加载更多
                else {

                    // On load-more the rows built in the first loop are appended, and the flag
                    // passed is true when the page has fewer than 20 rows; an empty load-more page
                    // appends nothing.
                    if (catagoriesList != null && catagoriesList.size() > 0) {
                        //正常上啦加载数据
                        mMaterialZhuanchangItemType.notifyDataChangedAfterLoadMore(mMultipleItems, mMultipleItems != null && mMultipleItems.size() < pageCount);
                    }
                }
                //是否显示为 到底了
                if (catagoriesList != null && catagoriesList.size() < pageCount) {
                    mMaterialZhuanchangItemType.notifyDataChangedAfterLoadMore(false);
                    // The footer takes its layout params from the recycler's parent but is not
                    // attached there (attachToRoot false); the adapter adds it as a footer.
                    View noDataView = getActivity().getLayoutInflater()
                            .inflate(R.layout.not_loading, (ViewGroup) recyclerview.getParent(), false);
                    mMaterialZhuanchangItemType.addFooterView(noDataView);
                } else {
                    mMaterialZhuanchangItemType.openLoadMore(pageCount, true);
                }

            }

        }
    }
/**
 * Runs on the main thread for each RefreshApplyCourse event and reloads from page 1, replacing the
 * list.
 */
@Subscribe(threadMode = ThreadMode.MAIN)
    public  void fresh(RefreshApplyCourse refreshApplyCourse){
    JLogUtils.D("RefreshApplyCourse");
    LoadData();
}

    @Override
    public void onDestroy() {
        JLogUtils.D("onDestroy");
        // Unregistering before destruction stops the bus from delivering events to this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Every full reload goes through here (the initial load, a swipe and a bus event), so each one
     * restarts at page 1 in replace mode.
     */
    private void LoadData() {
        isRefresh = true;
        currentpage = 1;
        dataLoad(new int[]{APIManager.I_materialList});
    }

    @Override
    public void onRefresh() {
        LoadData();
    }

    @Override
    public void onLoadMoreRequested() {
        isRefresh = false;
        currentpage++;
        dataLoad(new int[]{APIManager.I_materialList});

    }
}
