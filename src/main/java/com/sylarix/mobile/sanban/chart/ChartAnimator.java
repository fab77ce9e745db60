/*
 * Drives a vertical grow-in from 0 to 1 for a chart and asks the listener to redraw on each frame.
 */
package com.sylarix.mobile.sanban.chart;

import android.animation.ValueAnimator;

/**
 * 图表Y方向的展开动画: phaseY从0到1, 每帧通知监听者重绘; 无监听者时不做动画(phaseY为1)
 */
public class ChartAnimator {

    private ValueAnimator.AnimatorUpdateListener mListener;
    /**
     * It starts at 1, so a chart drawn without animating appears at full height.
     */
    private float mPhaseY = 1f;

    public ChartAnimator() {
    }

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    public void animateY(int durationMillis) {
        // Without a listener nothing would redraw, so no animation starts and phaseY keeps its
        // current value.
        if (mListener == null) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The phase is stored before the listener runs, so the redraw reads the new value;
                // the last frame leaves it at 1.
                mPhaseY = (Float) animation.getAnimatedValue();
                mListener.onAnimationUpdate(animation);
            }
        });
        animator.start();
    }

    public float getPhaseY() {
        return mPhaseY;
    }
}
