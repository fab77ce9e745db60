// Stand-in for the pull-to-refresh library's scroll view (the served 2.1.1's has no end-of-content listener): a ScrollView pulled down to refresh, telling its listener when its end comes into view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    private OnLastItemVisibleListener mEndListener;

    /** The constructor a layout inflates it with. */
    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView content = new ScrollView(context, attrs) {
            @Override
            protected void onScrollChanged(int x, int y, int oldX, int oldY) {
                super.onScrollChanged(x, y, oldX, oldY);
                if (mEndListener != null && isReadyForPullEnd()) {
                    mEndListener.onLastItemVisible();
                }
            }
        };
        content.setId(R.id.scrollview);
        return content;
    }

    /** Ready to be pulled down when the content shows its top. */
    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() <= 0;
    }

    /** At the end when the content's last line is in view. */
    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView content = getRefreshableView();
        if (content.getChildCount() == 0) {
            return false;
        }
        return content.getScrollY() + content.getHeight() >= content.getChildAt(0).getBottom();
    }

    /** Tells the listener each time the content is scrolled to its end. */
    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mEndListener = listener;
    }
}
