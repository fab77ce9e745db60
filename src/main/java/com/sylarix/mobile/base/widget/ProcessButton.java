/*
 * Button that paints a filled bar behind its text, with the bar's width following the last value
 * given to onProgress. onProgress picks a state from that value, which sets the paint color and
 * possibly the text from XML attributes, then invalidates so onDraw draws the bar before the
 * button's own drawing. Colors default to transparent, so a state with no color attribute draws no
 * visible bar.
 */
package com.sylarix.mobile.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.sylarix.mobile.library.R;

/**
 * 带进度条的Button,进度条显示在Button的背景
 * 进度条的范围为 [mMinProgress --> mMaxProgress]
 * 方法 onProgress(int progress) 设定当前进度
 *
 *    如果进度 < mMinProgress : 按钮为错误状态
 *             progress = mMinProgress 按钮无进度
 *             progress = mMaxProgress 按钮为完成状态
 *             mMinProgress = 0, 当progress ∈ (0,mMaxProgress) 按钮显示进度
 */
public class ProcessButton extends Button {

    private CharSequence mNormalText;
    private CharSequence mLoadingText;
    private CharSequence mCompleteText;
    private CharSequence mErrorText;
    private int mProgress;
    private int mMinProgress;
    private int mMaxProgress;

    private int mColorProgress;
    private int mColorComplete;
    private int mColorError;

    private Paint mProgressPaint;

    public ProcessButton(Context context){
        this(context,null);
    }
    public ProcessButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProcessButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);

        // The range is fixed at 0 to 100 here; drawProgress divides by mMaxProgress, so it must
        // not be 0.
        mMinProgress = 0;
        mMaxProgress = 100;
        mNormalText = getText();
        mProgressPaint = new Paint();
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressPaint.setColor(Color.TRANSPARENT);
    }

    /**
     * 初始化颜色参数
     * @param context
     * @param attributeSet
     */
    private void initAttributes(Context context, AttributeSet attributeSet) {
        // Texts left unset come back null and colors default to transparent; the array is recycled
        // once read.
        TypedArray attr = context.obtainStyledAttributes(attributeSet, R.styleable.ProcessButton);
        mNormalText = getText().toString();
        mLoadingText = attr.getText(R.styleable.ProcessButton_pb_textProgress);
        mCompleteText = attr.getText(R.styleable.ProcessButton_pb_textComplete);
        mErrorText = attr.getText(R.styleable.ProcessButton_pb_textError);
        mColorProgress = attr.getColor(R.styleable.ProcessButton_pb_colorProgress, Color.TRANSPARENT);
        mColorComplete = attr.getColor(R.styleable.ProcessButton_pb_colorComplete, Color.TRANSPARENT);
        mColorError = attr.getColor(R.styleable.ProcessButton_pb_colorError, Color.TRANSPARENT);
        attr.recycle();
    }

    /**
     * 按钮更新进度
     * @param progress
     */
    public void onProgress(int progress) {
        mProgress = progress;
        // Order matters: equality with the ends is tested before the below-minimum check. With
        // 0..100, a value of 0 is normal, 100 is complete, -5 is error and 40 is in progress.
        if(mProgress == mMinProgress) {
            onNormalState();
        } else if(mProgress == mMaxProgress) {
            onCompleteState();
        } else if(mProgress < mMinProgress) {
            onErrorState();
        } else {
            onProgress();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn first so the button's text and content appear over the bar.
        drawProgress(canvas);
        super.onDraw(canvas);
    }

    /**
     * 按钮正常状态
     */
    private void onNormalState() {
        // Only the paint is cleared; the text set by an earlier state stays as it is.
        mProgressPaint.setColor(Color.TRANSPARENT);
    }

    /**
     * 按钮进度状态
     */
    private void onProgress() {
        mProgressPaint.setColor(mColorProgress);
        if(!TextUtils.isEmpty(mLoadingText)){
            setText(mLoadingText);
        }
    }

    /**
     * 按钮完成状态
     */
    private void onCompleteState() {
        mProgressPaint.setColor(mColorComplete);
        if(!TextUtils.isEmpty(mCompleteText)) {
            setText(mCompleteText);
        }
    }

    /**
     * 按钮加载错误状态
     */
    private void onErrorState() {
        mProgressPaint.setColor(mColorError);
        if(!TextUtils.isEmpty(mErrorText)) {
            setText(mErrorText);
        }
    }

    private void drawProgress(Canvas canvas) {
        // Width is the measured width scaled by mProgress over mMaxProgress. A value of 40 of 100
        // on a 200px button gives 80px, and the 1px inset leaves a rect from (1,1) to (79,
        // height-1).
        float scale = (float) mProgress / (float) mMaxProgress;
        int indicatorWidth = (int) (getMeasuredWidth() * scale);
        Rect rect = new Rect(0, 0, indicatorWidth, getMeasuredHeight());
        rect.inset(1, 1);
        canvas.drawRect(rect, mProgressPaint);
    }

}
