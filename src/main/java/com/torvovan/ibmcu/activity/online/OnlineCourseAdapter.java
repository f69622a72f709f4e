/*
 * Supplies the pages of a tabbed course pager: one leading page with an empty category id, then
 * one page per entry of DataSaveManager.catalagoryLists, each built by
 * FragmentOnlineCourse.getInstance.
 */
package com.torvovan.ibmcu.activity.online;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.activity.material.FragmentOnlineCourse;
import com.torvovan.ibmcu.utils.JLogUtils;

public class OnlineCourseAdapter extends FragmentPagerAdapter {

    /**
     * Titles are copied once, at construction. Slot 0 holds the leading page and slot i+1 holds
     * category i.
     */
    String[] title = new String[DataSaveManager.catalagoryLists.size()+1];

    public OnlineCourseAdapter(FragmentManager fm) {
        super(fm);
        title[0] = "全部";
        for (int i=0;i<DataSaveManager.catalagoryLists.size();i++){
            JLogUtils.D("catalagoryLists: "+ DataSaveManager.catalagoryLists.size());
            title[i+1]=DataSaveManager.catalagoryLists.get(i).getName();
        }
    }

    @Override
    public int getCount() {
        return DataSaveManager.catalagoryLists.size()+1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }

    @Override
    public Fragment getItem(int position) {
        String catagoryId;
        if (position==0){
            catagoryId = "";
        }else {
            // Pages are offset by one from the list: with three categories there are four pages,
            // and position 2 reads list index 1.
            catagoryId = DataSaveManager.catalagoryLists.get(position-1).getId();
        }
        return FragmentOnlineCourse.getInstance(catagoryId);
    }
}
