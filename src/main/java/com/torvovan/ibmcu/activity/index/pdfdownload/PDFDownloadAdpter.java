/*
 * Builds pager pages from DataSaveManager.catalagoryLists, putting an all-categories page first.
 * It shifts every category down one position. Each page is a PDFDownloadFragment created with the
 * matching category id, and every page is rebuilt whenever the pager data changes.
 */
package com.torvovan.ibmcu.activity.index.pdfdownload;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.utils.JLogUtils;

public class PDFDownloadAdpter extends FragmentStatePagerAdapter {
    /**
     * The array is sized when the field is initialised, before the constructor body runs, with one
     * extra slot for the first tab.
     */
    String[] title = new String[DataSaveManager.catalagoryLists.size() + 1];


    public PDFDownloadAdpter(FragmentManager fm) {
        super(fm);
        title[0] = "全部";
        for (int i = 0; i < DataSaveManager.catalagoryLists.size(); i++) {
            JLogUtils.D("catalagoryLists: " + DataSaveManager.catalagoryLists.size());
            title[i + 1] = DataSaveManager.catalagoryLists.get(i).getName();
        }
    }

    @Override
    public int getCount() {
        // Matches the title array: three categories give four pages.
        return DataSaveManager.catalagoryLists.size() + 1;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page instead of
        // keeping the existing fragments.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }

    @Override
    public Fragment getItem(int position) {

        String catagoryId = "";
        if (position == 0) {
            catagoryId = "";
        } else {
            // Position 1 maps to category 0, because position 0 is the all-categories page with an
            // empty id.
            catagoryId = DataSaveManager.catalagoryLists.get(position - 1).getId();
        }

        JLogUtils.D("current position: " + position);
        return PDFDownloadFragment.getInstance(catagoryId);
    }
}
