/*
 * Formats numbers with Chinese units. Below W the value is cut to an integer; from W up to Y it is
 * divided by W and gets 万; from Y on it is divided by Y and gets 亿, using a DecimalFormat built
 * for a chosen decimal count.
 */
package com.sylarix.mobile.base.utils;

import java.text.DecimalFormat;

/**
 * 中文数值格式化
 */
public class ChinaValueFormatter implements ValueFormatter {
    public final static double W = 10000.0;

    public final static double Y = 100000000.0;

    private DecimalFormat mFormat;


    public ChinaValueFormatter() {
        this(2);
    }

    /**
     * A digits value of 2 gives the pattern ##0.00 and 0 gives ##0, so 123456 formats as 12.35万.
     */
    public ChinaValueFormatter(int digits) {
        StringBuilder buff = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            if (i == 0) {
                buff.append(".");
            }
            buff.append("0");
        }
        mFormat = new DecimalFormat("##0" + buff.toString());
    }

    public DecimalFormat getFormat() {
        return mFormat;
    }

    @Override
    public String format(double value) {
        String ret = "";
        // Negative values always fall here and are truncated toward zero, so -25000.7 becomes
        // -25000.
        if (value < W) {
            ret = String.valueOf((int) value);
        } else if (value >= W && value < Y) {
            ret = mFormat.format(value / W) + "万";
        } else {
            ret = mFormat.format(value / Y) + "亿";
        }
        return ret;
    }
}
