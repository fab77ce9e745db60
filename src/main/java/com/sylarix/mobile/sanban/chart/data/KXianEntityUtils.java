/*
 * Moving-average helpers for KXianEntity. Each returns one value per element, or null for a null
 * or empty entity. Both use a trailing window of day elements ending at the current index, so the
 * work grows with size times day.
 */
package com.sylarix.mobile.sanban.chart.data;

public class KXianEntityUtils {

    /**
     * 计算股票的移动平均线(MA)
     * 计算公式：N日移动平均线=N日收盘价之和/N。
     *
     * @param kxianEntity K线数据集
     * @param day         计算几日的均线
     */
    public static double[] calcPriceMA(KXianEntity kxianEntity, int day) {
        double[] MA_ARRAY;
        if (kxianEntity == null || kxianEntity.isEmpty()) {
            MA_ARRAY = null;
        } else {
            MA_ARRAY = new double[kxianEntity.size()];
            double sum = 0;
            int index = 0;
            while (index < kxianEntity.size()) {
                // Each full window is summed again from scratch. For example, day 3 over closes
                // 10, 11 and 12 gives 11 at index 2, while indexes 0 and 1 hold NaN.
                if (index >= day - 1) { // 满足日数计算的条件
                    sum = 0;
                    for (int ii = index - day + 1; ii <= index; ii++) {
                        sum += kxianEntity.getElement(ii).price();
                    }
                    sum /= day;
                    MA_ARRAY[index] = sum;
                } else {
                    sum += kxianEntity.getElement(index).price();
                    MA_ARRAY[index] = Double.NaN;
                }
                index++;
            }
        }
        return MA_ARRAY;
    }

    /**
     * 计算Stock的成交量平均值
     *
     * @param entity K线数据集
     * @param day    计算几日的均值
     */
    public static double[] calcVolMA(KXianEntity entity, int day) {
        double[] MA_ARRAY;
        if (entity == null || entity.isEmpty()) {
            MA_ARRAY = null;
        } else {
            MA_ARRAY = new double[entity.size()];
            double sum = 0;
            int index = 0;
            while (index < entity.size()) {
                // Unlike calcPriceMA, early indexes get the average of the values seen so far. For
                // day 5, volumes 100 and 300 give 100 and then 200.
                if (index >= day - 1) {
                    sum = 0;
                    for (int ii = index - day + 1; ii <= index; ii++) {
                        sum += entity.getElement(ii).volume();
                    }
                    sum /= day;
                    MA_ARRAY[index] = sum;
                } else {
                    sum += entity.getElement(index).volume();
                    MA_ARRAY[index] = sum / (index + 1);
                }
                index++;
            }
        }
        return MA_ARRAY;
    }

}
