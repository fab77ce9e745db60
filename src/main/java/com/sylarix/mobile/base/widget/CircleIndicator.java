/*
 * Shows one small view per ViewPager page in a centred horizontal row and highlights the one for
 * the current page. setViewPager reads the page count from the pager's adapter, builds the views,
 * registers this object as the page-change listener, and then marks the current page.
 * onPageSelected moves the highlight from the remembered position to the new one. The number of
 * views is fixed when setViewPager runs, so pages added to the adapter later need another
 * setViewPager call. Only page selection is handled; the scroll callbacks do nothing.
 */
package com.sylarix.mobile.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.sylarix.mobile.library.R;

/**
 * ViewPager的圆点指示器: 每页一个点, 当前页的点使用选中背景
 */
public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Pager set by setViewPager; it stays null until that call.
     */
    protected ViewPager mViewpager;
    /**
     * Index of the view that currently has the selected background; onPageSelected reads it to
     * know which view to reset.
     */
    protected int mCurrentPosition = 0;
    protected int mIBgResId;
    protected int mIBgSelectedResId;
    protected int mIndicatorWidth;
    protected int mIndicatorHeight;
    protected int mIndicatorMargin;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The default size is 6dp in pixels, for example 18px at density 3, and the default margin
        // is half of that on each side, 9px.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
        mIndicatorWidth = a.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, size);
        mIndicatorHeight = a.getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, size);
        mIndicatorMargin = a.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, size / 2);
        mIBgSelectedResId = a.getResourceId(R.styleable.CircleIndicator_ci_drawable, R.drawable.indicator_selected);
        mIBgResId = a.getResourceId(R.styleable.CircleIndicator_ci_drawable_unselected, R.drawable.indicator_normal);
        // The TypedArray must not be used after it is recycled, so all values are read before this
        // call.
        a.recycle();
    }

    public void setViewPager(ViewPager viewPager) {
        mViewpager = viewPager;
        mCurrentPosition = mViewpager.getCurrentItem();
        createIndicators(viewPager);
        // Removing first keeps repeated setViewPager calls on the same pager from registering this
        // listener twice.
        mViewpager.removeOnPageChangeListener(this);
        mViewpager.addOnPageChangeListener(this);
        // mCurrentPosition already equals the position here, so this call sets the same view to
        // selected again, which is harmless.
        onPageSelected(mCurrentPosition);
    }

    protected void createIndicators(ViewPager viewPager) {
        removeAllViews();
        // A pager without an adapter yields zero views instead of a NullPointerException.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            addIndicator(i == mCurrentPosition ? mIBgSelectedResId : mIBgResId);
        }
    }

    protected void addIndicator(int backgroundResId) {
        View indicator = new View(getContext());
        indicator.setBackgroundResource(backgroundResId);
        LayoutParams lp = new LayoutParams(mIndicatorWidth, mIndicatorHeight);
        lp.leftMargin = mIndicatorMargin;
        lp.rightMargin = mIndicatorMargin;
        addView(indicator, lp);
    }

    @Override
    public void onPageSelected(int position) {
        // The old highlight is found by its stored index, not by searching; getChildAt gives null
        // for an index outside the children, and the null checks skip that case.
        View current = getChildAt(mCurrentPosition);
        if (current != null) {
            current.setBackgroundResource(mIBgResId);
        }
        View selected = getChildAt(position);
        if (selected != null) {
            selected.setBackgroundResource(mIBgSelectedResId);
        }
        mCurrentPosition = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
