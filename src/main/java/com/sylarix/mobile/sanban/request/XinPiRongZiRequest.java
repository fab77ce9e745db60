/*
 * Builds a GET request for the paged financing list, passing last, page and limit unchanged and
 * decoding through a shared parser built for RongZiData.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.RongZiData;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

public class XinPiRongZiRequest {

    /**
     * Built with true, where the other parsers in this package pass false. The effect of that flag
     * lies inside JsonDataParser.
     */
    public static JsonDataParser dataParser = new JsonDataParser(RongZiData.class,true);

    public static Request getXinPiRongZiRequest(String last, int page, int limit){
        return new Request(RequestID.RONGZI)
                .withUrl(MyUrlUtil.getUrl("http://apis.stockapp.example", "/other/rongzi"))
                .withParam("last", last)
                .withParam("page",page)
                .withParam("limit",limit)
                .withMethod(Request.Method.GET)
                .withDataParser(dataParser);
    }
}
