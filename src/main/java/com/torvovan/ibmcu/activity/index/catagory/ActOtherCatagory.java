/*
 * Shows one category's courses in a single container and swaps between a face-course fragment and
 * an online-course fragment as the radio group changes. The face fragment is created and shown in
 * create. The online fragment is created on its first selection, and both are kept in fields and
 * reused on later switches. Each switch replaces the container content in its own committed
 * transaction.
 */
package com.torvovan.ibmcu.activity.index.catagory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActBase;
import com.torvovan.ibmcu.activity.index.ActSearchResult;
import com.torvovan.ibmcu.activity.material.FragmentFaceCourse;
import com.torvovan.ibmcu.activity.material.FragmentOnlineCourse;
import com.torvovan.ibmcu.model.systeminfo.MSystemCatalagoryList;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.torvovan.ibmcu.widget.HeadTitleView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ActOtherCatagory extends ActBase {
    /**
     * Extra key for the required parcelable category; create dereferences it, so a missing extra
     * throws NullPointerException.
     */
    public static String IntentData = "catalagoryList";
    @ViewInject(R.id.rb_type)
    RadioGroup rbType;
    @ViewInject(R.id.rb_face)
    RadioButton rbFace;
    @ViewInject(R.id.rb_online)
    RadioButton rbOnline;
    @ViewInject(R.id.headview)
    HeadTitleView headView;
    @ViewInject(R.id.fl_container)
    FrameLayout flContainer;
    /**
     * Both fragments are cached here; the online one stays null until its button is first checked.
     */
    FragmentFaceCourse fragmentOtherCatagoryFace;
    FragmentOnlineCourse fragmentOtherCatagoryOnline;
    MSystemCatalagoryList catalagoryInfo;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_act_other_catagory);
        ViewUtils.inject(this);
        this.LoadShow = false;
        catalagoryInfo = getIntent().getParcelableExtra(IntentData);
        headView.setHeadviewTitle("" + catalagoryInfo.getName());
        headView.setBack(this);
        headView.setRightImgAction(R.drawable.bt_nav_search, new XCallbackListener() {
            @Override
            protected void callback(Object... m) {
                startActivity(new Intent(ActOtherCatagory.this, ActSearchResult.class).setFlags(Intent
                        .FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        fragmentOtherCatagoryFace = FragmentFaceCourse.getInstance(catalagoryInfo.getId());//传一次ID进去，防止每次切换时候又要传ID
        // replace removes whatever the container holds before adding the face fragment.
        transaction.replace(R.id.fl_container, fragmentOtherCatagoryFace);
        transaction.commit();
        // The listener is set after the initial commit, so the first display does not go through
        // it.
        rbType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                switch (checkedId) {
                    case R.id.rb_face://选择大咖相聚
                        // After create this field is already set, so switching back reuses the
                        // same face fragment instance.
                        if (fragmentOtherCatagoryFace == null)
                            fragmentOtherCatagoryFace = FragmentFaceCourse.getInstance(catalagoryInfo.getId());
                        transaction.replace(R.id.fl_container, fragmentOtherCatagoryFace);
                        break;
                    case R.id.rb_online://选择互动课堂
                        if (fragmentOtherCatagoryOnline == null)
                            fragmentOtherCatagoryOnline = FragmentOnlineCourse.getInstance(catalagoryInfo.getId());
                        transaction.replace(R.id.fl_container, fragmentOtherCatagoryOnline);
                        break;
                }
                // A checked id other than the two buttons commits an empty transaction.
                transaction.commit();
            }
        });
    }

    @Override
    protected String getPageName() {
        return getId();
    }
}
