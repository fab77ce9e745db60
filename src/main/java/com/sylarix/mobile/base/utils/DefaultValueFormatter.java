/*
 * Formats numbers with a fixed count of decimal places using one DecimalFormat pattern that is
 * built once in the constructor.
 */
package com.sylarix.mobile.base.utils;

import java.text.DecimalFormat;

/**
 * 按指定小数位数格式化数值, 如 digits 为 2 时 3.14159 得 3.14
 */
public class DefaultValueFormatter implements ValueFormatter {

    protected DecimalFormat mFormat;

    public DefaultValueFormatter(int digits) {
        // The pattern is a zero before the point and one zero per decimal digit: digits 3 gives
        // "0.000", and digits 0 leaves "0" with no decimal part.
        StringBuilder buff = new StringBuilder("0");
        for (int i = 0; i < digits; i++) {
            buff.append(i == 0 ? ".0" : "0");
        }
        mFormat = new DecimalFormat(buff.toString());
    }

    @Override
    public String format(double value) {
        return mFormat.format(value);
    }
}
