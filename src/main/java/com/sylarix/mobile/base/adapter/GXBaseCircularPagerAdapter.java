/*
 * Pages fragments in a loop. With two or more items the pager reports Integer.MAX_VALUE pages, and
 * getItem folds each page index back onto the item list by modulo before building the fragment
 * through the subclass's getFragmentForItem. With zero or one item the count is the real size, so
 * no looping occurs.
 */
package com.sylarix.mobile.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * fragmentpager适配类
 * 
 * @param <T>
 *            数据类型，目前通用
 */
public abstract class GXBaseCircularPagerAdapter<T> extends FragmentStatePagerAdapter {
	protected final List<T> mItems;

	public GXBaseCircularPagerAdapter(FragmentManager fm) {
		this(fm, null);
	}

	public GXBaseCircularPagerAdapter(FragmentManager fm, List<T> items) {
		super(fm);
		mItems = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
	}

	public void addAll(Collection<? extends T> collection) {
		// The one-argument form replaces the current items instead of appending, the opposite
		// default of the list adapters here.
		addAll(collection, true);
	}

	public void addAll(Collection<? extends T> collection,
			boolean clearBeforeAddNew) {
		synchronized (mItems) {
			if (clearBeforeAddNew)
				mItems.clear();
			if (collection != null && collection.size() > 0)
				mItems.addAll(collection);
		}
		notifyDataSetChanged();
	}

	/**
	 * 实际的数量
	 */
	public int getActualCount() {
		return mItems.size();
	}

	/**
	 * 真实位置
	 */
	public int getActualPosition(int position) {
		// E.g. with 3 items, page 7 maps to 7 % 3 = 1; with one item the position passes
		// unchanged.
		return getActualCount() > 1 ? position % getActualCount() : position;
	}

	@Override
	public int getCount() {
		int actualCount = getActualCount();
		if (actualCount > 1)
			return Integer.MAX_VALUE;
		else
			return actualCount;
	}

	@Override
	public Fragment getItem(int position) {
		int actualPosition = getActualPosition(position);
		T item = mItems.get(actualPosition);
		return getFragmentForItem(item);
	}

	public abstract Fragment getFragmentForItem(T item);

	public void clear() {
		if (mItems != null) {
			mItems.clear();
			notifyDataSetChanged();
		}
	}
}
