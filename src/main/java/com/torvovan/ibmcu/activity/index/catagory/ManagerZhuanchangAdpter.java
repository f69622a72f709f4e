/*
 * Builds a pager adapter with one page per child entry of a catalog object, in child-list order.
 * Page titles are copied from the children's names when the adapter is constructed. Each page's
 * fragment comes from FragmentManagerZhuanchang.getInstance, which receives the whole catalog
 * object plus the page position.
 */
package com.torvovan.ibmcu.activity.index.catagory;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torvovan.ibmcu.model.systeminfo.MSystemCatalagoryList;

public class ManagerZhuanchangAdpter extends FragmentPagerAdapter {
    MSystemCatalagoryList catalagoryInfo;
    String[] title;
    public ManagerZhuanchangAdpter(FragmentManager fm, MSystemCatalagoryList catalagoryInfo) {
        super(fm);
         this.catalagoryInfo = catalagoryInfo;
         // The title array is filled once here, so index i holds the name of child i as it was
         // when the adapter was built.
         title = new String[catalagoryInfo.getChild().size()];
            for (int i = 0; i < catalagoryInfo.getChild().size(); i++) {
                title[i] = catalagoryInfo.getChild().get(i).getName();
            }
    }

    @Override
    public int getCount() {
        // The count is read from the child list on every call rather than from the title array.
        return catalagoryInfo.getChild().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }

    @Override
    public Fragment getItem(int position) {
       // The fragment gets the full catalog and its position instead of a single child.
       return FragmentManagerZhuanchang.getInstance(this.catalagoryInfo, position);
    }

}
