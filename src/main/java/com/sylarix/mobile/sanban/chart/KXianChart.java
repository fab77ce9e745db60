/*
 * Draws a candlestick chart over a scrolling window of the data, with moving-average lines in the
 * main area and volume bars plus two volume lines in the sub area. notifyDataSetChanged fixes the
 * window so the newest elements fill the right side, sets the indicators and asks the entity for
 * the price and volume range of that window only. Every draw method then walks
 * mStartIndex..mEndIndex, mapping indices through index2PosX and values through value2PosY. The
 * window needs mMainChartRect, so it is computed only after calcOffsets has laid out the areas.
 * mPriceLinePaint is shared by candles, bars and lines, so each step sets its own color and style
 * before drawing.
 */
package com.sylarix.mobile.sanban.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.sanban.chart.data.KXianElement;
import com.sylarix.mobile.sanban.chart.data.KXianEntity;
import com.sylarix.mobile.sanban.utils.ColorUtils;
import com.sylarix.mobile.sanban.utils.DrawUtils;

public class KXianChart extends Chart<KXianEntity> {

    // 默认的K线柱的宽度 8dp
    private static final float DEFAULT_KLINE_RECT_WIDTH = 8;

    // 默认的线条宽度
    private static final float DEFAULT_LINE_WIDTH = 1;

    /**
     * Marks that no element is selected, so drawTopLabel falls back to the last element.
     */
    private static final int INVALID_INDEX_POS = -1;

    private Paint mPriceLinePaint;

    private Paint mVolumeLinePaint;

    private float mKLineRectWidth;

    private float mLineWidth;

    // K线图中一次最多显示个数
    private int mKLineNum;

    // 当前显示的 k线索引的范围
    private int mStartIndex;

    private int mEndIndex;

    /**
     * Data index drawn at the left edge of the main area; index2PosX and posX2Index measure from
     * it.
     */
    private int mIndexOffset;

    private boolean mDrawIndex = false;

    /**
     * Selected element for the top label, or INVALID_INDEX_POS; reset to none whenever the window
     * is recomputed.
     */
    private int mIndexPos = INVALID_INDEX_POS;

    // 指标线颜色
    private int colorLine1 = Color.BLACK;

    private int colorLine2 = 0xFF2D1DDE;

    private int colorLine3 = 0xFFC546B8;

    // K线颜色
    private int colorRise;
    private int colorFall;

    /**
     * Indicator types pushed into the entity on each notifyDataSetChanged; only MA and VOL have
     * drawing code here.
     */
    private KXianEntity.INDICATOR_TYPE mMainIndicatorType = KXianEntity.INDICATOR_TYPE.MA;
    private KXianEntity.INDICATOR_TYPE mSubIndicatorType = KXianEntity.INDICATOR_TYPE.VOL;

    public KXianChart(Context context) {
        super(context);
    }

    public KXianChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isShowFirstAnimation() {
        // Candles are drawn at full height at once; nothing in this class reads the animator
        // phase.
        return false;
    }

    @Override
    protected void init() {
        super.init();

        mKLineRectWidth = DrawUtils.dp2px(DEFAULT_KLINE_RECT_WIDTH);
        mLineWidth = DrawUtils.dp2px(DEFAULT_LINE_WIDTH);
        mPriceLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPriceLinePaint.setStyle(Paint.Style.STROKE);
        mPriceLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mPriceLinePaint.setStrokeWidth(mLineWidth);

        mVolumeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mVolumeLinePaint.setStyle(Paint.Style.STROKE);
        mVolumeLinePaint.setColor(0xFF047CC6);
        mVolumeLinePaint.setStrokeWidth(mLineWidth);
        colorRise = ColorUtils.COLOR_RISE;
        colorFall = ColorUtils.COLOR_FALL;
    }

    @Override
    public float calcTopLabelMaxHeight() {
        // Reserves one line of top-label text plus the vertical label padding above and below it.
        return DrawUtils.calcTextHeight(mTopLabelPaint) + labelPaddingVertical() * 2;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mMainChartRect == null) {
            return; // 未绘制过: 区域在首次绘制时算出, 再由 calcOffsets 计算
        }
        mDrawIndex = false;
        mIndexPos = INVALID_INDEX_POS;
        // Example: a 300px main area with 24px candles (8dp at density 3) gives mKLineNum 12; with
        // 50 elements the offset is 38 and the window is 38..49, while with 5 elements the offset
        // is 0 and the window is 0..4, leaving the right part empty.
        mKLineNum = (int) (mMainChartRect.width() / mKLineRectWidth);
        mIndexOffset = Math.max(mData.size() - mKLineNum, 0);
        mStartIndex = mIndexOffset;
        // The min keeps mEndIndex inside the data when there are fewer elements than mKLineNum.
        mEndIndex = Math.min(mIndexOffset + mKLineNum - 1, mData.size() - 1);
        mData.setMainIndicator(mMainIndicatorType);
        mData.setSubIndicator(mSubIndicatorType);
        // The range covers the visible window only, so the price and volume scales fit what is on
        // screen.
        mData.calcMaxAndMin(mStartIndex, mEndIndex);
    }

    @Override
    protected void calcOffsets() {
        // The base class computes mMainChartRect and the other areas first; the window computation
        // below needs the main area width.
        super.calcOffsets();
        if (mData != null) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void drawTimeLabel(Canvas canvas) {
        if (mDataNotSet || mData.isEmpty()) {
            return;
        }
        // Start and end timestamps come from the visible window, not the whole data set.
        String date = mData.getElement(mStartIndex).timestamp();
        DrawUtils.drawText(canvas, date, mTimeLabelRect, mTimeLabelPaint, DrawUtils.TextAlign.LEFT);
        // When one element is visible, only the left label is drawn, so the same date is not shown
        // twice.
        if (mEndIndex != mStartIndex) {
            date = mData.getElement(mEndIndex).timestamp();
            DrawUtils.drawText(canvas, date, mTimeLabelRect, mTimeLabelPaint, DrawUtils.TextAlign.RIGHT);
            int labelCount = xAxisLabelCount();
            if (labelCount <= 2) {
                return;
            }

        }
    }

    @Override
    public void drawMainChat(Canvas canvas) {
        KXianElement e;
        float posX;
        float posOpenY;
        float posHighY;
        float posLowY;
        float posCloseY;
        // Each candle fills a slot mKLineRectWidth wide starting at index2PosX. The body is inset
        // by half a line width on the left and a full line width on the right, leaving a gap
        // between neighbours, and the wicks run down the slot centre.
        for (int i = mStartIndex; i <= mEndIndex; i++) {
            e = mData.getElement(i);
            posX = index2PosX(i);
            posOpenY = mainValue2PosY(e.open(), mMainChartRect);
            posHighY = mainValue2PosY(e.high(), mMainChartRect);
            posLowY = mainValue2PosY(e.low(), mMainChartRect);
            posCloseY = mainValue2PosY(e.close(), mMainChartRect);
            // Rising candle: a hollow body between close (higher price, smaller Y) and open, with
            // one wick from high to the body top and one from the body bottom to low.
            if (e.close() > e.open()) { // 处理阳线
                mPriceLinePaint.setColor(colorRise);
                mPriceLinePaint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(posX + mLineWidth / 2, posCloseY, posX + mKLineRectWidth - mLineWidth, posOpenY, mPriceLinePaint);
                canvas.drawLine(posX + mKLineRectWidth / 2, posHighY, posX + mKLineRectWidth / 2, posCloseY, mPriceLinePaint);
                canvas.drawLine(posX + mKLineRectWidth / 2, posOpenY, posX + mKLineRectWidth / 2, posLowY, mPriceLinePaint);
            } else if (e.close() < e.open()) { // 处理阴线
                // Falling candle: a filled body from open down to close, with its wicks attached
                // at open and close.
                mPriceLinePaint.setColor(colorFall);
                mPriceLinePaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(posX + mLineWidth / 2, posOpenY, posX + mKLineRectWidth - mLineWidth, posCloseY, mPriceLinePaint);
                canvas.drawLine(posX + mKLineRectWidth / 2, posHighY, posX + mKLineRectWidth / 2, posOpenY, mPriceLinePaint);
                canvas.drawLine(posX + mKLineRectWidth / 2, posCloseY, posX + mKLineRectWidth / 2, posLowY, mPriceLinePaint);
            } else {     // 处理十字线
                // Open equals close, so the color comes from comparing with the previous close,
                // and an unchanged price counts as rising. The body collapses to a horizontal line
                // at that price, crossed by one wick from high to low.
                if (e.close() >= e.lastClose()) {
                    mPriceLinePaint.setColor(colorRise);
                } else {
                    mPriceLinePaint.setColor(colorFall);
                }
                mPriceLinePaint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(posX + mLineWidth / 2, posOpenY, posX + mKLineRectWidth - mLineWidth, posCloseY, mPriceLinePaint);
                canvas.drawLine(posX + mKLineRectWidth / 2, posHighY, posX + mKLineRectWidth / 2, posLowY, mPriceLinePaint);
            }
        }

        // MA lines are drawn after the candles so they lie on top.
        drawMainIndicator(canvas, mMainChartRect);
    }

    private void drawMainIndicator(Canvas canvas, RectF parent) {
        // Only MA has drawing code; any other main indicator type leaves the main area with
        // candles only.
        if (mMainIndicatorType == KXianEntity.INDICATOR_TYPE.MA) {
            drawMAIndicator(canvas, parent);
        }

    }

    /**
     * Builds one path per moving average through the slot centres of the visible window. NaN
     * entries are skipped: a path starts at its first defined value and joins each later one with
     * lineTo, so an interior NaN is bridged, not broken. Empty paths are not drawn.
     */
    private void drawMAIndicator(Canvas canvas, RectF parent) {
        double[] ma1 = mData.getIndicator(KXianEntity.IndicatorKey.MA1);
        double[] ma2 = mData.getIndicator(KXianEntity.IndicatorKey.MA2);
        double[] ma3 = mData.getIndicator(KXianEntity.IndicatorKey.MA3);
        Path path1 = new Path();
        Path path2 = new Path();
        Path path3 = new Path();
        for (int i = mStartIndex; i <= mEndIndex; i++) {
            float posX = index2PosX(i) + mKLineRectWidth / 2;
            if (!Double.isNaN(ma1[i])) {
                float posY1 = mainValue2PosY(ma1[i], parent);
                if (path1.isEmpty()) {
                    path1.moveTo(posX, posY1);
                } else {
                    path1.lineTo(posX, posY1);
                }
            }
            if (!Double.isNaN(ma2[i])) {
                float posY2 = mainValue2PosY(ma2[i], parent);
                if (path2.isEmpty()) {
                    path2.moveTo(posX, posY2);
                } else {
                    path2.lineTo(posX, posY2);
                }
            }
            if (!Double.isNaN(ma3[i])) {
                float posY3 = mainValue2PosY(ma3[i], mMainChartRect);
                if (path3.isEmpty()) {
                    path3.moveTo(posX, posY3);
                } else {
                    path3.lineTo(posX, posY3);
                }
            }

        }
        // Candle drawing may have left the paint in FILL style, which would fill the area closed
        // by each path.
        mPriceLinePaint.setStyle(Paint.Style.STROKE);
        if (!path1.isEmpty()) {
            mPriceLinePaint.setColor(colorLine1);
            canvas.drawPath(path1, mPriceLinePaint);
        }
        if (!path2.isEmpty()) {
            mPriceLinePaint.setColor(colorLine2);
            canvas.drawPath(path2, mPriceLinePaint);
        }
        if (!path3.isEmpty()) {
            mPriceLinePaint.setColor(colorLine3);
            canvas.drawPath(path3, mPriceLinePaint);
        }
    }

    @Override
    public void drawSubChat(Canvas canvas) {
        // Volume bars are drawn first, then their two lines over them.
        if (mSubIndicatorType == KXianEntity.INDICATOR_TYPE.VOL) {
            drawVol(canvas, mSubChartRect);
            drawVolIndicator(canvas, mSubChartRect);
        }
    }

    /**
     * Bars span the slot like candle bodies, from the scaled volume down to one pixel above the
     * sub area bottom. They are hollow when rising and filled when falling, matching the candle
     * above, with the same previous-close rule for an unchanged price.
     */
    private void drawVol(Canvas canvas, RectF parent) {
        float posX;
        float posY;
        KXianElement e;
        for (int i = mStartIndex; i <= mEndIndex; i++) {
            e = mData.getElement(i);
            posX = index2PosX(i);
            posY = volValue2PosY(e.volume(), parent);

            if (e.close() > e.open()) {
                mPriceLinePaint.setColor(colorRise);
                mPriceLinePaint.setStyle(Paint.Style.STROKE);
            } else if (e.close() < e.open()) {
                mPriceLinePaint.setColor(colorFall);
                mPriceLinePaint.setStyle(Paint.Style.FILL);
            } else {    // 处理十字线
                if (e.close() >= e.lastClose()) {
                    mPriceLinePaint.setColor(colorRise);
                    mPriceLinePaint.setStyle(Paint.Style.STROKE);
                } else {
                    mPriceLinePaint.setColor(colorFall);
                    mPriceLinePaint.setStyle(Paint.Style.FILL);
                }
            }
            canvas.drawRect(posX + mLineWidth / 2, posY, posX + mKLineRectWidth - mLineWidth, parent.bottom - 1, mPriceLinePaint);
        }
    }

    /**
     * Every visible index adds a point to both paths, placed at the slot's left edge and not its
     * centre; VOL1 is drawn in colorLine2 and VOL2 in colorLine3.
     */
    private void drawVolIndicator(Canvas canvas, RectF parent) {
        double[] vol1 = mData.getIndicator(KXianEntity.IndicatorKey.VOL1);
        double[] vol2 = mData.getIndicator(KXianEntity.IndicatorKey.VOL2);

        Path path1 = new Path();
        Path path2 = new Path();

        for (int i = mStartIndex; i <= mEndIndex; i++) {

            float posX = index2PosX(i);
            float posY1 = volValue2PosY(vol1[i], parent);
            if (path1.isEmpty()) {
                path1.moveTo(posX, posY1);
            } else {
                path1.lineTo(posX, posY1);
            }

            float posY2 = volValue2PosY(vol2[i], parent);
            if (path2.isEmpty()) {
                path2.moveTo(posX, posY2);
            } else {
                path2.lineTo(posX, posY2);
            }

        }
        // Reset to STROKE because drawVol may have left the paint in FILL style.
        mPriceLinePaint.setStyle(Paint.Style.STROKE);
        if (!path1.isEmpty()) {
            mPriceLinePaint.setColor(colorLine2);
            canvas.drawPath(path1, mPriceLinePaint);
        }
        if (!path2.isEmpty()) {
            mPriceLinePaint.setColor(colorLine3);
            canvas.drawPath(path2, mPriceLinePaint);
        }
    }

    @Override
    public void drawLeftLabel(Canvas canvas) {
        // Labels split the main label height into labelCount-1 equal gaps. Example: labelCount 5,
        // max 20 and min 10 give 20 at the top, then 17.5, 15 and 12.5 bottom-aligned just above
        // each gap line, and 10 at the bottom; with labelCount 2 the loop draws nothing.
        int labelCount = mainLabelCount();
        float posX = mMainLeftLabelRect.left + mLabelPaddingH;
        String text = mValueFormatter.format(mData.priceMax());
        DrawUtils.drawText(
                canvas,
                text,
                posX,
                mMainLeftLabelRect.top + mLabelPaddingV,
                mLeftLabelPaint,
                DrawUtils.TextAlign.TOP
        );
        float interval = mMainLeftLabelRect.height() / (labelCount - 1);
        for (int i = 1; i <= (labelCount - 2); i++) {
            text = mValueFormatter.format(mData.priceMax() - (i * mData.priceMaxSubMin() / (labelCount - 1)));
            DrawUtils.drawText(
                    canvas,
                    text,
                    posX,
                    mMainLeftLabelRect.top + i * interval - mLabelPaddingV,
                    mLeftLabelPaint,
                    DrawUtils.TextAlign.BOTTOM
            );
        }
        text = mValueFormatter.format(mData.priceMin());
        DrawUtils.drawText(
                canvas,
                text,
                posX,
                mMainLeftLabelRect.bottom - mLabelPaddingV,
                mLeftLabelPaint,
                DrawUtils.TextAlign.BOTTOM
        );

        // Sub-area labels are drawn only for the VOL sub indicator.
        if (mSubIndicatorType == KXianEntity.INDICATOR_TYPE.VOL) {
            drawVolLeft(canvas, mSubLeftLabelRect);
        }
    }

    /**
     * Only the top and bottom of the volume range are labelled; each value is divided by 100,
     * formatted as an integer and then passed through StringUtils.toChinaValue.
     */
    private void drawVolLeft(Canvas canvas, RectF bounds) {
        float posX = bounds.left + mLabelPaddingH;
        String text = mIntegerFormatter.format(mData.volumeMax() / 100.0);
        text = StringUtils.toChinaValue(text);
        DrawUtils.drawText(
                canvas,
                text,
                posX,
                bounds.top + mLabelPaddingV,
                mLeftLabelPaint,
                DrawUtils.TextAlign.TOP
        );
        text = mIntegerFormatter.format(mData.volumeMin() / 100.0);
        text = StringUtils.toChinaValue(text);
        DrawUtils.drawText(
                canvas,
                text,
                posX,
                bounds.bottom - mLabelPaddingV,
                mLeftLabelPaint,
                DrawUtils.TextAlign.BOTTOM
        );
    }

    @Override
    public void drawTopLabel(Canvas canvas) {
        if (mMainIndicatorType == KXianEntity.INDICATOR_TYPE.MA) {
            // Uses the selected element when there is one, otherwise the last element of the data
            // set.
            int dataPos = mIndexPos != INVALID_INDEX_POS ? mIndexPos : mData.size() - 1;
            double[] ma1 = mData.getIndicator(KXianEntity.IndicatorKey.MA1);
            double[] ma2 = mData.getIndicator(KXianEntity.IndicatorKey.MA2);
            double[] ma3 = mData.getIndicator(KXianEntity.IndicatorKey.MA3);
            float startX = mTopLabelRect.left;
            float startY = mTopLabelRect.centerY();
            String text;

            mTopLabelPaint.setColor(colorLine1);
            text = "MA5:" + (Double.isNaN(ma1[dataPos]) ? "--" : mValueFormatter.format(ma1[dataPos]));
            startX = DrawUtils.drawText(canvas, text, startX, startY, mTopLabelPaint, DrawUtils.TextAlign.LEFT);
            // drawText returns the x where the text ended, so each label starts four horizontal
            // paddings after the previous one, whatever that one's width.
            startX += mLabelPaddingH * 4;

            mTopLabelPaint.setColor(colorLine2);
            text = "MA10:" + (Double.isNaN(ma2[dataPos]) ? "--" : mValueFormatter.format(ma2[dataPos]));
            startX = DrawUtils.drawText(canvas, text, startX, startY, mTopLabelPaint, DrawUtils.TextAlign.LEFT);
            startX += mLabelPaddingH * 4;

            mTopLabelPaint.setColor(colorLine3);
            text = "MA30:" + (Double.isNaN(ma3[dataPos]) ? "--" : mValueFormatter.format(ma3[dataPos]));
            DrawUtils.drawText(canvas, text, startX, startY, mTopLabelPaint, DrawUtils.TextAlign.LEFT);
        }
    }

    /**
     * Maps a data index to the left edge of its slot, clamped into the main area. Example: with
     * left 0, offset 38 and 24px slots, index 38 gives 0 and index 49 gives 264; indices before
     * the offset pin to the left edge.
     */
    private float index2PosX(int index) {
        float tmpPosX = mMainChartRect.left + (index - mIndexOffset) * mKLineRectWidth;
        if (tmpPosX < mMainChartRect.left) {
            tmpPosX = mMainChartRect.left;
        }
        if (tmpPosX > mMainChartRect.right) {
            tmpPosX = mMainChartRect.right;
        }
        return tmpPosX;
    }

    /**
     * Inverse of index2PosX: rounds to the nearest slot and clamps between 0 and mIndexOffset +
     * mKLineNum - 1. Example: x 130 with 24px slots and offset 38 gives round(5.42) + 38 = 43.
     */
    private int posX2Index(float posX) {
        int tmpIndex = Math.round((posX - mMainChartRect.left) / mKLineRectWidth) + mIndexOffset;
        if (tmpIndex < 0) {
            tmpIndex = 0;
        }
        if (tmpIndex > mIndexOffset + mKLineNum - 1) {
            tmpIndex = mIndexOffset + mKLineNum - 1;
        }
        return tmpIndex;
    }

    private float mainValue2PosY(double value, RectF parent) {
        return value2PosY(value, mData.priceMax(), mData.priceMin(), parent);
    }

    private float volValue2PosY(double value, RectF parent) {
        return value2PosY(value, mData.volumeMax(), mData.volumeMin(), parent);
    }

    /**
     * Returns a Y inside parent that keeps half a line width from each edge, so strokes at the
     * extremes stay inside. Example: max 20, min 10, height 200 and value 15 give a distance of
     * 100, so Y is bottom - 100.
     */
    private float value2PosY(double value, double max, double min, RectF parent) {
        float posY;
        // A flat range would divide by zero, so every value is centred vertically instead.
        if (max == min) {
            posY = parent.centerY() + mLineWidth / 2;
        } else if (value == max) {
            posY = parent.top + mLineWidth / 2;
        } else if (value == min) {
            posY = parent.bottom - mLineWidth / 2;
        } else {
            float valueDis = (float) ((value - min) * parent.height() / (max - min));
            valueDis = Math.min(valueDis, parent.height() - mLineWidth / 2);
            valueDis = Math.max(valueDis, mLineWidth / 2);
            posY = parent.bottom - valueDis;
        }
        return posY;
    }
}
