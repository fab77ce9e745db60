/*
 * Builds a paged GET request for the market maker list and decodes it into a CommonPageMapResult.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.CommonPageMapResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

import java.io.Serializable;

/**
 * 做市商
 *
 */
public class ZuoShiShangRequest implements Serializable {
    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /**
     * The page size sent with every list request from this class.
     */
    public static final int LIMIT = 15;

    public static JsonDataParser dataParser = new JsonDataParser(CommonPageMapResult.class, false);

    /** 做市商列表，每页固定 LIMIT 条 */
    public static Request getZuoShiShangRequest(int page, int limit) {
        // The limit query value is always LIMIT and only page comes from the caller. For example,
        // page 3 with limit 50 still sends limit=15 and page=3.
        return new Request(RequestID.ZUOSHISHANG).withUrl(MyUrlUtil.getUrl("http://apis.stockapp.example","/other/zsslist"))
                .withParam("limit", LIMIT)
                .withParam("page",page)
                .withMethod(Request.Method.GET)
                .withDataParser(dataParser);
    }
}
