/*
 * Builds a GET request for one financing detail record by id, parsed into CommonMapResult.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.CommonMapResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

public class RongZiDetailRequest {

    /**
     * Public and not final, so other code can replace the parser that every later request uses.
     */
    public static JsonDataParser dataParser = new JsonDataParser(CommonMapResult.class, false);

    public static Request getRongZiDetailRequest(String id) {
        return new Request(RequestID.RONGZI_DETAIL)
                .withUrl(MyUrlUtil.getUrl("http://apis.market-data.example", "/other/rongzidetail"))
                .withParam("id", id)
                .withMethod(Request.Method.GET)
                .withDataParser(dataParser);
    }
}
