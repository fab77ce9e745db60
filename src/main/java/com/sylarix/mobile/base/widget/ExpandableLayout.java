/*
 * A vertical layout whose first child acts as a header: clicking it shows or hides every later
 * child, and the layout starts collapsed. The open state lives in mOpened. setOpened applies it to
 * the children and tells the listener, but only when the value actually changes.
 */
package com.sylarix.mobile.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可展开布局(竖直): 第一个子View为常显的头部, 点击头部展开或收起其余子View(初始收起)
 */
public class ExpandableLayout extends LinearLayout implements View.OnClickListener {

    private boolean mOpened;
    private ExpandStateListener mExpandStateListener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With no children there is no header to click, and applyState has nothing to change.
        if (getChildCount() > 0) {
            getChildAt(0).setOnClickListener(this);
        }
        // This runs after inflation, so children declared in XML start GONE, because mOpened
        // begins as false.
        applyState();
    }

    @Override
    public void onClick(View v) {
        if (mOpened) {
            hide();
        } else {
            show();
        }
    }

    public void show() {
        setOpened(true);
    }

    public void hide() {
        setOpened(false);
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void setExpandStateListener(ExpandStateListener listener) {
        mExpandStateListener = listener;
    }

    private void setOpened(boolean opened) {
        // Repeated show or hide calls change nothing and do not fire the listener.
        if (mOpened != opened) {
            mOpened = opened;
            applyState();
            if (mExpandStateListener != null) {
                mExpandStateListener.onStateChange(opened);
            }
        }
    }

    private void applyState() {
        // The loop starts at 1 so the header at index 0 always stays visible.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(mOpened ? VISIBLE : GONE);
        }
    }

    public interface ExpandStateListener {
        void onStateChange(boolean isOpen);
    }
}
