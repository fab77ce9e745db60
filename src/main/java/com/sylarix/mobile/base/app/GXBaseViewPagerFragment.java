/*
 * Base fragment that shows pages from buildPagers in a ViewPager with a tab indicator.
 * initViewsProperty runs initPageView, which must assign mViewPager and mTabs, and then builds the
 * adapter on the child fragment manager. getCurrentFragment returns the page at the pager's
 * current index.
 */
package com.sylarix.mobile.base.app;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.sylarix.mobile.base.adapter.GXBaseFragmentPagerAdapter;
import com.rey.material.widget.TabPageIndicator;

import java.util.List;

/**
 * Fragment中使用ViewPager 基类
 * 
 */
public abstract class GXBaseViewPagerFragment extends GXBaseRequestFragment {

	/** pager indicator **/
	protected TabPageIndicator mTabs;
	/** viewPager **/
	protected ViewPager mViewPager;
	/** pager页适配器 **/
	protected GXBaseFragmentPagerAdapter baseFragmentPagerAdapter;

	/** 构造页面集合 **/
	public abstract List<GXBaseFragmentPagerAdapter.PagerProvider> buildPagers();

	/** 初始化页面资源 **/
	protected abstract void initPageView();

	/**
	 * An empty or null page list throws IllegalStateException, since the tabs cannot be bound
	 * without pages.
	 */
	protected void setupViewPager() {
		final List<GXBaseFragmentPagerAdapter.PagerProvider> providers = buildPagers();
		if (providers == null || providers.size() == 0) {
			throw new IllegalStateException("have not pager");
		}
		baseFragmentPagerAdapter = new GXBaseFragmentPagerAdapter(getChildFragmentManager(), getActivity(), providers);
		mViewPager.setAdapter(baseFragmentPagerAdapter);
		// Up to 3 pages on each side of the current one are kept alive.
		mViewPager.setOffscreenPageLimit(3);
		mTabs.setViewPager(mViewPager);
	}

	@Override
	public void initViewsProperty() {
		initPageView();
		setupViewPager();
	}

	protected Fragment getCurrentFragment() {
		Fragment fragment = null;
		// Before setupViewPager has run, the adapter is null and this method returns null.
		if (baseFragmentPagerAdapter != null) {
			int index = mViewPager.getCurrentItem();
			if (index >= 0) {
				fragment = baseFragmentPagerAdapter.getItem(index);
			}
		}
		return fragment;
	}

}
