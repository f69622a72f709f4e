/*
 * Offline course screen with two sections that a radio group switches between. The face section's
 * pager has a tab for every catalog. The zhuanchang section's pager has a tab for each child of
 * the catalog whose id equals Constant.CatagoryID_Manager. create builds both pagers at once, so
 * switching sections only toggles visibility. The activity registers with EventBus so an MShowFace
 * event jumps back to the face section, and it unregisters in onDestroy.
 */
package com.torvovan.ibmcu.activity.offline;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.data.Constant;
import com.torvovan.ibmcu.eventbus.MShowFace;
import com.torvovan.ibmcu.model.systeminfo.MSystemCatalagoryList;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.widget.pagerslidingtabstrip.MyPagerSlidingTabStrip;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActOffline extends ActBase {
    public static String IntentData = "catalagoryList";


    @ViewInject(R.id.pager_f)
    private ViewPager pager_f;
    @ViewInject(R.id.tabs_f)
    private MyPagerSlidingTabStrip tabs_f;
    @ViewInject(R.id.pager_z)
    private ViewPager pager_z;
    @ViewInject(R.id.tabs_z)
    private MyPagerSlidingTabStrip tabs_z;
    @ViewInject(R.id.rb_type)
    RadioGroup rbType;
    @ViewInject(R.id.rb_face)
    RadioButton rbFace;
    @ViewInject(R.id.rb_zhuanchang)
    RadioButton rbZhuanchang;
    @ViewInject(R.id.ll_face)
    LinearLayout ll_face;
    @ViewInject(R.id.ll_zhuanchang)
    LinearLayout ll_zhuanchang;
    ZhuanchangAdpter zhuanchangAdpter;
    OfflineFaceAdpter offlineFaceAdpter;
    MSystemCatalagoryList catalagoryInfo;


    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_act_offline);
        ViewUtils.inject(this);
        LoadShow = false;
        // The face section starts visible and the zhuanchang section hidden.
        ll_face.setVisibility(View.VISIBLE);
        ll_zhuanchang.setVisibility(View.GONE);
        // Both pagers are built here, so their fragments' loads are not held back until a section
        // is chosen.
        LoadFaceCourse();
        LoadZhuanchangCourse();
        rbType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than the two buttons leave both sections as they are.
                switch (checkedId){
                    case R.id.rb_face:
                        ll_face.setVisibility(View.VISIBLE);
                        ll_zhuanchang.setVisibility(View.GONE);
                        break;
                    case R.id.rb_zhuanchang:
                        ll_face.setVisibility(View.GONE);
                        ll_zhuanchang.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        try {
            // The isRegistered check keeps a second create from registering twice, which EventBus
            // rejects with an exception; any failure is logged rather than rethrown.
            if(!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        }catch (Exception e){
            JLogUtils.D("registererror");
            JLogUtils.E(e);
        }
    }


    private void LoadZhuanchangCourse() {
        // Linear scan of the cached catalogs; the first entry with the manager id becomes the
        // source of the zhuanchang tabs.
        for (int i = 0;i < DataSaveManager.catalagoryLists.size(); i++){
            if(DataSaveManager.catalagoryLists.get(i).getId().equals(Constant.CatagoryID_Manager)){
                catalagoryInfo = DataSaveManager.catalagoryLists.get(i);
                break;
            }
        }
        zhuanchangAdpter = new ZhuanchangAdpter(getSupportFragmentManager(),catalagoryInfo);
            pager_z.setAdapter(zhuanchangAdpter);
        // Converts 4dp to pixels; at density 2.0 that gives 8.
        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        pager_z.setPageMargin(pageMargin);
        tabs_z.setViewPager(pager_z);
        tabs_z.setTextColorResource(R.color.horizontalscrollview_tv_color);
        // Divider and indicator are transparent, so tabs differ only by the text color resource.
        tabs_z.setDividerColor(Color.TRANSPARENT);
        tabs_z.setIndicatorColor(Color.TRANSPARENT);
        tabs_z.setTextSize(13);
    }

    private void LoadFaceCourse() {
        offlineFaceAdpter = new OfflineFaceAdpter(getSupportFragmentManager());
            pager_f.setAdapter(offlineFaceAdpter);
        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        pager_f.setPageMargin(pageMargin);
        tabs_f.setViewPager(pager_f);
        tabs_f.setTextColorResource(R.color.horizontalscrollview_tv_color);
        tabs_f.setDividerColor(Color.TRANSPARENT);
        tabs_f.setIndicatorColor(Color.TRANSPARENT);
        tabs_f.setTextSize(13);
    }

    /**
     * Runs on the main thread because it changes views. check() also syncs the radio group, and
     * its listener then sets the same visibility again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showFace(MShowFace show){
        ll_face.setVisibility(View.VISIBLE);
        ll_zhuanchang.setVisibility(View.GONE);
        rbType.check(R.id.rb_face);
    }

    @Override
    protected String getPageName() {
        return getId();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in create so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
