/*
 * Feeds a circular pager of focus images, building one FocusImageFragment per news item and using
 * each item's title as its page title.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.sylarix.mobile.base.adapter.GXBaseCircularPagerAdapter;
import com.sylarix.mobile.sanban.fragment.FocusImageFragment;
import com.sylarix.mobile.sanban.model.NewsList;

/**
 * 焦点图片适配器
 *
 */
public class CircularPagerAdapter extends GXBaseCircularPagerAdapter<NewsList.NewsItem> {
		
	private final Context mContext;

	public CircularPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getFragmentForItem(NewsList.NewsItem item) {
        return FocusImageFragment.newInstance(mContext, item);
    }
    
    @Override
	public CharSequence getPageTitle(int position) {
        // The pager position is first mapped through getActualPosition so that it can index
        // mItems.
        position = getActualPosition(position);
        return mItems.get(position).getTitle();
	}
}
