/*
 * Builds the request that fetches PanKouResult data for one stock code, reusing a single static
 * parser for every call.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.PanKouResult;

public class PanKouRequest {

    private static final JsonDataParser PANKOU_PASER = new JsonDataParser(PanKouResult.class);

    public static Request getPanKou(String code) {
        return new Request(RequestID.CHARTS_PANKOU)
                .withUrl("http://apis.market-data.example/stock/pankou")
                .withParam("code", code)
                .withDataParser(PANKOU_PASER);
    }
}
