/*
 * Builds a KXianEntity for the given time type from a response's day rows. Each row passes through
 * addElement, which drops invalid rows and replaces repeated last timestamps, and an empty
 * response yields an empty entity.
 */
package com.sylarix.mobile.sanban.chart.data;

import com.sylarix.mobile.sanban.request.ChartsRequest;

import java.util.List;
import java.util.Map;

public class KXianEntityParser {

    public static KXianEntity decode(ChartsRequest.KXianRes response, String timeType) {
        KXianEntity entity = new KXianEntity(timeType);
        if (response.isEmpty()) {
            return entity;
        }

        List<Map<String, String>> list = response.getDays();
        for (int i = 0; i < list.size(); i++) {
            KXianElement element = new KXianElement(list.get(i));
            entity.addElement(element);
        }
        return entity;
    }
}
