/*
 * Supplies pages from a list of fragments created beforehand: the position indexes the list
 * directly, and the count is the list's size.
 */
package com.sylarix.mobile.sanban.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 资讯栏目的Fragment页面适配器
 */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public NewsFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The caller's list is stored as is, so any later change to it changes the pages the pager
		// sees.
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
