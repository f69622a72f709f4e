/*
 * Lists the user's learning progress in a two-column grid. Every resume sends learnProcessList for
 * the saved user id. disposeMessage then puts the parsed list into the adapter, or clears the
 * adapter when the list is empty. Tapping an item opens the video player if MaterialRole allows
 * it; otherwise a dialog offers the VIP application screen.
 */
package com.torvovan.ibmcu.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvovan.ibmcu.APIManager;
import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.activity.adapter.MaterialVideoAdapter;
import com.torvovan.ibmcu.activity.online.ActVideoPlayer;
import com.torvovan.ibmcu.activity.user.register.ActRegisterVipApply;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 学习进度: the videos the user has started, with how far each one was watched. The list is
 * fetched again on every resume, so progress made in the player shows on return.
 */
public class ActMyStudyProgress extends ActBase {

    /**
     * Starts empty for the adapter. Each reply replaces this reference, and the new list reaches
     * the adapter through setNewData.
     */
    List<MMaterilaInfo> progressList = new ArrayList<>();

    MaterialVideoAdapter adapter;

    @ViewInject(R.id.headview)
    HeadTitleView headview;

    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_act_my_study_progress);
        ViewUtils.inject(this);

        headview.setHeadviewTitle("学习进度");
        headview.setBack(this);

        // Two-column grid; each cell shows the watched time instead of the video length.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new MaterialVideoAdapter(progressList, MaterialVideoAdapter.SHOW_TYPE_LEARN_TIME);
        adapter.setOnRecyclerViewItemClickListener(new MyBaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Same gate as the other video lists: a blocked item offers the VIP application.
                if (MaterialRole.canRead(adapter.getData().get(i))) {
                    // The item is read from adapter.getData() rather than progressList, because
                    // that field is replaced on every reply.
                    Intent intent = new Intent(ActMyStudyProgress.this, ActVideoPlayer.class);
                    intent.putExtra(ActVideoPlayer.DATA, adapter.getData().get(i));
                    startActivity(intent);
                } else {
                    // Cancel gets an empty listener, so it runs no code of its own.
                    XMessage.message(ActMyStudyProgress.this, "升级到高级用户，查看更多课程", "取消", new XCallbackListener() {
                        @Override
                        protected void callback(Object... obj) {
                        }
                    }, "确认", new XCallbackListener() {
                        @Override
                        protected void callback(Object... obj) {
                            startActivity(new Intent(ActMyStudyProgress.this, ActRegisterVipApply.class));
                        }
                    });
                }
            }
        });
        adapter.openLoadAnimation();
        recyclerview.setAdapter(adapter);
    }

    @Override
    protected void resume() {
        super.resume();
        // The list is loaded in resume rather than create, so both the first showing and every
        // return fetch it again.
        dataLoad(new int[]{APIManager.I_learnProcessList});
    }

    @Override
    public void dataLoad(int[] types) {
        super.dataLoad(types);
        // Only learnProcessList is handled; any other code does nothing beyond super.
        if (types[0] == APIManager.I_learnProcessList) {
            loadData(new Updateone[]{new Updateone2json("learnProcessList",
                    new String[][]{{"userId", DataSaveManager.USERID}})});
        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        super.disposeMessage(son);
        // A reply without a body leaves the list shown as it was.
        if (son.build == null) {
            return;
        }
        if (son.mgetmethod.equals("learnProcessList")) {
            progressList = JsonUtils.parseResponseArray(son.build.toString(), MMaterilaInfo.class);
            // A null or empty result clears the old items and shows the empty view.
            if (progressList != null && progressList.size() > 0) {
                adapter.setNewData(progressList);
            } else {
                adapter.removeAll();
                adapter.setEmptyView(JViewsUtils.getEmptyView(this, recyclerview));
            }
        }
    }

    @Override
    protected String getPageName() {
        return getId();
    }
}
