/*
 * One candlestick sample keyed by "trdate", adding open, high, low, close and the previous close
 * to the base fields. Both close and the base price read the "last" key.
 */
package com.sylarix.mobile.sanban.chart.data;

import com.sylarix.mobile.base.utils.MapUtils;

import java.util.Map;

public class KXianElement extends ChartElement {

    // 开盘价、最高价、最低价、收盘价;
    private double open, high, low, close;
    private double lastClose;

    public KXianElement(Map<String, String> data) {
        super(data);

        timestamp = MapUtils.getString(data, "trdate");
        open = MapUtils.getDouble(data, "op");
        high = MapUtils.getDouble(data, "high");
        low = MapUtils.getDouble(data, "low");
        close = MapUtils.getDouble(data, "last");

        lastClose = MapUtils.getDouble(data, "pc");
    }

    public double open() {
        return open;
    }

    public double high() {
        return high;
    }

    public double low() {
        return low;
    }

    public double close() {
        return close;
    }

    public double lastClose() {
        return lastClose;
    }

    /**
     * A sample counts as invalid when any of the four prices is zero or negative, and KXianEntity
     * drops such samples.
     */
    public boolean isInValid() {
        return open <= 0 || high <= 0 || low <= 0 || close <= 0;
    }
}
