/*
 * Builds a GET request for the number of securities a market maker handles, identified by name and
 * organisation code, and decodes it as a CommonMapResult.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.CommonMapResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

/**
 * 做市商个股
 *
 */
public class ZuoShiShangStockNumRequest {


    public static JsonDataParser dataParser = new JsonDataParser(CommonMapResult.class, false);

    /** 做市商证券数量 */
    public static Request getZuoShiShangStockNumRequest(String name, String orgcode) {
        // Name and orgcode are sent as given; neither is checked for null or empty here.
        return new Request(RequestID.ZUOSHISHANGSTOCKNUM).withUrl(MyUrlUtil.getUrl("http://apis.stockapp.example","/other/zssnum"))
                .withParam("name", name)
                .withParam("orgcode",orgcode)
                .withMethod(Request.Method.GET)
                .withDataParser(dataParser);
    }
}
