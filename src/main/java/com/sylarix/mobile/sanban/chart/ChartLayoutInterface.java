/*
 * A contract for chart layout and drawing that Chart implements with defaults and subclasses
 * override. calcOffsets reads the offset, label-size and weight methods to place each area, and
 * onDraw reads the flags and calls the draw hooks on the off-screen canvas.
 */
package com.sylarix.mobile.sanban.chart;

import android.graphics.Canvas;

public interface ChartLayoutInterface {

    float chartOffsetTop();

    float chartOffsetBottom();

    float chartOffsetLeft();

    float chartOffsetRight();

    float labelPaddingHorizontal();

    float labelPaddingVertical();

    float calcLeftLabelMaxWidth();

    float calcRightLabelMaxWidth();

    float calcTopLabelMaxHeight();

    float calcBottomLabelMaxHeight();

    float calcTimeLabelMaxHeight();

    float calcInfoLabelMaxHeight();

    /**
     * Fraction of the shared main and sub height given to the main chart.
     */
    float mainChartRectWeight();

    int mainLabelCount();

    int subLabelCount();

    int xAxisLabelCount();

    boolean isDrawBorder();

    boolean isDrawGridLinesHorizontal();

    boolean isDrawGridLinesVertical();

    boolean isDrawDashGridLines();

    boolean isDrawLeftLabelInside();

    boolean isDrawRightLabelInside();

    boolean isDrawSubChat();

    boolean isShowFirstAnimation();

    void drawMainChartBackground(Canvas canvas);

    void drawMainChat(Canvas canvas);

    void drawSubChatBackground(Canvas canvas);

    void drawSubChat(Canvas canvas);

    void drawTopLabel(Canvas canvas);

    void drawBottomLabel(Canvas canvas);

    void drawLeftLabel(Canvas canvas);

    void drawRightLabel(Canvas canvas);

    void drawTimeLabel(Canvas canvas);

    void drawInfoLabel(Canvas canvas);


}
