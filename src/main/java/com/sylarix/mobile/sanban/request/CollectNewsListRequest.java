/*
 * Builds one page of the user's collected news as a GET to /collect/index. The reply is decoded
 * through a shared JsonDataParser into CollectNewsListResult. Paging uses the fixed page size
 * LIMIT and a page number chosen by the caller.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.CollectNewsListResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

import java.io.Serializable;

public class CollectNewsListRequest implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * Sent as limit on every request. The field is static and not final, so changing it affects
     * all later requests.
     */
    private static int LIMIT = 10;

    /**
     * Built with the one-argument constructor, so decoding passes the "result" key to JsonUtils.
     */
    private static final JsonDataParser CollectNewsParser = new JsonDataParser(CollectNewsListResult.class);
    public static Request getCollectNewsListResuest(String token,int page)
    {
        return new Request(RequestID.COLLECT_LIST).withUrl(MyUrlUtil.getUrl("https://passport.service.example", "/collect/index"))
                .withParam("limit", LIMIT)
                .withParam("page", page)
                .withHeader("User-Token", token)
                .withMethod(Request.Method.GET)
                .withDataParser(CollectNewsParser);
    }
}
