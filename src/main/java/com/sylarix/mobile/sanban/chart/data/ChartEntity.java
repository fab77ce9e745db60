/*
 * Base container for one chart's samples. Subclasses append elements in order and then call
 * calcMaxAndMin, which fills the protected max and min fields that the range getters below read.
 * Until calcMaxAndMin runs, those fields stay at 0.
 */
package com.sylarix.mobile.sanban.chart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 图的实体类
 */
public abstract class ChartEntity<T extends ChartElement> {

    public enum ChartType {
        FENSHI,
        XIANTU,
        KXIAN
    }

    protected final List<T> mImageData;
    protected final ChartType mChartType;

    protected double mPriceMax;
    protected double mPriceMin;
    protected double mVolumeMax;
    protected double mVolumeMin;
    protected double mAmountMax;
    protected double mAmountMin;

    public ChartEntity(ChartType chartType) {
        mChartType = chartType;
        mImageData = new ArrayList<>();
    }

    public ChartType getChartType() {
        return mChartType;
    }

    public void addElement(T element) {
        mImageData.add(element);
    }

    public T getElement(int location) {
        return mImageData.get(location);
    }

    /**
     * Returns null instead of throwing on an empty list, so callers can test whether a previous
     * element exists.
     */
    public T getLastElement() {
        if (isEmpty()) {
            return null;
        } else {
            int size = mImageData.size();
            return mImageData.get(size - 1);
        }
    }

    public int size() {
        return mImageData.size();
    }

    public boolean isEmpty() {
        return mImageData.isEmpty();
    }

    // 计算最高点和最低点
    public abstract void calcMaxAndMin();

    /**
     * Span used when scaling prices. A flat range, such as max 5.0 and min 5.0, yields 1 instead
     * of 0.
     */
    public double priceMaxSubMin() {
        return mPriceMax == mPriceMin ? 1 : mPriceMax - mPriceMin;
    }

    public double priceMax() {
        return mPriceMax;
    }

    public double priceMin() {
        return mPriceMin;
    }

    /**
     * Same rule as the price span: equal volume bounds give 1.
     */
    public double volumeMaxSubMin() {
        return mVolumeMax == mVolumeMin ? 1 : mVolumeMax - mVolumeMin;
    }

    public double volumeMax() {
        return mVolumeMax;
    }

    public double volumeMin() {
        return mVolumeMin;
    }

    /**
     * Unlike the price and volume spans, this returns the raw difference, so a flat amount range
     * gives 0.
     */
    public double amountMaxSubMin() {
        return mAmountMax - mAmountMin;
    }

    public double amountMax() {
        return mAmountMax;
    }

    public double amountMin() {
        return mAmountMin;
    }
}
