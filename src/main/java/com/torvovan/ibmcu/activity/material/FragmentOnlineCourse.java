/*
 * Shows a two-column grid of online-course materials for one category id, loaded 20 per page
 * through the materialList request, with pull-to-refresh and load-more. LoadData and
 * onLoadMoreRequested set isRefresh and currentpage before dataLoad sends the request, and
 * disposeMessage reads isRefresh when the reply arrives to replace or append tiles. Tapping a tile
 * opens ActVideoPlayer with the material when MaterialRole.canRead allows it, and otherwise offers
 * the upgrade screen.
 */
package com.torvovan.ibmcu.activity.material;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torvovan.ibmcu.APIManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.adapter.MaterialVideoAdapter;
import com.torvovan.ibmcu.activity.online.ActVideoPlayer;
import com.torvovan.ibmcu.activity.user.register.ActRegisterVipApply;
import com.torvovan.ibmcu.data.Constant;
import com.torvovan.ibmcu.fragment.BaseFragment;
import com.torvovan.ibmcu.model.MMaterilaInfo;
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

public class FragmentOnlineCourse extends BaseFragment implements MyBaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    String catagoryId;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    MaterialVideoAdapter adapter = null;
    /**
     * The adapter starts on this empty list; each reply then replaces the reference with the newly
     * parsed page.
     */
    List<MMaterilaInfo> onlineCourseList = new ArrayList<>();

    /**
     * True for a first-page load and false for a load-more; disposeMessage uses it to choose
     * between replacing and appending.
     */
    private boolean isRefresh = true;
    /**
     * Reset to 1 by LoadData and incremented by onLoadMoreRequested, so the first load-more
     * requests page 2.
     */
    private int currentpage = 1;
    /**
     * Sent as pagecount and used as the end-of-list threshold for each reply.
     */
    private int pageCount = 20;

    public static FragmentOnlineCourse getInstance(String catagoryId) {
        FragmentOnlineCourse fragment = new FragmentOnlineCourse();
        Bundle bundle = new Bundle();
        bundle.putString("catagoryId", catagoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_onlinecourse);
        ViewUtils.inject(this, contextView);
        LoadShow = false;

        // The id comes from the arguments set by getInstance and is sent with every request.
        catagoryId = getArguments().getString("catagoryId");
        // Two tiles per row; the adapter below uses the SHOW_TYPE_TOTAL_TIME display type.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recyclerview.setLayoutManager(manager);

        adapter = new MaterialVideoAdapter(onlineCourseList, MaterialVideoAdapter.SHOW_TYPE_TOTAL_TIME);
        adapter.setOnRecyclerViewItemClickListener(new MyBaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped material is read from the adapter's data by position and passed whole
                // to the player as the DATA extra; unreadable materials get a dialog whose confirm
                // opens ActRegisterVipApply and whose cancel does nothing.
                if (MaterialRole.canRead(adapter.getData().get(position))) {
                    Intent intent = new Intent(getContext(), ActVideoPlayer.class);
                    intent.putExtra(ActVideoPlayer.DATA, adapter.getData().get(position));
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
        adapter.openLoadAnimation();
        recyclerview.setAdapter(adapter);


        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this);

        // Arms load-more for 20-row pages; disposeMessage re-arms or disables it after each reply.
        adapter.openLoadMore(pageCount, true);

        // Posting the first load lets the spinner be shown once the swipe layout is laid out,
        // before the request goes out.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                LoadData();
            }
        });


    }

    private void LoadData() {
        isRefresh = true;
        currentpage = 1;
        dataLoad(new int[]{APIManager.I_materialList});
    }


    @Override
    public void dataLoad(int[] types) {
        super.dataLoad(types);
        // Only materialList is handled; the request sends the online-course file type, the
        // category id, the current page, the page size and a totalcount of -1.
        if (types[0] == APIManager.I_materialList) {
            loadData(new Updateone[]{
                    new Updateone2json("materialList", new String[][]{{"fileType", Constant.Material_OnlineCourse},
                            {"catagoryId", catagoryId},
                            {"page", currentpage + ""},
                            {"pagecount", pageCount + ""},
                            {"totalcount", "-1"}})

            });
        }
    }


    @Override
    public void disposeMessage(Son son) throws Exception {
        super.disposeMessage(son);
        if (son.build != null) {
            if (son.mgetmethod.equals("materialList")) {

                JLogUtils.Json("loginfo:" + son.build.toString());
                // The parse may return null, which the checks below treat like an empty page.
                onlineCourseList = JsonUtils.parseResponseArray(son.build.toString(), MMaterilaInfo.class);
                if (isRefresh) {
                    // On refresh the spinner stops, and a non-empty page replaces every tile while
                    // an empty one clears the grid and shows the empty view.
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (onlineCourseList != null && onlineCourseList.size() > 0) {
                        //加载数据
                        adapter.setNewData(onlineCourseList);

                    } else {
                        if (adapter != null) {
                            adapter.removeAll();
                        }
                        adapter.setEmptyView(JViewsUtils.getEmptyView(getContext(), recyclerview));
                    }
                }
//                ------上啦加载更多
                else {

                    // On load-more a non-empty page is appended, with the flag true when it has
                    // fewer than 20 rows; an empty page appends nothing.
                    if (onlineCourseList != null && onlineCourseList.size() > 0) {
                        //正常上啦加载数据
                        adapter.notifyDataChangedAfterLoadMore(onlineCourseList, onlineCourseList != null && onlineCourseList.size() < pageCount);
                    }
                }
                //是否显示为 到底了
                if (onlineCourseList != null && onlineCourseList.size() < pageCount) {
                    adapter.notifyDataChangedAfterLoadMore(false);
                    View noDataView = getActivity().getLayoutInflater()
                            .inflate(R.layout.not_loading, (ViewGroup) recyclerview.getParent(), false);
                    adapter.addFooterView(noDataView);
                } else {
                    adapter.openLoadMore(pageCount, true);
                }
            }

        }
    }


    @Override
    public void onRefresh() {
        LoadData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The adapter calls this at the end of the grid; with isRefresh false the reply is
        // appended rather than replacing the tiles.
        isRefresh = false;
        currentpage++;
        dataLoad(new int[]{APIManager.I_materialList});
    }
}
