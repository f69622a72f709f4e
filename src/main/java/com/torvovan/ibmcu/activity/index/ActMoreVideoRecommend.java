/*
 * Shows the hot-video materials in a two-column grid with pull-to-refresh. create sets up the
 * header, adapter and swipe listener, then starts the first materialList request; each swipe sends
 * the same request. disposeMessage replaces the list with the parsed reply or, when the reply is
 * empty, clears the grid and shows an empty view, and both it and showError stop the refresh
 * spinner. Tapping an item opens ActVideoPlayer only when MaterialRole.canRead allows it;
 * otherwise a dialog offers the upgrade page.
 */
package com.torvovan.ibmcu.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvovan.ibmcu.APIManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.activity.adapter.MaterialVideoAdapter;
import com.torvovan.ibmcu.activity.online.ActVideoPlayer;
import com.torvovan.ibmcu.activity.user.register.ActRegisterVipApply;
import com.torvovan.ibmcu.data.Constant;
import com.torvovan.ibmcu.model.MMaterilaInfo;
import com.torvovan.ibmcu.utils.JViewsUtils;
import com.torvovan.ibmcu.utils.JsonUtils;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.torvovan.ibmcu.utils.material.MaterialRole;
import com.torvovan.ibmcu.widget.HeadTitleView;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.torvovan.ibmcu.widget.recyclerview.MyBaseQuickAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.http.json.Updateone2json;
import com.mdx.mobile.tasks.MException;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门视频推荐 页面
 */

public class ActMoreVideoRecommend extends ActBase implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Starts as the adapter's initial list; disposeMessage reassigns it to each parsed reply, so
     * this name does not stay bound to the list first handed to the adapter.
     */
    List<MMaterilaInfo> catagoriesList = new ArrayList<>();


    MaterialVideoAdapter adapter;

    @ViewInject(R.id.headview)
    HeadTitleView headview;

    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;

    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void create(Bundle bundle) {
        setContentView(R.layout.activity_act_more_video_recommend);
        ViewUtils.inject(this);
        LoadShow = false;

        /*处理 header*/
        headview.setHeadviewTitle("热门视频");
        headview.setBack(this);
        headview.setRightImgAction(R.drawable.bt_nav_search, new XCallbackListener() {
            @Override
            protected void callback(Object... obj) {
                // CLEAR_TOP with SINGLE_TOP reuses an ActSearchResult already in the task,
                // dropping the activities above it, instead of stacking another copy.
                startActivity(new Intent(ActMoreVideoRecommend.this, ActSearchResult.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });

        GridLayoutManager mgr = new GridLayoutManager(this, 2);
        recyclerview.setLayoutManager(mgr);
        adapter = new MaterialVideoAdapter(catagoriesList, MaterialVideoAdapter.SHOW_TYPE_TOTAL_TIME);
        adapter.setOnRecyclerViewItemClickListener(new MyBaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Reads the item from adapter.getData(), the list the adapter currently shows, so
                // the tapped index matches even after setNewData swapped lists.
                if (MaterialRole.canRead(adapter.getData().get(i))) {
                    Intent intent = new Intent(ActMoreVideoRecommend.this, ActVideoPlayer.class);
                    intent.putExtra(ActVideoPlayer.DATA, adapter.getData().get(i));
                    startActivity(intent);
                } else {

                    // Cancel does nothing; confirm opens ActRegisterVipApply.
                    XMessage.message(ActMoreVideoRecommend.this, "升级到高级用户，查看更多课程", "取消", new XCallbackListener() {
                        @Override
                        protected void callback(Object... obj) {
                        }
                    }, "确认", new XCallbackListener() {
                        @Override
                        protected void callback(Object... obj) {
                            startActivity(new Intent(ActMoreVideoRecommend.this, ActRegisterVipApply.class));
                        }
                    });

                }
            }
        });
        adapter.openLoadAnimation();
        recyclerview.setAdapter(adapter);


        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posting defers the spinner and first load until the view is attached, where
        // setRefreshing(true) is reliably drawn; called directly in create the indicator may not
        // appear.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                dataLoad(new int[]{APIManager.I_materialList});
            }
        });
    }


    @Override
    public void dataLoad(int[] types) {
        super.dataLoad(types);
        switch (types[0]) {
            case APIManager.I_materialList:
                loadData(new Updateone[]{
                        /*视频列表*/
                        new Updateone2json("materialList",new String[][]{{"fileType",Constant.Material_HotVideo}})
                });
                break;
        }
    }

    @Override
    public void showError(MException e) {
        super.showError(e);
        // Stops the spinner that the first load or a swipe turned on, so a failed request does not
        // leave it spinning.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        super.disposeMessage(son);
        if (son.build == null) {
            return;
        }
        if (son.mgetmethod.equals("materialList")) {
            mSwipeRefreshLayout.setRefreshing(false);
            // parseResponseArray may return null or an empty list; both take the else branch.
            catagoriesList = JsonUtils.parseResponseArray(son.build.toString(), MMaterilaInfo.class);
            if (catagoriesList != null && catagoriesList.size() > 0) {
                adapter.setNewData(catagoriesList);
            } else {
                if (adapter != null) {
                    adapter.removeAll();
                }
                // The empty view stands in for the grid, e.g. when the server returns zero hot
                // videos.
                adapter.setEmptyView(JViewsUtils.getEmptyView(this, recyclerview));
            }

        }
    }

    @Override
    protected String getPageName() {
        return getId();
    }

    @Override
    public void onRefresh() {

        // The swipe gesture has already turned the spinner on, so only the request is needed;
        // disposeMessage or showError turns it off.
        dataLoad(new int[]{APIManager.I_materialList});

    }
}
