/*
 * Builds a GET request that looks records up by name, id and company stock code, and parses the
 * reply into QuanShangBuMenData.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.QuanShangBuMenData;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

public class QuanShangBuMenSheZhiRequest {
    private static final JsonDataParser QUANSHANG_PASER = new JsonDataParser(QuanShangBuMenData.class, false);

    /**
     * The stockcode argument is sent under the parameter name compcode, and the URL is produced by
     * MyUrlUtil.getUrl from host and path.
     */
    public static Request getQuanShangBuMenSheZhiRequest(String name, String id, String stockcode) {
        return new Request(RequestID.BUMENSHEZHI)
                .withUrl(MyUrlUtil.getUrl("http://apis.market-data.example", "/other/recommendeconomypeople"))
                .withParam("name", name)
                .withParam("id", id)
                .withParam("compcode", stockcode)
                .withMethod(Request.Method.GET)
                .withDataParser(QUANSHANG_PASER);
    }
}
