/*
 * Turns an intraday response into a FenShiEntity. The previous close is set first so that
 * addElement can fill zero prices. Each row then becomes an element whose average price is the
 * running amount divided by the running volume.
 */
package com.sylarix.mobile.sanban.chart.data;

import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.sanban.request.ChartsRequest;

import java.util.List;
import java.util.Map;

public class FenShiEntityParser {
    public static FenShiEntity decode(ChartsRequest.FenShiRes response) {
        FenShiEntity entity = new FenShiEntity();
        entity.setLastClose(StringUtils.toDouble(response.getPc()));
        if (response.isEmpty()) {
            return entity;
        }

        double sumAmount = 0;
        double sumVolume = 0;
        List<Map<String, String>> fenShiList = response.getMins();
        for (int i = 0; i < fenShiList.size(); i++) {
            FenShiElement element = new FenShiElement(fenShiList.get(i));
            if (element.amount > 0 && element.volume > 0) {
                sumAmount += element.amount;
                sumVolume += element.volume;
            }

            // Only rows with positive amount and volume enter the sums. Volume is multiplied by
            // 100 before dividing, so amount 2000 over volume 2 gives 10. addElement may still
            // overwrite this average for a zero-price row.
            if (sumAmount > 0 && sumVolume  > 0) {
                element.setAvePrice((sumAmount / (sumVolume * 100)));
            }

            entity.addElement(element);
        }
        return entity;
    }
}
