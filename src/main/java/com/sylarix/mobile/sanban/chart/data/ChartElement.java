/*
 * Holds one chart sample parsed from a string map. The constructor reads price, volume and amount,
 * while the timestamp is left for subclasses to fill from their own key.
 */
package com.sylarix.mobile.sanban.chart.data;

import com.sylarix.mobile.base.utils.MapUtils;

import java.util.Map;

public class ChartElement {
    protected String timestamp; // 时间戳
    protected double price;
    protected double volume;
    protected double amount;

    public ChartElement(Map<String, String> data) {
        price = MapUtils.getDouble(data, "last"); // 现价
        volume = MapUtils.getDouble(data, "vol"); // 成交量
        amount = MapUtils.getDouble(data, "turnover");
    }

    public String timestamp() {
        return timestamp;
    }

    public double price() {
        return price;
    }

    public double volume() {
        return volume;
    }

    public double amount() {
        return amount;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Two samples match when their timestamps are equal, and a null argument never matches.
     */
    public boolean isSame(ChartElement entity) {
        if (entity == null) {
            return false;
        } else {
            return timestamp.equals(entity.timestamp);
        }
    }
}
