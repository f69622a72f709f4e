/*
 * Pager adapter with one page per child of the given catalog, titled by child name. Each page is a
 * FragmentZhuanchang built with the whole catalog and its position, which the fragment uses to
 * pick its child. As a FragmentPagerAdapter it keeps created page fragments in the manager instead
 * of destroying them.
 */
package com.torvovan.ibmcu.activity.offline;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torvovan.ibmcu.activity.material.FragmentZhuanchang;
import com.torvovan.ibmcu.model.systeminfo.MSystemCatalagoryList;

public class ZhuanchangAdpter extends FragmentPagerAdapter {

	MSystemCatalagoryList catalagoryInfo;
	String[] title;

	public ZhuanchangAdpter(FragmentManager fm,MSystemCatalagoryList catalagoryInfo) {
		super(fm);
		this.catalagoryInfo=catalagoryInfo;
		// Titles are copied once here; later changes to the child list are not reflected in them.
		title = new String[catalagoryInfo.getChild().size()];
		for (int i = 0; i < catalagoryInfo.getChild().size(); i++) {
			title[i] = catalagoryInfo.getChild().get(i).getName();
		}
	}

	@Override
	public int getCount() {
		return catalagoryInfo.getChild().size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return title[position];
	}

	@Override
	public Fragment getItem(int position) {
		return FragmentZhuanchang
				.getInstance(catalagoryInfo,position);
	}
}
