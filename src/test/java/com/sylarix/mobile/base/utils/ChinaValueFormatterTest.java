/*
 * Checks when the 万 and 亿 units are chosen and how many digits follow the point.
 */
package com.sylarix.mobile.base.utils;

import org.junit.Test;

import static org.junit.Assert.*;

public class ChinaValueFormatterTest {

    @Test
    public void unitsFollowTheMagnitude() {
        ChinaValueFormatter formatter = new ChinaValueFormatter();
        assertEquals("9999", formatter.format(9999.9));
        // Negative values get no unit here, so -25000.7 shows as -25000, and 9999.9 is cut to 9999
        // rather than rounded up.
        assertEquals("-25000", formatter.format(-25000.7));
        assertEquals("1.00万", formatter.format(10000));
        // 123456 / 10000 = 12.3456, which rounds to 12.35 at two digits.
        assertEquals("12.35万", formatter.format(123456));
        assertEquals("1.00亿", formatter.format(100000000));
        assertEquals("25.60亿", formatter.format(2560000000.0));
    }

    @Test
    public void digitsSetTheDecimals() {
        assertEquals("12万", new ChinaValueFormatter(0).format(123456));
        assertEquals("15.5万", new ChinaValueFormatter(1).format(155000));
        assertEquals("1.234亿", new ChinaValueFormatter(3).format(123400000));
    }
}
