/*
 * Relative layout that passes every size change to the resize listener and then judges keyboard
 * state from the tallest height it has seen so far. The keyboard listener is called only when that
 * judgement flips, so repeated resizes in one state stay silent.
 */
package com.sylarix.mobile.sanban.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根布局(RelativeLayout): 报告尺寸变化, 并据高度变小/恢复判断软键盘弹出(-3)与收起(-2)
 */
public class ResizeLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	private OnResizeListener mResizeListener;
	private onKybdsChangeListener mKeyboardListener;
	private int mMaxHeight;
	private boolean mKeyboardShown;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		mResizeListener = listener;
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		mKeyboardListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mResizeListener != null) {
			mResizeListener.OnResize(w, h, oldw, oldh);
		}
		// On the first call the peak becomes h and the result is hidden, which equals the initial
		// state, so no event is sent. With a peak of 1920, a new height of 1200 is below 1440, so
		// SHOW is sent.
		mMaxHeight = Math.max(mMaxHeight, h);
		// 高度比最大高度少四分之一以上视为软键盘弹出
		boolean shown = h < mMaxHeight * 3 / 4;
		if (shown != mKeyboardShown) {
			mKeyboardShown = shown;
			if (mKeyboardListener != null) {
				mKeyboardListener.onKeyBoardStateChange(shown ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
			}
		}
	}

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}
}
