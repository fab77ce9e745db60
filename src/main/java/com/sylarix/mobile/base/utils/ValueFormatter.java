/*
 * Contract for turning a double into display text, used by the StringUtils formatters.
 */
package com.sylarix.mobile.base.utils;

/**
 * 数字格式化接口
 */
public interface ValueFormatter {
    public String format(double value);
}
