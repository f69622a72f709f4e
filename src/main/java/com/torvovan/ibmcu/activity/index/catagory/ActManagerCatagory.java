/*
 * Shows a tabbed pager for a parent category that arrives as a parcelable extra, with one page per
 * entry supplied by ManagerZhuanchangAdpter. The header shows the category name and a search
 * button. The tab strip is bound to the pager, so swiping and tapping tabs stay in sync.
 */
package com.torvovan.ibmcu.activity.index.catagory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.activity.index.ActSearchResult;
import com.torvovan.ibmcu.model.systeminfo.MSystemCatalagoryList;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.torvovan.ibmcu.widget.HeadTitleView;
import com.torvovan.ibmcu.widget.pagerslidingtabstrip.MyPagerSlidingTabStrip;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 专周特色二级分类
 */
public class ActManagerCatagory extends ActBase {
    /**
     * Extra key for the parcelable MSystemCatalagoryList; it is required, because create reads
     * getName from it without a null check.
     */
    public static String IntentData = "catalagoryList";
    @ViewInject(R.id.headview)
    HeadTitleView headView;
    @ViewInject(R.id.pager)
    private ViewPager pager;
    @ViewInject(R.id.tabs)
    private MyPagerSlidingTabStrip tabs;
    MSystemCatalagoryList catalagoryInfo;
    /**
     * Built from the whole category object, so the adapter decides the number of pages and what
     * each one shows.
     */
    ManagerZhuanchangAdpter managerCaFragmentAda;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_act_manager_catagory);
        ViewUtils.inject(this);
        this.LoadShow = false;
        catalagoryInfo = getIntent().getParcelableExtra(IntentData);
        headView.setHeadviewTitle("" + catalagoryInfo.getName());
        headView.setBack(this);
        headView.setRightImgAction(R.drawable.bt_nav_search, new XCallbackListener() {
            @Override
            protected void callback(Object... m) {
                // CLEAR_TOP with SINGLE_TOP returns to an existing search screen in the task
                // instead of stacking another one.
                startActivity(new Intent(ActManagerCatagory.this, ActSearchResult.class).setFlags(Intent
                        .FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
        //---------------pager_ac--------------------
        managerCaFragmentAda = new ManagerZhuanchangAdpter(getSupportFragmentManager(), catalagoryInfo);
        pager.setAdapter(managerCaFragmentAda);
        // Converts 4 dp to pixels for the current screen density, truncating to an int; at density
        // 2.0 this gives an 8 px gap between pages.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        //------------------tab---------------------
        tabs.setViewPager(pager);
        tabs.setTextColorResource(R.color.horizontalscrollview_tv_color);
        // Makes the divider and indicator invisible, so tab states show only through the colors in
        // the text color resource.
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setIndicatorColor(Color.TRANSPARENT);
        tabs.setTextSize(13);
    }

    @Override
    protected String getPageName() {
        return getId();
    }
}
