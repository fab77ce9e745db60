/*
 * Builds paged GET requests for fund data filtered by year and month, parsed into
 * SanBanFundListData.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.SanBanFundListData;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

public class SanBanFundRequest {

    /**
     * Suggested page size; getSanBanFundRequest does not apply it itself, so callers must pass it
     * as limit.
     */
    public static final int LIMIT = 15;
    public static JsonDataParser dataParser = new JsonDataParser(SanBanFundListData.class);

    public static Request getSanBanFundRequest(int year, String month, int page, int limit) {
        // The year is sent under the name type, and the month under last.
        return new Request(RequestID.SANBANFUND)
                .withUrl(MyUrlUtil.getUrl("http://apis.market-data.example", "/other/sanbanfund"))
                .withParam("type", year)
                .withParam("last", month)
                .withParam("page", page)
                .withParam("limit", limit)
                .withMethod(Request.Method.GET)
                .withDataParser(dataParser);
    }
}
