/*
 * Scroll view that collects the views tagged sticky in its content after each layout and, on each
 * scroll, picks the lowest one that has scrolled past the top. dispatchDraw repaints that view at
 * the top of the visible area, pushed up by the next sticky view below it. Touches that start on
 * the painted copy are shifted so that they reach the real view.
 */
package com.sylarix.mobile.sanban.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView: 内容中 android:tag="sticky" 的View滚出顶部后停留在顶部显示(下一个sticky View到达时被推上去),
 * 停留时的点击转给该View本身.
 */
public class StickyScrollView extends ScrollView {

	public static final String STICKY_TAG = "sticky";

	private final List<View> mStickyViews = new ArrayList<View>();
	private View mStuckView;
	private int mStuckOffset;
	private float mTouchOffset;
	private boolean mRedirectTouch;
	private OnScrollChangedListener mOnScrollChangedListener;

	public StickyScrollView(Context context) {
		super(context);
	}

	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mOnScrollChangedListener = listener;
	}

	/** 已滚过view时, 滚回到view位于顶部处 */
	public void resetTopOffset(View view) {
		int top = topOf(view);
		if (getScrollY() > top) {
			scrollTo(0, top);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The list is rebuilt on every layout so that added, removed or moved sticky views are
		// seen; the children of a tagged view are not searched.
		mStickyViews.clear();
		if (getChildCount() > 0) {
			findStickyViews(getChildAt(0));
		}
		updateStuckView();
	}

	private void findStickyViews(View view) {
		if (STICKY_TAG.equals(view.getTag())) {
			mStickyViews.add(view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				findStickyViews(group.getChildAt(i));
			}
		}
	}

	/** view在滚动内容中的上边位置 */
	private int topOf(View view) {
		int top = 0;
		// Offsets are summed up the parent chain until this view is reached; for a view outside
		// this one, the sum runs to the root.
		while (view != null && view != this) {
			top += view.getTop();
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		return top;
	}

	private int leftOf(View view) {
		int left = 0;
		while (view != null && view != this) {
			left += view.getLeft();
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		return left;
	}

	private void updateStuckView() {
		View stuck = null;
		int nextTop = Integer.MAX_VALUE;
		for (View view : mStickyViews) {
			if (view.getVisibility() != VISIBLE) {
				continue;
			}
			int top = topOf(view);
			// Hidden sticky views are skipped. Of those already scrolled past, the one lowest in
			// the content sticks, and the nearest one below sets the push-up offset.
			if (top <= getScrollY()) {
				if (stuck == null || top > topOf(stuck)) {
					stuck = view;
				}
			} else {
				nextTop = Math.min(nextTop, top);
			}
		}
		mStuckView = stuck;
		// With scrollY 500, a stuck view 60 tall and the next sticky top at 530, the offset is 530
		// - 500 - 60 = -30, so the copy is drawn 30 pixels up.
		mStuckOffset = stuck == null ? 0 : Math.min(0, nextTop - getScrollY() - stuck.getHeight());
		invalidate();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateStuckView();
		if (mOnScrollChangedListener != null) {
			mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mStuckView != null) {
			canvas.save();
			canvas.translate(leftOf(mStuckView), getScrollY() + mStuckOffset);
			canvas.clipRect(0, 0, mStuckView.getWidth(), mStuckView.getHeight());
			// A white fill keeps the scrolled content from showing through a view that has no
			// background.
			if (mStuckView.getBackground() == null) {
				canvas.drawColor(Color.WHITE);
			}
			mStuckView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Only the down event decides, and the rest of the gesture follows it. The shift maps
			// y from the copy's place to the real view's place: the copy's top plus (topOf -
			// scrollY - offset) lands on the real view's top.
			mRedirectTouch = mStuckView != null && ev.getY() < mStuckOffset + mStuckView.getHeight();
			mTouchOffset = mRedirectTouch ? topOf(mStuckView) - getScrollY() - mStuckOffset : 0;
		}
		if (!mRedirectTouch) {
			return super.dispatchTouchEvent(ev);
		}
		ev.offsetLocation(0, mTouchOffset);
		boolean handled = super.dispatchTouchEvent(ev);
		ev.offsetLocation(0, -mTouchOffset);
		return handled;
	}

	public interface OnScrollChangedListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}
}
