/*
 * A base Android view group for stock-style charts that paints everything into an off-screen
 * bitmap and then copies that bitmap to the screen. setData recomputes the data's max and min, may
 * start a 400 ms Y animation on the first set, and asks for a redraw, while a size change
 * allocates the bitmap and marks the layout stale. On the next draw, calcOffsets splits the bitmap
 * into a main chart, a sub chart below it, time and info strips between them and label strips
 * around them, and the draw hooks then paint into those rectangles. Subclasses change sizes, flags
 * and what each area shows by overriding the ChartLayoutInterface hooks.
 */
package com.sylarix.mobile.sanban.chart;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.sylarix.mobile.base.utils.DefaultPercentFormatter;
import com.sylarix.mobile.base.utils.DefaultValueFormatter;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.ValueFormatter;
import com.sylarix.mobile.sanban.chart.data.ChartElement;
import com.sylarix.mobile.sanban.chart.data.ChartEntity;
import com.sylarix.mobile.sanban.utils.DrawUtils;

@SuppressLint("NewApi")
public abstract class Chart<T extends ChartEntity<? extends ChartElement>> extends ViewGroup implements ChartLayoutInterface  {
    /**
     * Uses the runtime subclass's simple name, so log lines show the concrete chart type.
     */
    final protected String TAG = getClass().getSimpleName();

    /**
     * Three pixels on, three off; static, so every chart shares the one effect.
     */
    protected static final DashPathEffect DEFAULT_DASH_EFFECT = new DashPathEffect(new float[] {3f, 3f, 3f, 3f}, 0f);

    /**
     * Horizontal grid lines are drawn only when a label count is at least one more than this, i.e.
     * three or more.
     */
    private static final int MIN_LABEL_COUNT = 2;

    /**
     * Share of the height left after the label strips that goes to the main chart when the sub
     * chart is shown; the rest goes to the sub chart.
     */
    private static final float DEFAULT_MAIN_CHAT_RECT_WEIGHT = 0.68f;

    private static final int DEFAULT_MAIN_LABEL_COUNT = 5;

    private static final int DEFAULT_SUB_LABEL_COUNT = 3;

    private static final int DEFAULT_XAXIS_LABEL_COUNT = 5;

    private static final boolean DEFAULT_IS_DRAW_SUB_CHAT = true;

    protected T mData;

    /**
     * Stays true until non-empty data is set; while true, onDraw paints only backgrounds and the
     * time label.
     */
    protected boolean mDataNotSet = true;

    /**
     * True when the latest setData replaced null data; isShowFirstAnimation returns it to decide
     * whether to animate.
     */
    protected boolean mFirstDataSet = false;

    private static final boolean DEFAULT_IS_SHOW_FIRST_ANIMATION = true;

    private static final float DEFAULT_OFFSET = 1f;

    /**
     * Margins in pixels between the bitmap edges and the chart layout, converted from
     * DEFAULT_OFFSET dp in init.
     */
    protected float mOffsetX, mOffsetY;

    protected float mLabelPaddingH, mLabelPaddingV;

    /**
     * Bitmap bounds minus the four offsets; every other rectangle is derived from it in
     * calcOffsets.
     */
    protected RectF mRect;

    protected RectF mTopLabelRect;

    protected RectF mBottomLabelRect;

    protected RectF mBottomLeftLabelRect;

    protected RectF mLeftLabelRect;

    protected RectF mRightLabelRect;

    protected RectF mMainLeftLabelRect;

    protected RectF mMainRightLabelRect;

    protected RectF mMainChartRect;

    protected RectF mSubLeftLabelRect;

    protected RectF mSubRightLabelRect;

    protected RectF mSubChartRect;

    protected RectF mTimeLabelRect;

    protected RectF mInfoLabelRect;

    private static final boolean DEFAULT_IS_DRAW_BORDER = true;

    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;

    private static final float DEFAULT_BORDER_WIDTH = 2f;

    protected Paint mBorderPaint;

    private static final boolean DEFAULT_IS_DRAW_GRID_LINES = true;

    private static final int DEFAULT_GRID_LINES_COLOR = Color.rgb(0x5b, 0x5b, 0x5b);

    private static final float DEFAULT_GRID_LINES_WIDTH = 1f;

    protected Paint mGridLinesPaint;

    private static final boolean DEFAULT_IS_DRAW_DASH_GRID_LINES = true;

    private static final float DEFAULT_LABEL_TEXT_SIZE = 12f;

    private static final float DEFAULT_TIME_LABEL_TEXT_SIZE = 10f;

    private static final float DEFAULT_LABEL_PADDING = 2f;

    private static final int DEFAULT_LABEL_TEXT_COLOR = Color.BLACK;

    protected Paint mLeftLabelPaint;

    protected Paint mTopLabelPaint;

    protected Paint mRightLabelPaint;

    protected Paint mBottomLabelPaint;

    protected Paint mTimeLabelPaint;

    protected Paint mInfoLabePaint;

    /**
     * Bound to mBitmap in onSizeChanged; every draw hook receives this canvas, not the view's own.
     */
    protected Canvas mBitmapCanvas = new Canvas();

    protected Bitmap mBitmap;

    protected Paint mBitmapPaint;

    protected ChartAnimator mAnimator;

    /**
     * Cleared by setData and by a bitmap resize so the next onDraw rebuilds all rectangles.
     */
    protected boolean mOffsetsCalculated = false;

    /**
     * Two fraction digits for prices, zero for integer values, and two for percentages.
     */
    protected ValueFormatter mValueFormatter = new DefaultValueFormatter(2);

    protected ValueFormatter mIntegerFormatter = new DefaultValueFormatter(0);

    protected ValueFormatter mPercentFormatter = new DefaultPercentFormatter(2);

    /**
     * Each constructor runs DrawUtils.init before this, ahead of every dp2px call here.
     */
    protected void init() {

        // ViewGroup skips onDraw by default; this makes onDraw run.
        setWillNotDraw(false);

        float offset = DEFAULT_OFFSET;
        offset = DrawUtils.dp2px(offset);
        mOffsetX = offset;
        mOffsetY = offset;

        float labelPadding = DEFAULT_LABEL_PADDING;
        labelPadding = DrawUtils.dp2px(labelPadding);
        mLabelPaddingH = labelPadding;
        mLabelPaddingV = labelPadding;

        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(DEFAULT_BORDER_COLOR);
        // Border and grid widths are raw pixels, unlike text sizes and offsets, which are
        // converted from dp.
        mBorderPaint.setStrokeWidth(DEFAULT_BORDER_WIDTH);

        mGridLinesPaint = new Paint();
        mGridLinesPaint.setStyle(Paint.Style.STROKE);
        mGridLinesPaint.setColor(DEFAULT_GRID_LINES_COLOR);
        mGridLinesPaint.setStrokeWidth(DEFAULT_GRID_LINES_WIDTH);

        float textSize = DEFAULT_LABEL_TEXT_SIZE;
        textSize = DrawUtils.dp2px(textSize);

        mLeftLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLeftLabelPaint.setColor(DEFAULT_LABEL_TEXT_COLOR);
        mLeftLabelPaint.setTextSize(textSize);

        mTopLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTopLabelPaint.setColor(DEFAULT_LABEL_TEXT_COLOR);
        mTopLabelPaint.setTextSize(textSize);

        mRightLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRightLabelPaint.setColor(DEFAULT_LABEL_TEXT_COLOR);
        mRightLabelPaint.setTextSize(textSize);

        mBottomLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBottomLabelPaint.setColor(DEFAULT_LABEL_TEXT_COLOR);
        mBottomLabelPaint.setTextSize(textSize);

        mInfoLabePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoLabePaint.setColor(DEFAULT_LABEL_TEXT_COLOR);
        mInfoLabePaint.setTextSize(textSize);

        mTimeLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTimeLabelPaint.setColor(DEFAULT_LABEL_TEXT_COLOR);
        mTimeLabelPaint.setTextSize(DrawUtils.dp2px(DEFAULT_TIME_LABEL_TEXT_SIZE));

        mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

        // ValueAnimator exists only from Honeycomb on; there the listener posts an invalidate on
        // every frame so the chart redraws while the animation runs, and postInvalidate may be
        // called off the UI thread.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

            mAnimator = new ChartAnimator();
        } else {

            mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    postInvalidate();
                }
            });
        }
    }

    public Chart(Context context) {
        super(context);
        DrawUtils.init(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        DrawUtils.init(context);
        init();
    }

    public boolean isDataNotSet() {
        return mDataNotSet;
    }

    /**
     * Null is ignored. The flags are set before notifyDataSetChanged and before
     * isShowFirstAnimation reads mFirstDataSet, so only the first non-null data animates by
     * default; empty data leaves mDataNotSet true and skips the series and labels.
     */
    public void setData(T data) {

        if(data != null) {
            this.mFirstDataSet = mData==null;
            this.mDataNotSet = data.isEmpty();
            this.mOffsetsCalculated = false;
            this.mData = data;

            notifyDataSetChanged();

            if(isShowFirstAnimation()) {
                showAnimation();
            }

            invalidate();
        }
    }

    /**
     * Entry point for subclasses to refresh derived values; mData must already be set.
     */
    public void notifyDataSetChanged() {
        mData.calcMaxAndMin();
    }

    public void showAnimation() {
        mAnimator.animateY(400);
    }

    /**
     * Each child is laid out with the same l, t, r, b this view received.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            getChildAt(i).layout(l, t, r, b);
        }
    }

    /**
     * Zero sizes are skipped. A bitmap of the same size is kept and the method returns before
     * super; a different size recycles the old bitmap, creates an ARGB_8888 one of the new size,
     * rebinds the canvas and marks the layout stale.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        L.i(TAG, "onSizeChanged");
        if (w > 0 && h > 0) {
            if (mBitmap != null) {
                if (mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
                    mBitmap.recycle();
                } else {
                    return;
                }
            }
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mBitmapCanvas.setBitmap(mBitmap);
            mOffsetsCalculated = false;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * The layout is computed lazily on the first draw after a change. The bitmap is cleared to
     * transparent so no earlier frame shows through; backgrounds and the time label come first,
     * then series and labels in a fixed order, each later call painting over earlier ones, and the
     * finished bitmap is copied at 0,0.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(!mOffsetsCalculated) {
            calcOffsets();
            mOffsetsCalculated = true;
        }

        mBitmap.eraseColor(Color.TRANSPARENT);

        drawMainChartBackground(mBitmapCanvas);

        if(isDrawSubChat()) {
            drawSubChatBackground(mBitmapCanvas);
        }
        drawTimeLabel(mBitmapCanvas);

        if(!mDataNotSet) {
            drawMainChat(mBitmapCanvas);

            if(isDrawSubChat()) {
                drawSubChat(mBitmapCanvas);
            }
            drawTopLabel(mBitmapCanvas);
            drawLeftLabel(mBitmapCanvas);
            drawRightLabel(mBitmapCanvas);

            drawBottomLabel(mBitmapCanvas);
            drawInfoLabel(mBitmapCanvas);
        }

        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    /**
     * Does nothing until onSizeChanged has created the bitmap. Example: a 1000x600 bitmap with 3
     * px offsets gives mRect 3..997 by 3..597, height 594; with a 54 px time strip and no top,
     * bottom or info strips, 540 remains, split 0.68 into a main chart 367.2 high (3 to 370.2) and
     * a sub chart 172.8 high (424.2 to 597), with the time strip from 370.2 to 424.2.
     */
    protected void calcOffsets() {
        if(mBitmap != null) {
            float offsetTop = chartOffsetTop();
            float offsetBottom = chartOffsetBottom();
            float offsetLeft = chartOffsetLeft();
            float offsetRight = chartOffsetRight();

            mRect = new RectF(0f, 0f, mBitmap.getWidth(), mBitmap.getHeight());
            mRect.top += offsetTop;
            mRect.bottom -= offsetBottom;
            mRect.left += offsetLeft;
            mRect.right -= offsetRight;

            boolean isDrawLeftLabelInside = isDrawLeftLabelInside();
            boolean isDrawRightLabelInside = isDrawRightLabelInside();

            float labelMaxLeftWidth = calcLeftLabelMaxWidth();
            float labelMaxRightWidth = calcRightLabelMaxWidth();
            float labelMaxTopHeight = calcTopLabelMaxHeight();
            float labelMaxBottomHeight = calcBottomLabelMaxHeight();
            float labelMaxTimeHeight = calcTimeLabelMaxHeight();

            float labelMaxInfoHeight = calcInfoLabelMaxHeight();

            // Despite its name this is the height shared by the main and sub charts together.
            float mainChartRectHeight = mRect.height() - (labelMaxTopHeight + labelMaxBottomHeight + labelMaxTimeHeight + labelMaxInfoHeight);
            float mainChartHeightWeight = mainChartRectWeight();

            float mainRectHeight = mainChartRectHeight * mainChartHeightWeight;
            float subRectHeight = mainChartRectHeight - mainRectHeight;

            mTopLabelRect = new RectF();
            // With inside labels the top strip spans the full width; otherwise it starts after the
            // left label width and ends before the right one.
            mTopLabelRect.set(mRect.left + (isDrawLeftLabelInside ? 0 : labelMaxLeftWidth), mRect.top, mRect.right - (isDrawRightLabelInside ? 0 : labelMaxRightWidth), mRect.top + labelMaxTopHeight);

            mBottomLabelRect = new RectF();
            mBottomLabelRect.set(mTopLabelRect.left, mRect.bottom - labelMaxBottomHeight, mTopLabelRect.right, mRect.bottom);

            mLeftLabelRect = new RectF();
            mLeftLabelRect.set(mRect.left, mTopLabelRect.bottom, mRect.left + labelMaxLeftWidth, mBottomLabelRect.top);

            mRightLabelRect = new RectF();
            mRightLabelRect.set(mRect.right - labelMaxRightWidth, mTopLabelRect.bottom, mRect.right, mBottomLabelRect.top);

            mMainChartRect = new RectF();
            // With inside labels the main chart spans the full width and the label rectangles
            // overlap it.
            mMainChartRect.set(isDrawLeftLabelInside ? mRect.left : mLeftLabelRect.right, mTopLabelRect.bottom, isDrawRightLabelInside ? mRect.right : mRightLabelRect.left, mTopLabelRect.bottom + mainRectHeight);

            mMainLeftLabelRect = new RectF();
            mMainLeftLabelRect.set(mLeftLabelRect.left, mMainChartRect.top, mLeftLabelRect.right, mMainChartRect.bottom);

            mMainRightLabelRect = new RectF();
            mMainRightLabelRect.set(mRightLabelRect.left, mMainChartRect.top, mRightLabelRect.right, mMainChartRect.bottom);

            mSubChartRect = new RectF();
            // The sub chart is anchored to the top of the bottom label strip and grows upward by
            // its share.
            mSubChartRect.set(mMainChartRect.left, mBottomLabelRect.top - subRectHeight, mMainChartRect.right, mBottomLabelRect.top);

            mSubLeftLabelRect = new RectF();
            mSubLeftLabelRect.set(mLeftLabelRect.left, mSubChartRect.top, mLeftLabelRect.right, mSubChartRect.bottom);

            mSubRightLabelRect = new RectF();
            mSubRightLabelRect.set(mRightLabelRect.left, mSubChartRect.top, mRightLabelRect.right, mSubChartRect.bottom);

            mTimeLabelRect = new RectF();
            // The time strip sits directly below the main chart.
            mTimeLabelRect.set(mMainChartRect.left, mMainChartRect.bottom, mMainChartRect.right, mMainChartRect.bottom + labelMaxTimeHeight);

            mInfoLabelRect = new RectF();
            // The info strip sits directly above the sub chart, so both strips lie between the two
            // charts.
            mInfoLabelRect.set(mMainChartRect.left, mSubChartRect.top - labelMaxInfoHeight, mMainChartRect.right, mSubChartRect.top);

        }
    }

    @Override
    public float chartOffsetTop() {
        return mOffsetY;
    }

    @Override
    public float chartOffsetBottom() {
        return mOffsetY;
    }

    @Override
    public float chartOffsetLeft() {
        return mOffsetX;
    }

    @Override
    public float chartOffsetRight() {
        return mOffsetX;
    }

    @Override
    public float labelPaddingHorizontal() {
        return mLabelPaddingH;
    }

    @Override
    public float labelPaddingVertical() {
        return mLabelPaddingV;
    }

    @Override
    public float calcLeftLabelMaxWidth() {
        // Width of a template such as 123.45 in the label paint, used as the widest expected left
        // label.
        return DrawUtils.calcTextWidth(mLeftLabelPaint, "###.##");
    }

    @Override
    public float calcRightLabelMaxWidth() {
        return DrawUtils.calcTextWidth(mRightLabelPaint, "###.##");
    }

    /**
     * The base layout reserves no top, bottom or info strip.
     */
    @Override
    public float calcTopLabelMaxHeight() {
        return 0f;
    }

    @Override
    public float calcBottomLabelMaxHeight() {
        return 0f;
    }

    @Override
    public float calcTimeLabelMaxHeight() {
        // Text height plus four vertical paddings, never below 54 px; e.g. a 30 px text with 6 px
        // padding gives 30 + 24 = 54.
        return Math.max(DrawUtils.calcTextHeight(mTimeLabelPaint) + labelPaddingVertical() * 4, 54f);
    }

    @Override
    public float calcInfoLabelMaxHeight() {
        return 0f;
    }

    @Override
    public float mainChartRectWeight() {
        // With no sub chart, the main chart takes the whole shared height.
        return !isDrawSubChat()?1f:DEFAULT_MAIN_CHAT_RECT_WEIGHT;
    }

    @Override
    public int mainLabelCount() {
        return DEFAULT_MAIN_LABEL_COUNT;
    }

    @Override
    public int subLabelCount() {
        return DEFAULT_SUB_LABEL_COUNT;
    }

    @Override
    public int xAxisLabelCount() {
        return DEFAULT_XAXIS_LABEL_COUNT;
    }

    @Override
    public boolean isDrawBorder() {
        return DEFAULT_IS_DRAW_BORDER;
    }

    @Override
    public boolean isDrawGridLinesHorizontal() {
        return DEFAULT_IS_DRAW_GRID_LINES;
    }

    @Override
    public boolean isDrawGridLinesVertical() {
        return DEFAULT_IS_DRAW_GRID_LINES;
    }

    @Override
    public boolean isDrawDashGridLines() {
        return DEFAULT_IS_DRAW_DASH_GRID_LINES;
    }

    /**
     * Labels drawn inside reserve no horizontal room for the chart.
     */
    @Override
    public boolean isDrawLeftLabelInside() {
        return true;
    }

    @Override
    public boolean isDrawRightLabelInside() {
        return true;
    }

    @Override
    public boolean isDrawSubChat() {
        return DEFAULT_IS_DRAW_SUB_CHAT;
    }

    @Override
    public boolean isShowFirstAnimation() {
        return mFirstDataSet;
    }

    /**
     * With the default five main labels, three horizontal lines are requested; a count below three
     * draws none. The border is stroked here as a rectangle around the main chart.
     */
    @Override
    public void drawMainChartBackground(Canvas canvas) {
        canvas.drawRect(mMainChartRect, mBorderPaint);

        // Null gives solid grid lines.
        DashPathEffect dashPathEffect = isDrawDashGridLines()?DEFAULT_DASH_EFFECT:null;

        if(isDrawGridLinesHorizontal()) {
            int mainLabelCount = mainLabelCount();
            if(mainLabelCount>=MIN_LABEL_COUNT + 1) {
                DrawUtils.drawGridLinesHorizontal(canvas, mMainChartRect, mainLabelCount - 2, mGridLinesPaint, dashPathEffect);
            }
        }
    }

    /**
     * Series hooks are empty here; onDraw calls them only when non-empty data is set.
     */
    @Override
    public void drawMainChat(Canvas canvas) {
    }

    /**
     * Same as the main background; the default three sub labels request one grid line.
     */
    @Override
    public void drawSubChatBackground(Canvas canvas) {
        canvas.drawRect(mSubChartRect, mBorderPaint);

        DashPathEffect dashPathEffect = isDrawDashGridLines()?DEFAULT_DASH_EFFECT:null;

        if(isDrawGridLinesHorizontal()) {
            int subLabelCount = subLabelCount();
            if(subLabelCount>=MIN_LABEL_COUNT + 1) {
                DrawUtils.drawGridLinesHorizontal(canvas, mSubChartRect, subLabelCount - 2, mGridLinesPaint, dashPathEffect);
            }
        }
    }

    @Override
    public void drawSubChat(Canvas canvas) {
    }

    @Override
    public void drawTopLabel(Canvas canvas) {
    }

    @Override
    public void drawBottomLabel(Canvas canvas) {
    }

    @Override
    public void drawLeftLabel(Canvas canvas) {
    }

    @Override
    public void drawRightLabel(Canvas canvas) {
    }

    /**
     * Called even without data, after the backgrounds.
     */
    @Override
    public void drawTimeLabel(Canvas canvas) {
    }

    @Override
    public void drawInfoLabel(Canvas canvas) {
    }

    /**
     * Relative change from orgin to value, passed to the percent formatter; e.g. value 11, orgin
     * 10 passes 0.1. Returns an empty string when either argument is zero.
     */
    public String percentOf(double value, double orgin) {
        return orgin == 0f || value == 0f?"":mPercentFormatter.format((value - orgin)/orgin);
    }

    /**
     * RGB_565 has no alpha, so the background drawable, or white without one, is painted first,
     * and draw then runs the full view drawing, including onDraw, over it.
     */
    public Bitmap getChartBitmap() {
        Bitmap returnedBitmap = Bitmap.createBitmap(this.getWidth(),
                this.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = this.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        this.draw(canvas);
        return returnedBitmap;
    }
}
