/*
 * Draws one dot per page of a ViewPager and moves the highlight as pages change, mapping positions
 * through a circular adapter so an inflated page count still shows one dot per real page.
 * setViewPager stores the pager, builds the dots and registers this view as the page listener.
 * createIndicators rebuilds the child views. onPageSelected swaps backgrounds between the
 * previously highlighted child and the new one, tracking that index in mCurrentPosition.
 */
package com.sylarix.mobile.sanban.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.sylarix.mobile.base.adapter.GXBaseCircularPagerAdapter;
import com.sylarix.mobile.base.widget.CircleIndicator;

public class CustomCircleIndicator extends CircleIndicator {

    public CustomCircleIndicator(Context context) {
        super(context);
    }

    public CustomCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call after the adapter's contents change: the dots are rebuilt, and the highlight is
     * reapplied to the pager's current item.
     */
    public void notifyDataSetChanged(){
        if (mViewpager != null) {
            createIndicators(mViewpager);
            // The old children were just removed and the new child 0 already carries the selected
            // background, so the tracked index must point there before onPageSelected clears it.
            mCurrentPosition = 0;
            onPageSelected(mViewpager.getCurrentItem());
        }
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        mViewpager = viewPager;
        mCurrentPosition = 0;
        createIndicators(viewPager);
        // Removing first keeps repeated setViewPager calls from registering this listener twice.
        mViewpager.removeOnPageChangeListener(this);
        mViewpager.addOnPageChangeListener(this);
        onPageSelected(mCurrentPosition);
    }

    @Override
    protected void createIndicators(ViewPager viewPager) {
        removeAllViews();
        // Reads the mViewpager field rather than the parameter, so the field must be assigned
        // before this runs, as setViewPager does.
        PagerAdapter mAdapter = mViewpager.getAdapter();
        if (mAdapter != null && mAdapter.getCount() > 0) {
            int mCount = viewPager.getAdapter().getCount();

            // A circular adapter reports an inflated count; show one indicator per real page
            if (mAdapter instanceof GXBaseCircularPagerAdapter) {
                mCount = ((GXBaseCircularPagerAdapter) mAdapter).getActualCount();
            }

            // Child 0 starts selected to match mCurrentPosition being reset to 0 by both callers.
            addIndicator(mIBgSelectedResId);
            for (int i = 1; i < mCount; i++) {
                addIndicator(mIBgResId);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        PagerAdapter mAdapter = mViewpager.getAdapter();
        if (mAdapter != null && mAdapter.getCount() > 0) {
            int realPosition = position;
            if (mAdapter instanceof GXBaseCircularPagerAdapter) {
                // Converts the pager's position into an index within the real pages, so it lines
                // up with the dot children.
                realPosition = ((GXBaseCircularPagerAdapter) mAdapter).getActualPosition(position);
            }
            View currentIndicator = getChildAt(mCurrentPosition);
            currentIndicator.setBackgroundResource(mIBgResId);
            View selectedIndicator = getChildAt(realPosition);
            selectedIndicator.setBackgroundResource(mIBgSelectedResId);
            mCurrentPosition = realPosition;
        }
    }
}
