// Stand-in for the swipe library's layout: the last child (surface) slides left to show the first child (bottom,
// laid at the right edge under it); a drag opens it when the surface takes the touch, open() and close() animate.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    /**
     * This stub's listener has only onOpen and onClose. The library's listener also reports the
     * start of opening and closing, drag updates and the hand release.
     */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
    private final int mTouchSlop;
    private boolean mSwipeEnabled = true;
    private boolean mOpen;
    private boolean mDragging;
    private float mDownX, mDownY, mStartTranslation;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void open() {
        setOpen(true);
    }

    public void close() {
        setOpen(false);
    }

    private View getSurfaceView() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    private int getDragDistance() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    private void setOpen(boolean open) {
        View surface = getSurfaceView();
        if (surface != null) {
            surface.animate().translationX(open ? -getDragDistance() : 0).setDuration(200);
        }
        if (mOpen != open) {
            mOpen = open;
            for (SwipeListener listener : new ArrayList<SwipeListener>(mListeners)) {
                if (open) {
                    listener.onOpen(this);
                } else {
                    listener.onClose(this);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (changed && surface != null && !mDragging) {
            // 未布局时打开的，按实际宽度就位
            surface.animate().cancel();
            surface.setTranslationX(mOpen ? -getDragDistance() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled || getSurfaceView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    mDownX = ev.getX();
                    mStartTranslation = getSurfaceView().getTranslationX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                mDragging = false;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        View surface = getSurfaceView();
        float translation = Math.max(-getDragDistance(), Math.min(0, mStartTranslation + ev.getX() - mDownX));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                surface.setTranslationX(translation);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                setOpen(translation < -getDragDistance() / 2f);
                break;
        }
        return true;
    }
}
