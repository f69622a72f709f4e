/*
 * Shows a download screen whose tab strip and pager list PDF material by category, with an extra
 * first tab covering all categories. Tabs come from DataSaveManager.catalagoryLists. Tapping a tab
 * posts an MRefreshCatagory event carrying that tab's category id. The activity also listens on
 * EventBus for MDBPDF events: each one stores the material id and sends a downlodMaterial request,
 * and the reply's result code is only logged. The activity registers with EventBus in create and
 * unregisters in onDestroy.
 */
package com.torvovan.ibmcu.activity.index.pdfdownload;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.torvovan.ibmcu.APIManager;
import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.activity.index.ActSearchResult;
import com.torvovan.ibmcu.model.MCommon;
import com.torvovan.ibmcu.model.db.eventbus.MDBPDF;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.JsonUtils;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.torvovan.ibmcu.widget.HeadTitleView;
import com.torvovan.ibmcu.widget.pagerslidingtabstrip.MyPagerSlidingTabStrip;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.json.Updateone2json;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActPDFDowmload extends ActBase {

    @ViewInject(R.id.pager)
    private ViewPager pager;
    @ViewInject(R.id.tabs)
    private MyPagerSlidingTabStrip tabs;

    PDFDownloadAdpter adapter;
    @ViewInject(R.id.headview)
    HeadTitleView headView;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_act_pdfdowmload);
        ViewUtils.inject(this);
        LoadShow = false;
        headView.setHeadviewTitle("资源下载");
        headView.setBack(this);
        // CLEAR_TOP with SINGLE_TOP brings back an ActSearchResult already in the back stack
        // instead of stacking a second one.
        headView.setRightImgAction(R.drawable.bt_nav_search, new XCallbackListener() {
            @Override
            protected void callback(Object... objs) {
                startActivity(new Intent(ActPDFDowmload.this, ActSearchResult.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
        setData();

        try {
            // EventBus throws if the same subscriber registers twice, so the check guards against
            // that, and any other registration failure is logged rather than crashing the screen.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        } catch (Exception e) {
            JLogUtils.D("registererror");
            JLogUtils.E(e);
        }

    }

    private void setData() {

        // The adapter sizes its tabs from catalagoryLists as it stands at this moment.
        adapter = new PDFDownloadAdpter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        // An empty id is the one used for the first, all-categories tab.
        EventBus.getDefault().post(new MRefreshCatagory(""));
        // Converts 4 dp to pixels for the current screen; at a density of 2.0 this gives 8 px
        // between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        /**
         * 设置要显示的viewpager
         */
        tabs.setViewPager(pager);
        /**
         * 设置标签样式
         */
        tabs.setTextColorResource(R.color.horizontalscrollview_tv_color);
        tabs.setDividerColor(Color.TRANSPARENT);//分割线
        tabs.setIndicatorColor(Color.TRANSPARENT);//指示器
        tabs.setTextSize(13);
        // Maps the tab position to a category id the same way PDFDownloadAdpter.getItem does:
        // position 0 gives "", and position 2 gives the id of catalagoryLists entry 1.
        tabs.setReFreshItem(new MyPagerSlidingTabStrip.ReFreshItem() {
            @Override
            public void item(int position) {
                JLogUtils.D("setReFreshItem position: " + position);
                String catagoryId = "";
                if (position == 0) {
                    catagoryId = "";
                } else {
                    catagoryId = DataSaveManager.catalagoryLists.get(position - 1).getId();
                }
                EventBus.getDefault().post(new MRefreshCatagory(catagoryId));
            }
        });
    }

    /**
     * Holds the id of the latest MDBPDF event until the download request is built.
     */
    private String materialId;

    /**
     * Delivered on the main thread. materialId must be set before dataLoad(APIManager.I_downlodMaterial), because that
     * request reads it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DB(MDBPDF pdf) {
        try {
            materialId = pdf.getId();
            dataLoad(APIManager.I_downlodMaterial);
        } catch (Exception e) {
            // Failures are caught here, so they do not reach EventBus.
            JLogUtils.E(e);
        }
    }

    @Override
    public void dataLoad(int... types) {
        super.dataLoad(types);
        // Only I_downlodMaterial is handled. Other types stop after the base call.
        switch (types[0]) {
            case APIManager.I_downlodMaterial:
                // Sends the current user id together with the stored material id.
                loadData(new Updateone2json("downlodMaterial", new String[][]{{"userId", DataSaveManager.USERID}, {"id", materialId}}));
                break;
        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        super.disposeMessage(son);
        if (son.build != null) {
            // Only the downlodMaterial reply is handled, and its code is only written to the log.
            if (son.mgetmethod.equals("downlodMaterial")) {
                MCommon common = JsonUtils.parseResponse(son.build.toString());
                JLogUtils.D("PDF下载成功调用积分: " + common.getCode());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops MDBPDF events from reaching the activity while it is being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return getId();
    }
}
