/*
 * Draws an intraday chart: a price line and an optional average-price line in the main area, one
 * volume bar per point in the sub area, fixed time labels along the bottom, and price and percent
 * labels at the sides. init builds the paints and paths that the draw methods reuse. The draw
 * methods read mData (price range, last close, volume maximum) and the rectangles and label paints
 * held by the base Chart. X comes from the element index over a fixed 240-step width. Y scales
 * each value into its rectangle, and the animator's phase multiplies that height.
 */
package com.sylarix.mobile.sanban.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.sanban.chart.data.FenShiElement;
import com.sylarix.mobile.sanban.chart.data.FenShiEntity;
import com.sylarix.mobile.sanban.utils.ColorUtils;
import com.sylarix.mobile.sanban.utils.DrawUtils;

public class FenShiChart extends Chart<FenShiEntity> {


    /**
     * Labels are spread evenly across the time label rectangle, and the array length also sets the
     * vertical grid line count, so adding a time changes both.
     */
    private static final String[] TRADE_TIMES = new String[]{
            "09:30",
            "10:30",
            "11:30",
            "14:00",
            "15:00"
    };

    private static final boolean DEFAULT_DRAW_AVEPRICE_LINE = true;

    private static final float DEFAULT_LINE_WIDTH = 1F;

    /**
     * When false, drawMainChat neither builds nor draws the average-price path.
     */
    private boolean isDrawAvePriceLine = true;

    private Paint mPriceLinePaint;
    private Paint mAvePriceLinePaint;

    private Paint mVolumeLinePaint;

    /**
     * Both paths are kept across frames and rewound at the start of each drawMainChat instead of
     * being reallocated.
     */
    private Path mPriceLinePath;
    private Path mAvePriceLinePath;

    public FenShiChart(Context context) {
        super(context);
    }

    public FenShiChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();

        // Converts 1 dp to pixels so line thickness follows screen density.
        float lineWidth = DrawUtils.dp2px(DEFAULT_LINE_WIDTH);

        mPriceLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPriceLinePaint.setStyle(Paint.Style.STROKE);
        // Round joins smooth the corners where consecutive price segments meet.
        mPriceLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mPriceLinePaint.setColor(0xFF047CC6);
        mPriceLinePaint.setStrokeWidth(lineWidth);

        mAvePriceLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAvePriceLinePaint.setStyle(Paint.Style.STROKE);
        mAvePriceLinePaint.setColor(0xFFE9409F);
        mAvePriceLinePaint.setStrokeWidth(lineWidth);

        mVolumeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mVolumeLinePaint.setStyle(Paint.Style.STROKE);
        mVolumeLinePaint.setColor(0xFF047CC6);
        mVolumeLinePaint.setStrokeWidth(lineWidth);

        mPriceLinePath = new Path();
        mAvePriceLinePath = new Path();
    }

    /**
     * Only stores the flag, which takes effect on the next drawMainChat; it does not request a
     * redraw.
     */
    public void setDrawAvePriceLine(boolean isDrawAvePriceLine) {
        this.isDrawAvePriceLine = isDrawAvePriceLine;
    }

    @Override
    public void drawMainChartBackground(Canvas canvas) {
        super.drawMainChartBackground(canvas);

        // With the five trade times this passes 3 as the line count.
        final int lineNum = TRADE_TIMES.length - 2;

        if (isDrawGridLinesVertical())
            DrawUtils.drawGridLinesVertical(canvas, mMainChartRect, lineNum, mGridLinesPaint, DEFAULT_DASH_EFFECT);
    }

    @Override
    public void drawTimeLabel(Canvas canvas) {
        final int labelNum = TRADE_TIMES.length;

        DrawUtils.drawText(canvas, TRADE_TIMES[0], mTimeLabelRect,
                mTimeLabelPaint, DrawUtils.TextAlign.LEFT
        );

        DrawUtils.drawText(canvas, TRADE_TIMES[labelNum - 1], mTimeLabelRect,
                mTimeLabelPaint, DrawUtils.TextAlign.RIGHT
        );

        // The first and last labels are already drawn at the edges. Middle labels go at equal
        // steps: width 400 with five labels gives interval 100, so labels sit at left+100, +200
        // and +300.
        if (labelNum > 2) {
            float interval = mTimeLabelRect.width() / ((float) (labelNum - 1));
            for (int i = 1; i < labelNum - 1; i++) {
                float posX = mTimeLabelRect.left + i * interval;
                float posY = mTimeLabelRect.centerY();

                DrawUtils.drawText(canvas, TRADE_TIMES[i], posX, posY,
                        mTimeLabelPaint,
                        DrawUtils.TextAlign.CENTER);
            }
        }
    }

    @Override
    public void drawLeftLabel(Canvas canvas) {
        // With mainLabelCount() of 5, div is 4 and div / 2 is 2. Each loop then runs only for i =
        // 1, giving five labels: max, max - range/4, midpoint, min + range/4 and min. An odd div
        // rounds div / 2 down, so fewer intermediate labels are drawn.
        final int div = mainLabelCount() - 1;
        float unit = mMainLeftLabelRect.height() / div;

        float labelX = mMainLeftLabelRect.left + mLabelPaddingH;
        double lastClose = mData.lastClose();
        double value;
        value = mData.priceMax();

        // Each label is coloured by the sign of its distance from the last close, so levels above
        // and below it differ in colour.
        mLeftLabelPaint.setColor(ColorUtils.getColor(value - lastClose));

        DrawUtils.drawText(canvas, mValueFormatter.format(value),
                        labelX, mMainLeftLabelRect.top + mLabelPaddingV,
                        mLeftLabelPaint,
                        DrawUtils.TextAlign.TOP);

        // Steps down from the top by one unit per label, with the value falling by range/div each
        // step.
        for (int i = 1; i < div / 2; i++) {
            value = mData.priceMax() - mData.priceMaxSubMin() * i / div;

            mLeftLabelPaint.setColor(ColorUtils.getColor(value - lastClose));

            DrawUtils.drawText(canvas, mValueFormatter.format(value),
                    labelX,
                    mMainLeftLabelRect.top + unit * i - mLabelPaddingV, //下
                    mLeftLabelPaint,
                    DrawUtils.TextAlign.BOTTOM);
        }

        // The middle label is computed as the mean of max and min and placed at the rectangle's
        // vertical centre, not reached by the loops.
        value = (mData.priceMax() + mData.priceMin()) / 2;
        mLeftLabelPaint.setColor(ColorUtils.getColor(value - lastClose));

        DrawUtils.drawText(canvas, mValueFormatter.format(value),
                labelX, mMainLeftLabelRect.centerY() - mLabelPaddingV,
                mLeftLabelPaint,
                DrawUtils.TextAlign.BOTTOM);

        // Mirrors the upper loop, stepping up from the bottom with the value rising from the
        // minimum.
        for (int i = 1; i < div / 2; i++) {
            value = mData.priceMin() + mData.priceMaxSubMin() * i / div;

            mLeftLabelPaint.setColor(ColorUtils.getColor(value - lastClose));

            DrawUtils.drawText(canvas, mValueFormatter.format(value),
                    labelX,
                    mMainLeftLabelRect.bottom - unit * i - mLabelPaddingV, //下
                    mLeftLabelPaint,
                    DrawUtils.TextAlign.BOTTOM);
        }

        value = mData.priceMin();
        mLeftLabelPaint.setColor(ColorUtils.getColor(value - lastClose));

        DrawUtils.drawText(canvas, mValueFormatter.format(value),
                labelX, mMainLeftLabelRect.bottom - mLabelPaddingV,
                mLeftLabelPaint,
                DrawUtils.TextAlign.BOTTOM);

        //===================================================================>绘制成交量左侧标签

        mLeftLabelPaint.setColor(ColorUtils.COLOR_UNCHANGE);

        // Only two volume labels are drawn, the maximum at the top and half of it at the centre,
        // both in the unchanged colour.
        DrawUtils.drawText(canvas, StringUtils.toChinaValue(mData.volumeMax()),
                labelX, mSubLeftLabelRect.top + mLabelPaddingV,
                mLeftLabelPaint,
                DrawUtils.TextAlign.TOP);

        DrawUtils.drawText(canvas, StringUtils.toChinaValue(mData.volumeMax() / 2),
                labelX, mSubLeftLabelRect.centerY() - mLabelPaddingV,
                mLeftLabelPaint,
                DrawUtils.TextAlign.BOTTOM);

    }

    @Override
    public void drawRightLabel(Canvas canvas) {
        final int div = mainLabelCount() - 1;
        float unit = mMainRightLabelRect.height() / div;

        // Labels are right-aligned at this x, inset by twice the horizontal padding.
        float labelX = mMainRightLabelRect.right - mLabelPaddingH * 2;
        double lastClose = mData.lastClose();
        double value;

        value = mData.priceMax();

        mRightLabelPaint.setColor(ColorUtils.getColor(value - lastClose));

        // The right side uses the same price levels and positions as the left, but each is shown
        // through percentOf against the last close.
        String label = percentOf(value, lastClose);
        DrawUtils.drawText(canvas, label,
                labelX, mMainRightLabelRect.top + mLabelPaddingV,
                mRightLabelPaint,
                DrawUtils.TextAlign.TOP | DrawUtils.TextAlign.RIGHT);

        for (int i = 1; i < div / 2; i++) {
            value = mData.priceMax() - mData.priceMaxSubMin() * i / div;

            mRightLabelPaint.setColor(ColorUtils.getColor(value - lastClose));

            DrawUtils.drawText(canvas, percentOf(value, lastClose),
                    labelX,
                    mMainRightLabelRect.top + unit * i - mLabelPaddingV,
                    mRightLabelPaint,
                    DrawUtils.TextAlign.BOTTOM | DrawUtils.TextAlign.RIGHT);
        }

        value = (mData.priceMax() + mData.priceMin()) / 2;
        mRightLabelPaint.setColor(ColorUtils.getColor(value - lastClose));
        DrawUtils.drawText(canvas, percentOf(value, lastClose),
                labelX, mMainRightLabelRect.centerY() - mLabelPaddingV,
                mRightLabelPaint,
                DrawUtils.TextAlign.BOTTOM | DrawUtils.TextAlign.RIGHT);

        for (int i = 1; i < div / 2; i++) {
            value = mData.priceMin() + mData.priceMaxSubMin() * i / div;

            mRightLabelPaint.setColor(ColorUtils.getColor(value - lastClose));
            DrawUtils.drawText(canvas, percentOf(value, lastClose),
                    labelX,
                    mMainRightLabelRect.bottom - unit * i - mLabelPaddingV, //下
                    mRightLabelPaint,
                    DrawUtils.TextAlign.BOTTOM | DrawUtils.TextAlign.RIGHT);
        }

        value = mData.priceMin();
        mRightLabelPaint.setColor(ColorUtils.getColor(value - lastClose));
        DrawUtils.drawText(canvas, percentOf(value, lastClose),
                labelX, mMainRightLabelRect.bottom - mLabelPaddingV,
                mRightLabelPaint,
                DrawUtils.TextAlign.BOTTOM | DrawUtils.TextAlign.RIGHT);
    }

    @Override
    public void drawMainChat(Canvas canvas) {
        // Without rewinding, points from the previous frame would stay in the paths and the lines
        // would be drawn twice.
        mPriceLinePath.rewind();
        mAvePriceLinePath.rewind();

        // The phase scales each point's height above the bottom: at 0.5 a point 100 px up is drawn
        // 50 px up, so the lines rise during animation.
        final float phaseY = mAnimator.getPhaseY();

        for (int index = 0; index < mData.size(); index++) {
            FenShiElement e = mData.getElement(index);
            float startX = index2PosX(index);

            float priceY = mMainChartRect.bottom - mainValue2PosY(e.price()) * phaseY;

            // The first point starts the path with moveTo so no segment is drawn from the path
            // origin.
            if (mPriceLinePath.isEmpty())
                mPriceLinePath.moveTo(startX, priceY);
            else
                mPriceLinePath.lineTo(startX, priceY);

            if (isDrawAvePriceLine) {
                float avePriceY = mMainChartRect.bottom - mainValue2PosY(e.avePrice()) * phaseY;

                if (mAvePriceLinePath.isEmpty())
                    mAvePriceLinePath.moveTo(startX, avePriceY);
                else
                    mAvePriceLinePath.lineTo(startX, avePriceY);

            }
        }

        // The average line is drawn first so the price line paints over it where they cross.
        if (isDrawAvePriceLine && !mAvePriceLinePath.isEmpty())
            canvas.drawPath(mAvePriceLinePath, mAvePriceLinePaint);

        if (!mPriceLinePath.isEmpty()) {
            canvas.drawPath(mPriceLinePath, mPriceLinePaint);
        }
    }

    @Override
    public void drawSubChat(Canvas canvas) {
        // The first bar is compared with the previous close; after that each bar is compared with
        // the element before it through last.
        double last = mData.lastClose();
        final float phaseY = mAnimator.getPhaseY();

        for (int index = 0; index < mData.size(); index++) {
            FenShiElement e = mData.getElement(index);

            float x = index2PosX(index);
            float y = mSubChartRect.bottom - subValue2PosY(e.volume()) * phaseY;

            mVolumeLinePaint.setColor(ColorUtils.getColor(e.price(), last));

            // Each bar is a vertical line from the scaled volume height down to one pixel above
            // the sub rectangle's bottom.
            canvas.drawLine(x, y, x, mSubChartRect.bottom - 1, mVolumeLinePaint);

            last = e.price();
        }
    }

    /**
     * Maps indices onto 240 equal steps: with width 480, index 120 lands at left+240 and index 240
     * at the right edge.
     */
    private float index2PosX(int index) {
        return mMainChartRect.left + mMainChartRect.width() * index / 240F;
    }

    private float mainValue2PosY(double value) {
        // Scales the price's offset from the minimum by the range. For example, height 200, min
        // 10, range 2 and price 11 give 100. The result is clamped to between 1 and height-1 so
        // lines stay inside the rectangle.
        float mainValueDis = (float) (mMainChartRect.height() * (value - mData.priceMin()) / mData.priceMaxSubMin());
        return Math.max(Math.min(mainValueDis, mMainChartRect.height() - 1), 1);
    }

    private float subValue2PosY(double value) {
        // Volume is scaled from zero against the maximum: height 100, max 5000 and volume 2500
        // give 50. The clamp keeps even a zero volume at least 1 px tall.
        float subValueDis = (float) (mSubChartRect.height() * value / mData.volumeMax());
        return Math.max(Math.min(subValueDis, mSubChartRect.height() - 1), 1);
    }
}
