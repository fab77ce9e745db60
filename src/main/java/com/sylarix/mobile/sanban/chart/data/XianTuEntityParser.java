/*
 * Builds a XianTuEntity from the day rows of the same response type used for candlesticks. Each
 * row passes through addElement, so zero-price rows are dropped, and an empty response yields an
 * empty entity.
 */
package com.sylarix.mobile.sanban.chart.data;

import com.sylarix.mobile.sanban.request.ChartsRequest;

import java.util.List;
import java.util.Map;

public class XianTuEntityParser {
    public static XianTuEntity decode(ChartsRequest.KXianRes kXianRes) {
        XianTuEntity entity = new XianTuEntity();
        if (kXianRes.isEmpty()) {
            return entity;
        }

        List<Map<String, String>> list = kXianRes.getDays();
        for (int i = 0; i < list.size(); i++) {
            KXianElement element = new KXianElement(list.get(i));
            entity.addElement(element);
        }
        return entity;
    }
}
