/*
 * Supplies a view pager with fragments and tab titles from two lists that addFragment fills
 * together.
 */
package com.brinedor.fotoime;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

 class TabPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private final List<String> titles = new ArrayList<String>();

	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Adding to both lists in one call keeps them the same length, so any position valid for
	 * getItem is also valid for getPageTitle.
	 */
	public void addFragment(Fragment fragment, String title) {
		fragments.add(fragment);
		titles.add(title);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
