/*
 * Shows a paged, pull-to-refresh list of materials for one child category, the child at index pos
 * of the parcelable parent category. LoadData resets to page 1 and sets isRefresh;
 * onLoadMoreRequested increments the page and clears isRefresh. Both send a "materialList" request
 * with a page size of 20. disposeMessage wraps each material in a MultipleItem typed by file type,
 * then either replaces the adapter data (refresh) or appends it (load more). A "not loading"
 * footer is added when a page returns fewer than 20 items. The fragment registers on EventBus so
 * that a RefreshApplyCourse event reloads page 1, and it unregisters in onDestroy.
 */
package com.torvovan.ibmcu.activity.index.catagory;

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

public class FragmentManagerZhuanchang extends BaseFragment implements MyBaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds only the most recently parsed page and is overwritten by every response.
     */
    List<MMaterilaInfo> dataList = new ArrayList<>();
    /**
     * Index into catalagoryInfo's child list; it selects which subcategory id is sent with each
     * request.
     */
    int pos = 0;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * Adapter over MultipleItem wrappers, not over the raw MMaterilaInfo list.
     */
    MaterialMultiItemTypeM_Z mMaterialZhuanchangItemType;
    /**
     * 父类信息
     **/
    MSystemCatalagoryList catalagoryInfo;
    /**
     * 当前页数
     **/
    private int currentpage = 1;
    /**
     * 每一页个数
     **/
    private int pageCount = 20;
    /**
     * 是否是刷新
     **/
    private boolean isRefresh = true;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Stores the category and index in the fragment arguments, where create reads them back;
     * create therefore needs a fragment made through this factory.
     */
    public static FragmentManagerZhuanchang getInstance(MSystemCatalagoryList catalagoryInfo, int
            pos) {
        FragmentManagerZhuanchang fragment = new FragmentManagerZhuanchang();
        Bundle bundle = new Bundle();
        bundle.putParcelable("info", catalagoryInfo);
        bundle.putInt("pos", pos);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_zhuanchang);
        ViewUtils.inject(this, contextView);
        catalagoryInfo = getArguments().getParcelable("info");
        LoadShow = false;
        pos = getArguments().getInt("pos");
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(getContext());
        linearlayoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearlayoutmanager);
        // At this point mMultipleItems is still the empty list from its field initializer; data
        // arrives later through setNewData or the load-more call.
        mMaterialZhuanchangItemType = new MaterialMultiItemTypeM_Z(mMultipleItems, 0);//专周特色
        mMaterialZhuanchangItemType.setOnRecyclerViewItemClickListener(new MyBaseQuickAdapter
                .OnRecyclerViewItemClickListener
                () {
            @Override
            public void onItemClick(View view, int i) {
                MultipleItem multipleItem = (MultipleItem) mMaterialZhuanchangItemType.getData().get
                        (i);
                MMaterilaInfo material = multipleItem.getMaterilaInfo();
                String url = "";
                // ZHUANCHANG items open the zhuanchang detail URL, and every other item type opens
                // the face detail URL; both are completed and extended by DataSaveManager.
                if (multipleItem.getItemType() == MultipleItem.ZHUANCHANG) {
                    url = DataSaveManager.appendVerifyAndUseId(DataSaveManager.getCompleteUrlLink
                            (URLManager
                                    .url_zhuanchang_detail + material.getId()));
                } else {
                    url = DataSaveManager.appendVerifyAndUseId(DataSaveManager.getCompleteUrlLink
                            (URLManager
                                    .url_face_detail + material.getId()));
                }
                // The URL is built before this check but is used only when the material can be
                // read; otherwise an upgrade dialog is shown.
                if (MaterialRole.canRead(material)) {
                    Intent intent = new Intent(getContext(), ActWebH5Show.class);
                    intent.putExtra(ActWebH5Show.H5_share, new MShareInfo(material));
                    intent.putExtra(ActWebH5Show.H5_title, "" + material.getTitle());
                    intent.putExtra(ActWebH5Show.H5_url, url);
                    getContext().startActivity(intent);
                } else {
                    // Cancel does nothing beyond closing the dialog; confirm opens the VIP
                    // application screen.
                    XMessage.message(getContext(), "升级到高级用户，查看更多课程", "取消", new XCallbackListener() {
                        @Override
                        protected void callback(Object... m) {

                        }
                    }, "确认", new XCallbackListener() {
                        @Override
                        protected void callback(Object... m) {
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
        // Enables load-more with the same page size the requests use, so paging thresholds match.
        mMaterialZhuanchangItemType.openLoadMore(pageCount, true);
        //进页面就刷新
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                JLogUtils.D("swipeRefreshLayout");
                LoadData();
            }
        });
        try {
            // The isRegistered guard skips a second registration, which EventBus would reject with
            // an exception.
            if (!EventBus.getDefault().isRegistered(this)) {//加上判断
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            JLogUtils.D("registererror");
            // If registration throws, a page-1 load is still requested here, in addition to the
            // load from the posted runnable.
            LoadData();
            JLogUtils.E(e);
        }
    }

    /**
     * MAIN delivery runs the handler on the UI thread, so LoadData and the resulting view updates
     * happen there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fresh(RefreshApplyCourse refreshApplyCourse) {//定义处理消息的方法
        JLogUtils.D("RefreshApplyCourse");
        LoadData();
    }

    @Override
    public void onDestroy() {
        JLogUtils.D("onDestroy");
        // Unregistering balances the registration in create, so events stop reaching a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void dataLoad(int[] types) {
        super.dataLoad(types);
        switch (types[0]) {
            case APIManager.I_materialList:
                // Sends the id of child pos together with the current page, the page size and a
                // totalcount of -1; the name "materialList" is matched in disposeMessage.
                loadData(new Updateone[]{new Updateone2json("materialList", new String[][]{{"catagoryId",
                        catalagoryInfo.getChild().get(pos).getId()},
                        {"page", "" + currentpage}, {"pagecount", "" + pageCount}, {"totalcount", "-1"}})});
                break;
        }
    }
    //-----多布局

    List<MultipleItem> mMultipleItems = new ArrayList<>();

    @Override
    public void disposeMessage(Son son) throws Exception {
        super.disposeMessage(son);
        // A response with no body returns early, so the refresh spinner is not stopped and the
        // paging state stays as it was.
        if (son.build == null) return;
        switch (son.mgetmethod) {
            case "materialList":

                JLogUtils.Json("loginfo:" + son.build.toString());
                // May yield null or an empty list; the branches below handle both cases.
                dataList = JsonUtils.parseResponseArray(son.build.toString(), MMaterilaInfo.class);
                if (dataList != null && dataList.size() > 0) {
                    // A fresh list holding only this page's items; on load more, it is what gets
                    // appended.
                    mMultipleItems = new ArrayList<>();
                    //初始化多布局
                    for (int i = 0; i < dataList.size(); i++) {
                        MMaterilaInfo materilaInfo = dataList.get(i);
                        MultipleItem item = new MultipleItem();
                        // The item type is MIANSHOU only when the file type equals
                        // Material_FaceTeacher; any other value becomes ZHUANCHANG.
                        if (materilaInfo.getFileType().equals(Constant.Material_FaceTeacher)) {
                            item.setItemType(MultipleItem.MIANSHOU);
                        } else {
                            item.setItemType(MultipleItem.ZHUANCHANG);
                        }
                        item.setMaterilaInfo(materilaInfo);
                        mMultipleItems.add(item);
                    }
                } else if (isRefresh) {
                    if (mMaterialZhuanchangItemType != null) {
                        mMaterialZhuanchangItemType.removeAll();
                    }
                    mMaterialZhuanchangItemType.setEmptyView(JViewsUtils.getEmptyView(getContext(),
                            recyclerview));
                }
                // A refresh stops the spinner and then clears and rebuilds mMultipleItems from the
                // same page, so setNewData gets exactly this page's items.
                if (isRefresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (dataList != null && dataList.size() > 0) {
                        mMultipleItems.clear();
                        //初始化多布局
                        for (int i = 0; i < dataList.size(); i++) {
                            MMaterilaInfo materilaInfo = dataList.get(i);
                            MultipleItem item = new MultipleItem();
                            if (materilaInfo.getFileType().equals(Constant.Material_FaceTeacher)) {
                                item.setItemType(MultipleItem.MIANSHOU);
                            } else {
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
                        mMaterialZhuanchangItemType.setEmptyView(JViewsUtils.getEmptyView(getContext(),
                                recyclerview));
                    }
                } else {
                    if (dataList != null && dataList.size() > 0) {
                        // Load more appends this page's items; the flag is true when the page is
                        // shorter than pageCount, for example 7 items against 20.
                        mMaterialZhuanchangItemType.notifyDataChangedAfterLoadMore(mMultipleItems,
                                mMultipleItems != null && mMultipleItems.size() < pageCount);
                    }
                }
                // A short page, such as 7 items or 0 items against 20, ends paging and adds the
                // not_loading footer. A full page of 20, or a null parse result, keeps load-more
                // open.
                if (dataList != null && dataList.size() < pageCount) {
                    mMaterialZhuanchangItemType.notifyDataChangedAfterLoadMore(false);
                    View notLoading = getActivity().getLayoutInflater().inflate(R.layout.not_loading,
                            (ViewGroup) recyclerview.getParent(), false);
                    mMaterialZhuanchangItemType.addFooterView(notLoading);
                } else {
                    mMaterialZhuanchangItemType.openLoadMore(pageCount, true);
                }
                break;
        }
    }


    /**
     * Every full reload goes through here, so the page goes back to 1 and the next response
     * replaces the list instead of appending to it.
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
        // isRefresh is cleared before the request so the response is appended; currentpage moves,
        // for example, from 1 to 2.
        isRefresh = false;
        currentpage++;
        dataLoad(new int[]{APIManager.I_materialList});
    }
}
