/*
 * Shows online courses as swipeable pages under a tab strip. create() inflates the layout, injects
 * views, sets the header title and a search button, then gives the ViewPager an
 * OnlineCourseAdapter and binds the tab strip to that pager so tabs and pages move together.
 */
package com.torvovan.ibmcu.activity.online;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.activity.index.ActSearchResult;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.torvovan.ibmcu.widget.HeadTitleView;
import com.torvovan.ibmcu.widget.pagerslidingtabstrip.MyPagerSlidingTabStrip;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/** 在线课程列表页面 */
public class ActOnline extends ActBase {

    @ViewInject(R.id.headview)
    HeadTitleView headView;
    @ViewInject(R.id.tabs)
    private MyPagerSlidingTabStrip tabs;
    @ViewInject(R.id.pager)
    private ViewPager pager;
    OnlineCourseAdapter adapter;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_act_online);
        ViewUtils.inject(this);
        LoadShow = false;
        headView.setHeadviewTitle("在线课程");
        headView.setRightImgAction(R.drawable.bt_nav_search, new XCallbackListener() {
            @Override
            protected void callback(Object... args) {
                // These flags reuse an ActSearchResult already on top of the stack, or clear the
                // activities above one further down, instead of starting another copy on each tap.
                startActivity(new Intent(ActOnline.this, ActSearchResult.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
        adapter = new OnlineCourseAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Converts 4 dp to pixels for the current screen density; at density 2.0 this gives 8 px
        // of margin between pages.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);
        tabs.setTextColorResource(R.color.horizontalscrollview_tv_color);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setIndicatorColor(Color.TRANSPARENT);
        tabs.setTextSize(13);
    }

    @Override
    protected String getPageName() {
        return getId();
    }
}
