/*
 * Builds a paged GET request for a market maker's securities, identified by name and code, and
 * decodes it into a CommonPageMapResult.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.CommonPageMapResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

/**
 * 做市商个股
 *
 */
public class ZuoShiShangStockRequest{

    /**
     * Declared here, but the request below takes its page size from the limit argument.
     */
    public static final int LIMIT = 15;

    public static JsonDataParser dataParser = new JsonDataParser(CommonPageMapResult.class, false);

    /** 做市商单只证券列表 */
    public static Request getZuoShiShangStockRequest(String name, String code, int page, int limit) {
        // The code argument is sent under the key orgcode, the same key the count request uses, so
        // callers pass the organisation code here.
        return new Request(RequestID.ZUOSHISHANGSTOCK).withUrl(MyUrlUtil.getUrl("http://apis.stockapp.example","/other/zsssymbols"))
                .withParam("name", name)
                .withParam("orgcode",code)
                .withParam("page",page)
                .withParam("limit",limit)
                .withMethod(Request.Method.GET)
                .withDataParser(dataParser);
    }
}
