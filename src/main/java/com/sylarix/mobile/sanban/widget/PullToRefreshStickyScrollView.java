/*
 * Wraps a StickyScrollView in the pull-to-refresh base so it can be pulled down at the top and up
 * at the bottom. createRefreshableView builds the scroll view and hooks its scroll callback.
 * isReadyForPullStart and isReadyForPullEnd tell the base when the content sits at either edge.
 * The same bottom check also drives an optional listener that reports reaching the end of the
 * content.
 */
package com.sylarix.mobile.sanban.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sylarix.mobile.sanban.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshStickyScrollView extends PullToRefreshBase<StickyScrollView>{

    private OnLastItemVisibleListener mOnLastItemVisibleListener;

    public PullToRefreshStickyScrollView(Context context) {
        super(context);
    }

    public PullToRefreshStickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshStickyScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshStickyScrollView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected StickyScrollView createRefreshableView(Context context, AttributeSet attrs) {
        StickyScrollView scrollView = new StickyScrollView(context, attrs);

        scrollView.setId(R.id.scrollview);
        // Fires on every scroll change while the bottom is reached, so the listener can be called
        // many times in one gesture.
        scrollView.setOnScrollChangedListener(new StickyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if(isReadyForPullEnd())
                    if(mOnLastItemVisibleListener!=null)
                        mOnLastItemVisibleListener.onLastItemVisible();
            }
        });
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull from the top is allowed only when the content is scrolled fully up.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {

        View scrollViewChild = getRefreshableView().getChildAt(0);

        if (null != scrollViewChild) {
            // At the bottom once the scroll offset covers the overflow; e.g. child height 2000 and
            // this view 800 means ready when scrollY is at least 1200.
            return getRefreshableView().getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }

        // With no child there is no content to reach the end of.
        return false;

    }

    /**
     * Passing null stops end-of-content callbacks.
     */
    public void setOnLastItemVisibleListener(OnLastItemVisibleListener onLastItemVisibleListener) {
        mOnLastItemVisibleListener = onLastItemVisibleListener;
    }

    public interface OnLastItemVisibleListener {

        /**
         * Called when the user has scrolled to the end of the content
         */
        public void onLastItemVisible();
    }
}
