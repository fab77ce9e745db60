/*
 * One intraday sample whose timestamp comes from the "trtime" key. Its average price starts equal
 * to the current price, and the parser or the entity may replace it later.
 */
package com.sylarix.mobile.sanban.chart.data;

import com.sylarix.mobile.base.utils.MapUtils;

import java.util.Map;

/**
 * 某一份成交明细
 */
public class FenShiElement extends ChartElement {
    private double avePrice;

    public FenShiElement(Map<String, String> data) {
        super(data);

        timestamp = MapUtils.getString(data, "trtime");
        avePrice =  price;
    }

    public void setAvePrice(double price) {
        this.avePrice = price;
    }

    public double avePrice() {
        return avePrice;
    }

    /**
     * Takes the first four characters of the timestamp, so the timestamp must hold at least four.
     */
    public String hhmm() {
        return timestamp.substring(0, 4);
    }

    /**
     * Elements are equal when this timestamp begins with the other element's first four
     * characters.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof FenShiElement) {
            FenShiElement entity = (FenShiElement) o;

            if (timestamp.startsWith(entity.hhmm())) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }
}
