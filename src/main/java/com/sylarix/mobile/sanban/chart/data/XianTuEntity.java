/*
 * Line-chart series built from candlestick samples. addElement drops zero-price samples and
 * replaces a last sample that has the same timestamp, and calcMaxAndMin scans close, volume and
 * amount.
 */
package com.sylarix.mobile.sanban.chart.data;

import com.sylarix.mobile.base.utils.L;

public class XianTuEntity extends ChartEntity<KXianElement> {
    public XianTuEntity() {
        super(ChartType.XIANTU);
    }

    public void addElement(KXianElement element) {
        // Only the price read from "last" is checked, not the other candlestick fields that
        // KXianEntity checks.
        if (element.price() == 0) {
            return;
        }

        KXianElement entity = getLastElement();
        if (entity != null && element.isSame(entity)) {
            L.d("XianTuEntity", "更新:" + entity.timestamp);
            mImageData.remove(entity);
        }
        super.addElement(element);
    }

    @Override
    public void calcMaxAndMin() {
        if (size() == 0) {
            return;
        }

        // Unlike the other series, this also fills the amount range. Prices come from close
        // instead of high and low, and a flat range gets no padding.
        KXianElement tmpEntity = getElement(0);
        mPriceMax = tmpEntity.close();
        mPriceMin = tmpEntity.close();
        mVolumeMax = tmpEntity.volume();
        mVolumeMin = tmpEntity.volume();
        mAmountMax = tmpEntity.amount();
        mAmountMin = tmpEntity.amount();
        for (int i = 1; i < size(); i++) { // 从第二起开始计算
            tmpEntity = getElement(i);
            mPriceMax = Math.max(mPriceMax, tmpEntity.close());
            mPriceMin = Math.min(mPriceMin, tmpEntity.close());
            mVolumeMax = Math.max(mVolumeMax, tmpEntity.volume());
            mVolumeMin = Math.min(mVolumeMin, tmpEntity.volume());
            mAmountMax = Math.max(mAmountMax, tmpEntity.amount());
            mAmountMin = Math.min(mAmountMin, tmpEntity.amount());
        }
    }
}
