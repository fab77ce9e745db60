/*
 * Candlestick series with moving-average indicators. addElement skips invalid samples and replaces
 * a last sample that has the same timestamp. setMainIndicator and setSubIndicator store the choice
 * and compute averages into a sparse array. calcMaxAndMin widens the price and volume ranges over
 * a window so they also cover those averages. Indicator arrays are sized to the element count at
 * the moment they are computed, so they must be recomputed after elements are added and before a
 * range is calculated over the new indices.
 */
package com.sylarix.mobile.sanban.chart.data;

import android.util.SparseArray;

import com.sylarix.mobile.base.utils.L;

public class KXianEntity extends ChartEntity<KXianElement> {

    private String mTimeType;
    /**
     * Indicator arrays keyed by IndicatorKey values, created on the first put.
     */
    private SparseArray<double[]> mIndicatorArray;

    private INDICATOR_TYPE mMainIndicator;
    private INDICATOR_TYPE mSubIndicator;

    public KXianEntity(String timeType) {
        super(ChartType.KXIAN);
        mTimeType = timeType;
    }

    public String timeType() {
        return mTimeType;
    }

    /**
     * Only the last element is compared, so a repeated timestamp replaces the latest bar instead
     * of adding a second one.
     */
    public void addElement(KXianElement element) {
        if (element.isInValid()) {
            return;
        }
        KXianElement entity = getLastElement();
        if (entity != null && element.isSame(entity)) {
            L.d("KXianEntity", "更新:" + entity.timestamp);
            mImageData.remove(entity);
        }
        super.addElement(element);
    }

    @Override
    public void calcMaxAndMin() {
        int size = size();
        if (size > 0) {
            calcMaxAndMin(0, size - 1);
        }
    }

    /**
     * Computes ranges over an inclusive index window clamped to the list. For example, from -3 and
     * to 50 on 40 elements covers indices 0 to 39. The first element in the window seeds the
     * values, and the indicators may then widen them.
     */
    public void calcMaxAndMin(int from, int to) {
        if (from > to) {
            return;
        }

        int size = size();
        if (size > 0) {
            // 当to的位置不处于最后一根K线，而是处于K线中间时
            if (from < 0) {
                from = 0;
            }
            if (to > size - 1) {
                to = size - 1;
            }

            KXianElement tmpEntity = getElement(from);
            mPriceMax = tmpEntity.high();
            mPriceMin = tmpEntity.low();
            mVolumeMax = tmpEntity.volume();
            mVolumeMin = tmpEntity.volume();
            for (int i = from; i <= to; i++) {
                tmpEntity = getElement(i);
                mPriceMax = Math.max(mPriceMax, tmpEntity.high());
                mPriceMin = Math.min(mPriceMin, tmpEntity.low());
                mVolumeMax = Math.max(mVolumeMax, tmpEntity.volume());
                mVolumeMin = Math.min(mVolumeMin, tmpEntity.volume());
            }
            // Indicators are merged before the flat-range check, so the range is stretched by 10%
            // only when the averages also match the bars.
            calcIndicatorMaxAndMin(from, to);
            if (mPriceMax == mPriceMin) {
                mPriceMax *= 1.1;
                mPriceMin *= 0.9;
            }
        }
    }

    /**
     * NaN entries from calcPriceMA fail every comparison, so the first days of each average leave
     * the range untouched.
     */
    private void calcIndicatorMaxAndMin(int from, int to) {
        if (mMainIndicator == INDICATOR_TYPE.MA) {
            double[] MA1 = getIndicator(KXianEntity.IndicatorKey.MA1);
            double[] MA2 = getIndicator(KXianEntity.IndicatorKey.MA2);
            double[] MA3 = getIndicator(KXianEntity.IndicatorKey.MA3);
            for (int i=from; i<=to; i++) {
                if (MA1[i] > mPriceMax) {
                    mPriceMax = MA1[i];
                }
                if (MA1[i] < mPriceMin) {
                    mPriceMin = MA1[i];
                }
                if (MA2[i] > mPriceMax) {
                    mPriceMax = MA2[i];
                }
                if (MA2[i] < mPriceMin) {
                    mPriceMin = MA2[i];
                }
                if (MA3[i] > mPriceMax) {
                    mPriceMax = MA3[i];
                }
                if (MA3[i] < mPriceMin) {
                    mPriceMin = MA3[i];
                }
            }
        }

        if (mSubIndicator == INDICATOR_TYPE.VOL) {
            double[] VOL1 = getIndicator(KXianEntity.IndicatorKey.VOL1);
            double[] VOL2 = getIndicator(KXianEntity.IndicatorKey.VOL2);
            for (int i=from; i<=to; i++) {
                if (VOL1[i] > mVolumeMax) {
                    mVolumeMax = VOL1[i];
                }
                if (VOL1[i] < mVolumeMin) {
                    mVolumeMin = VOL1[i];
                }
                if (VOL2[i] > mVolumeMax) {
                    mVolumeMax = VOL2[i];
                }
                if (VOL2[i] < mVolumeMin) {
                    mVolumeMin = VOL2[i];
                }
            }
        }
    }

    public void setMainIndicator(INDICATOR_TYPE type) {
        mMainIndicator = type;
        calcIndicator(type);
    }

    public void setSubIndicator(INDICATOR_TYPE type) {
        mSubIndicator = type;
        calcIndicator(type);
    }

    /**
     * VOL computes 5-day and 10-day volume averages. Every other type, including those without
     * their own branch, computes 5-day, 10-day and 30-day price averages.
     */
    private void calcIndicator(INDICATOR_TYPE indicatorType) {
        switch (indicatorType) {
            case VOL:
                putIndicator(IndicatorKey.VOL1, KXianEntityUtils.calcVolMA(this, 5));
                putIndicator(IndicatorKey.VOL2, KXianEntityUtils.calcVolMA(this, 10));
                break;
            default:
                putIndicator(IndicatorKey.MA1, KXianEntityUtils.calcPriceMA(this, 5));
                putIndicator(IndicatorKey.MA2, KXianEntityUtils.calcPriceMA(this, 10));
                putIndicator(IndicatorKey.MA3, KXianEntityUtils.calcPriceMA(this, 30));
                break;
        }
    }

    public void putIndicator(int indicatorKey, double[] array) {
        if (mIndicatorArray == null) {
            mIndicatorArray = new SparseArray<>();
        }

        mIndicatorArray.put(indicatorKey, array);
    }

    /**
     * Returns null until an indicator has been stored.
     */
    public double[] getIndicator(int indicatorKey) {
        if (mIndicatorArray == null) {
            return null;
        } else {
            return mIndicatorArray.get(indicatorKey);
        }
    }

    /**
     * Price and volume keys use separate numeric ranges, so the two groups get distinct slots in
     * the sparse array.
     */
    public interface IndicatorKey {
        int MA1 = 1;
        int MA2 = 2;
        int MA3 = 3;
        int VOL1 = 0x00000100;
        int VOL2 = 0x00000101;
    }

    public enum INDICATOR_TYPE {
        MA,
        SAR,
        BOLL,

        VOL,
        MACD,
        KDJ,
        RSI,
        BIAS,
        CCI,
        WR,

        DMI,
        ROC
    }
}
