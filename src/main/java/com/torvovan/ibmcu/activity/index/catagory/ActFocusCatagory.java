/*
 * Shows a vertical list of course materials for the category id passed in the intent, fetched with
 * a single "topicContentList" request. create builds the header, then the adapter and its click
 * handling, and sends the first request; onResume sends the same request again each time the
 * screen returns. disposeMessage takes the response, replaces the adapter data, or shows an empty
 * view when nothing comes back. Tapping an item opens its detail page in a web screen if
 * MaterialRole.canRead allows it. Otherwise a dialog offers the VIP application screen.
 */
package com.torvovan.ibmcu.activity.index.catagory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvovan.ibmcu.APIManager;
import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.activity.adapter.MaterialFaceCourseAdapter;
import com.torvovan.ibmcu.activity.index.ActSearchResult;
import com.torvovan.ibmcu.activity.user.register.ActRegisterVipApply;
import com.torvovan.ibmcu.activity.web.ActWebH5Show;
import com.torvovan.ibmcu.data.URLManager;
import com.torvovan.ibmcu.model.MMaterilaInfo;
import com.torvovan.ibmcu.model.MShareInfo;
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

public class ActFocusCatagory extends ActBase {
    /**
     * Intent extra keys: TITLE holds the header text, and DATA (keyed "catagoryId") holds the
     * category id sent with every request.
     */
    public static String TITLE = "title";
    public static String DATA = "catagoryId";
    @ViewInject(R.id.headview)
    HeadTitleView headview;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;
    MaterialFaceCourseAdapter adapter;
    /**
     * Starts empty and is handed to the adapter; disposeMessage later replaces the field with each
     * parsed response.
     */
    List<MMaterilaInfo> dataList = new ArrayList<>();
    private String catagoryId;
    private String title;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_act_focus_catagory);
        ViewUtils.inject(this);
        // Read once here; a missing extra leaves it null, and that value goes into the request
        // parameters as is.
        catagoryId = getIntent().getStringExtra(DATA);
        title = getIntent().getStringExtra(TITLE);
        headview.setBack(this);
        // Concatenating with "" shows the text "null" instead of passing a null title when the
        // extra is missing.
        headview.setHeadviewTitle("" + title);
        headview.setRightImgAction(R.drawable.bt_nav_search, new XCallbackListener() {
            @Override
            protected void callback(Object... m) {
                // CLEAR_TOP with SINGLE_TOP reuses an existing search screen in the task and
                // finishes the screens above it, instead of stacking a new one.
                startActivity(new Intent(ActFocusCatagory.this, ActSearchResult.class).setFlags(Intent
                        .FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
        //-----初始化recyclerView的adapter
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(ActFocusCatagory.this);
        linearlayoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearlayoutmanager);
        adapter = new MaterialFaceCourseAdapter(dataList);
        adapter.setOnRecyclerViewItemClickListener(new MyBaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Position i indexes the adapter's current data, which after a load is the list
                // last given to setNewData.
                MMaterilaInfo material = adapter.getData().get(i);
                if (MaterialRole.canRead(material)) {
                    Intent intent = new Intent(ActFocusCatagory.this, ActWebH5Show.class);
                    intent.putExtra(ActWebH5Show.H5_title, "" + material.getTitle());
                    intent.putExtra(ActWebH5Show.H5_share, new MShareInfo(material));
                    // The detail URL is url_face_detail plus the material id, completed by
                    // getCompleteUrlLink and then extended by appendVerifyAndUseId.
                    intent.putExtra(ActWebH5Show.H5_url, DataSaveManager.appendVerifyAndUseId(DataSaveManager
                            .getCompleteUrlLink(URLManager
                            .url_face_detail + material.getId())));
                    startActivity(intent);
                } else {
                    // The cancel callback is empty, so it only closes the dialog; the confirm
                    // callback opens the VIP application screen.
                    XMessage.message(ActFocusCatagory.this, "升级到高级用户，查看更多课程", "取消", new
                            XCallbackListener() {
                        @Override
                        protected void callback(Object... m) {

                        }
                    }, "确认", new XCallbackListener() {
                        @Override
                        protected void callback(Object... m) {
                            startActivity(new Intent(ActFocusCatagory.this, ActRegisterVipApply
                                    .class));
                        }
                    });
                }
            }
        });
        adapter.openLoadAnimation();
        recyclerview.setAdapter(adapter);
        // The first request is sent only after the adapter is attached, so the response always has
        // an adapter to fill.
        dataLoad(new int[]{APIManager.I_topicContentList});
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-requests on every resume, so the list is reloaded whenever the screen comes back to
        // the front.
        dataLoad(new int[]{APIManager.I_topicContentList});
    }

    @Override
    public void dataLoad(int[] types) {
        // The base class handles the codes first; only I_topicContentList leads to a request here.
        super.dataLoad(types);
        // Only I_topicContentList issues a request here. Other codes only reach the base class.
        switch (types[0]) {
            case APIManager.I_topicContentList:
                // The request name "topicContentList" is the key that disposeMessage matches when
                // the response arrives.
                loadData(new Updateone[]{new Updateone2json("topicContentList", new String[][]{{"catagoryId", catagoryId}})});
                break;
        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        super.disposeMessage(son);
        // A response with no body is ignored and leaves the current list on screen.
        if (son.build == null) return;
        switch (son.mgetmethod) {

            case "topicContentList":
                // The parse result may be null as well as empty; both cases fall to the else
                // branch.
                dataList = JsonUtils.parseResponseArray(son.build.toString(), MMaterilaInfo.class);
                if (dataList != null && dataList.size() > 0) {
                    // A non-empty result replaces all earlier items rather than appending to them.
                    adapter.setNewData(dataList);
                } else {
                    if (adapter != null) {
                        adapter.removeAll();
                    }
                    // Old rows are cleared first, so the empty view is never shown next to stale
                    // items.
                    adapter.setEmptyView(JViewsUtils.getEmptyView(this, recyclerview));
                }
                break;
        }
    }

    @Override
    protected String getPageName() {
        return getId();
    }
}
