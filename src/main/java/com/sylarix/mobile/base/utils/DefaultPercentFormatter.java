/*
 * Formats a ratio as a percentage by multiplying it by 100, formatting it with the parent's fixed
 * decimals and appending a percent sign.
 */
package com.sylarix.mobile.base.utils;

/**
 * 百分比格式化: 比值乘以100后加%, 如 0.1234 得 12.34%
 */
public class DefaultPercentFormatter extends DefaultValueFormatter {

    public DefaultPercentFormatter(int digits) {
        super(digits);
    }

    @Override
    public String format(double value) {
        return super.format(value * 100) + "%";
    }
}
