/*
 * Pager adapter whose first page, "全部", lists every catalog's face courses, followed by one page
 * per cached catalog. Titles are copied when the adapter is built. Position 0 maps to an empty
 * category id, and position n maps to catalog n-1.
 */
package com.torvovan.ibmcu.activity.offline;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.activity.material.FragmentFaceCourse;

public class OfflineFaceAdpter extends FragmentStatePagerAdapter {

	String[] title =new String[DataSaveManager.catalagoryLists.size()+1];

	public OfflineFaceAdpter(FragmentManager fm) {
		super(fm);
		title[0]="全部";
		for (int i = 0; i < DataSaveManager.catalagoryLists.size(); i++) {
			title[i + 1] = DataSaveManager.catalagoryLists.get(i).getName();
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
		// Example: position 3 gives the id of catalagoryLists.get(2); position 0 gives "".
		String catagoryId = position == 0 ? "" : DataSaveManager.catalagoryLists
				.get(position-1).getId();
		return FragmentFaceCourse
				.getInstance(catagoryId);
	}
}
