/*
 * Draws a price line through every element across the full width of the main area, with one
 * vertical volume line per element in the sub area; both grow up from the bottom with the
 * animator's phaseY. index2PosX spreads indices evenly over the width, and posX2Index inverts that
 * so drawTimeLabel can pick timestamps for evenly spaced intermediate labels. mainValue2PosY and
 * subValue2PosY return heights above the area bottom, which the callers subtract from the bottom.
 */
package com.sylarix.mobile.sanban.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.sylarix.mobile.sanban.chart.data.KXianElement;
import com.sylarix.mobile.sanban.chart.data.XianTuEntity;
import com.sylarix.mobile.sanban.utils.DrawUtils;

public class XianTuChart extends Chart<XianTuEntity> {

    // 默认的线条宽度
    private static final float DEFAULT_LINE_WIDTH = 1;

    /**
     * Reused across frames; drawMainChat rewinds it before rebuilding.
     */
    private Path mPriceLinePath;

    private Paint mPriceLinePaint;

    private Paint mVolumeLinePaint;

    public XianTuChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XianTuChart(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();

        float lineWidth = DrawUtils.dp2px(DEFAULT_LINE_WIDTH);
        mPriceLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPriceLinePaint.setStyle(Paint.Style.STROKE);
        mPriceLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mPriceLinePaint.setColor(0xFF047CC6);
        mPriceLinePaint.setStrokeWidth(lineWidth);

        mVolumeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mVolumeLinePaint.setStyle(Paint.Style.STROKE);
        mVolumeLinePaint.setColor(0xFF047CC6);
        mVolumeLinePaint.setStrokeWidth(lineWidth);

        mPriceLinePath = new Path();
    }

    @Override
    public void drawMainChartBackground(Canvas canvas) {
        super.drawMainChartBackground(canvas);
        // Passes only the interior count, leaving out the two edge labels drawn at the ends of the
        // time axis.
        int labelCount = xAxisLabelCount() - 2;
        if (isDrawGridLinesVertical()) {
            DrawUtils.drawGridLinesVertical(canvas, mMainChartRect, labelCount, mGridLinesPaint, DEFAULT_DASH_EFFECT);
        }
    }

    @Override
    public void drawTimeLabel(Canvas canvas) {
        if (mDataNotSet || mData.isEmpty()) {
            return;
        }

        int dataSize = mData.size();

        String date = mData.getElement(0).timestamp();
        DrawUtils.drawText(canvas, date, mTimeLabelRect, mTimeLabelPaint, DrawUtils.TextAlign.LEFT);
        // With one element the start and end coincide, so only the left label is drawn.
        if (dataSize == 1) {
            return;
        }
        date = mData.getElement(mData.size() - 1).timestamp();
        DrawUtils.drawText(canvas, date, mTimeLabelRect, mTimeLabelPaint, DrawUtils.TextAlign.RIGHT);

        int labelCount = xAxisLabelCount();
        // Intermediate labels need at least as many elements as labels; with fewer, neighbouring
        // labels could round to the same element.
        if (labelCount <= 2 || dataSize < labelCount) {
            return;
        }

        // Example: width 400 and labelCount 5 give seg 100, so labels sit at x 100, 200 and 300,
        // each showing the timestamp of the element posX2Index picks there.
        float seg = mTimeLabelRect.width() / (labelCount - 1);
        for (int i = 1; i <= (labelCount - 2); i++) {
            float posX = mTimeLabelRect.left + i * seg;
            int index = posX2Index(posX);
            DrawUtils.drawText(
                    canvas,
                    mData.getElement(index).timestamp(),
                    posX,
                    mTimeLabelRect.centerY(),
                    mTimeLabelPaint,
                    DrawUtils.TextAlign.CENTER
            );
        }
    }

    @Override
    public void drawLeftLabel(Canvas canvas) {
        int labelCount = mainLabelCount();
        float posX = mLeftLabelRect.left + mLabelPaddingH;
        String text = mValueFormatter.format(mData.priceMax());
        DrawUtils.drawText(
                canvas,
                text,
                posX,
                mMainChartRect.top + mLabelPaddingV,
                mLeftLabelPaint,
                DrawUtils.TextAlign.TOP
        );
        // Vertical positions use the main area height, while x comes from mLeftLabelRect;
        // intermediate labels sit half a vertical padding above their gap lines.
        float interval = mMainChartRect.height() / (labelCount - 1);
        for (int i = 1; i <= (labelCount - 2); i++) {
            text = mValueFormatter.format(mData.priceMax() - (i * mData.priceMaxSubMin() / (labelCount - 1)));
            DrawUtils.drawText(
                    canvas,
                    text,
                    posX,
                    mMainChartRect.top + i * interval - mLabelPaddingV / 2,
                    mLeftLabelPaint,
                    DrawUtils.TextAlign.BOTTOM
            );
        }
        text = mValueFormatter.format(mData.priceMin());
        DrawUtils.drawText(
                canvas,
                text,
                posX,
                mMainChartRect.bottom - mLabelPaddingV,
                mLeftLabelPaint,
                DrawUtils.TextAlign.BOTTOM
        );

        labelCount = subLabelCount();
        text = String.valueOf(mData.volumeMax());
    }

    @Override
    public void drawMainChat(Canvas canvas) {
        // rewind clears the points but keeps the path object for reuse.
        mPriceLinePath.rewind();
        KXianElement e;
        float posX;
        float posY;
        float phaseY = mAnimator.getPhaseY();

        for (int i = 0; i < mData.size(); i++) {
            e = mData.getElement(i);
            posX = index2PosX(i);
            // The height above the bottom is scaled by phaseY, so during the entry animation the
            // line rises from the bottom edge toward its final shape.
            posY = mMainChartRect.bottom - mainValue2PosY(e.price()) * phaseY;
            if (mPriceLinePath.isEmpty()) {
                mPriceLinePath.moveTo(posX, posY);
            } else {
                mPriceLinePath.lineTo(posX, posY);
            }
        }
        if (!mPriceLinePath.isEmpty()) {
            canvas.drawPath(mPriceLinePath, mPriceLinePaint);
        }
    }

    @Override
    public void drawSubChat(Canvas canvas) {
        KXianElement e;
        float posX;
        float posY;
        float phaseY = mAnimator.getPhaseY();
        for (int i = 0; i < mData.size(); i++) {
            e = mData.getElement(i);
            posX = index2PosX(i);
            posY = mSubChartRect.bottom - subValue2PosY(e.volume()) * phaseY;
            // Each volume is a single line from its scaled height down to one pixel above the sub
            // area bottom.
            canvas.drawLine(posX, posY, posX, mSubChartRect.bottom - 1, mVolumeLinePaint);
        }
    }

    private float index2PosX(int index) {
        float left = mMainChartRect.left;
        float width = mMainChartRect.width();
        // At least 1, so a single element sits at the left edge instead of dividing by zero.
        // Example: 241 elements over 480px put index 120 at left + 240.
        float total = Math.max(mData.size() - 1, 1);
        return left + (index * width / total);
    }

    private int posX2Index(float posX) {
        float delta = posX - mMainChartRect.left;
        // Rounds to the nearest element. Example: with 241 elements over 480px, x 101 from the
        // left gives round(50.25) = 50.
        return Math.round(delta * (mData.size() - 1) / mMainChartRect.width());
    }

    private float mainValue2PosY(double value) {
        // Height above the bottom in proportion to the price range, clamped to [1, height - 1].
        // Example: height 200, min 10, range 10 and price 12 give 40.
        float mainValueDis = (float) (mMainChartRect.height() * (value - mData.priceMin()) / mData.priceMaxSubMin());
        mainValueDis = Math.min(mainValueDis, mMainChartRect.height() - 1);
        mainValueDis = Math.max(mainValueDis, 1);
        return mainValueDis;
    }

    private float subValue2PosY(double value) {
        // Scaled from zero rather than from volumeMin, so each bar's height is proportional to its
        // volume; clamped to [1, height - 1] like prices.
        float subValueDis = (float) (mSubChartRect.height() * value / mData.volumeMax());
        subValueDis = Math.min(subValueDis, mSubChartRect.height() - 1);
        subValueDis = Math.max(subValueDis, 1);
        return subValueDis;
    }
}
