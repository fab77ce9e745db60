/*
 * Intraday series centred on the previous close. addElement fills zero-price samples, and
 * calcMaxAndMin builds a price range that is symmetric about that close. setLastClose must be
 * called before elements are added, or no filling happens.
 */
package com.sylarix.mobile.sanban.chart.data;

public class FenShiEntity extends ChartEntity<FenShiElement> {

    private static final double SPECIAL_MIN_PRICE = 0.01; // 用作最小值的时候，最小1分钱

    private double mLastClose;
    public FenShiEntity() {
        super(ChartType.FENSHI);
    }

    public void setLastClose(double close) {
        mLastClose = close;
    }
    public double lastClose() {
        return mLastClose;
    }

    /**
     * A zero price is replaced only when a positive previous close is set. The first element takes
     * that close for both prices, and later ones copy the price and average from the last stored
     * element.
     */
    public void addElement(FenShiElement entity) {
        if (entity.price() == 0 && mLastClose > 0) {
            if (isEmpty()) {
                entity.setPrice(mLastClose);
                entity.setAvePrice(mLastClose);
            } else {
                FenShiElement tmpEntity = getLastElement();
                if (tmpEntity != null) {
                    entity.setPrice(tmpEntity.price());
                    entity.setAvePrice(tmpEntity.avePrice());
                }
            }
        }
        super.addElement(entity);
    }

    @Override
    public void calcMaxAndMin() {
        if (size() == 0) {
            return;
        }

        FenShiElement tmpEntity = getElement(0);
        double maxPrice = tmpEntity.price();
        double minPrice = tmpEntity.price();
        double maxVolume = tmpEntity.volume();
        double minVolume = tmpEntity.volume();
        for (int i = 1; i < size(); i++) { // 从第二起开始计算
            tmpEntity = getElement(i);

            maxPrice = Math.max(maxPrice, tmpEntity.price());
            // Zero prices are skipped for the minimum, and a zero starting minimum gives way to
            // the first positive price.
            if (tmpEntity.price() > 0) {
                if (minPrice > 0) {
                    minPrice = Math.min(minPrice, tmpEntity.price());
                } else {
                    minPrice = tmpEntity.price();
                }
            }

            maxVolume = Math.max(maxVolume, tmpEntity.volume());
            minVolume = Math.min(minVolume, tmpEntity.volume());
        }

        if (mLastClose > 0) {
            // 以昨收为中心，取最大偏差作为上下范围
            double max = Math.max(Math.abs(maxPrice - mLastClose), Math.abs(minPrice - mLastClose));
            // Example: close 10, max 10.5 and min 9.8 give a deviation of 0.5, so the range
            // becomes 9.5 to 10.5. A minimum at or below zero is clamped to 0.01, and with no
            // deviation the range is the close plus or minus 10%.
            if (max > 0) {
                maxPrice = mLastClose + max;
                minPrice = mLastClose - max;
                if (minPrice <= 0) {
                    minPrice = SPECIAL_MIN_PRICE;
                }
            } else {
                maxPrice = mLastClose * 1.1;
                minPrice = mLastClose * 0.9;
            }
        }

        mPriceMax = maxPrice;
        mPriceMin = minPrice;
        mVolumeMax = maxVolume;
        mVolumeMin = minVolume;
    }
}
