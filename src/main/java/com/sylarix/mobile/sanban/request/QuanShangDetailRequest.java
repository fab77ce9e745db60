/*
 * Builds GET requests against one profile endpoint, looked up by id, by name, or by name, id and
 * company code together. All three share the QUANSHANGDETAIL ID and one static parser that reads
 * the reply into CommonMapResult. Code that has to tell their responses apart cannot do it by
 * request ID alone.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.CommonMapResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

public class QuanShangDetailRequest {

    private static final JsonDataParser QUANSHANG_PASER = new JsonDataParser(CommonMapResult.class, false);

    public static Request getQuanShangDetailRequestById(String managerId) {
        return new Request(RequestID.QUANSHANGDETAIL)
                .withUrl(MyUrlUtil.getUrl("http://apis.market-data.example", "/other/profile"))
                .withParam("id", managerId)
                .withMethod(Request.Method.GET)
                .withDataParser(QUANSHANG_PASER);
    }

    public static Request getQuanShangDetailRequestByName(String managerName) {
        return new Request(RequestID.QUANSHANGDETAIL)
                .withUrl(MyUrlUtil.getUrl("http://apis.market-data.example", "/other/profile"))
                .withParam("name", managerName)
                .withMethod(Request.Method.GET)
                .withDataParser(QUANSHANG_PASER);
    }

    /**
     * The stockcode argument goes out as compcode, the same parameter name
     * QuanShangBuMenSheZhiRequest uses.
     */
    public static Request getQuanShangDetailRequest(String name, String id, String stockcode) {
        return new Request(RequestID.QUANSHANGDETAIL)
                .withUrl(MyUrlUtil.getUrl("http://apis.market-data.example", "/other/profile"))
                .withParam("name", name)
                .withParam("id", id)
                .withParam("compcode", stockcode)
                .withMethod(Request.Method.GET)
                .withDataParser(QUANSHANG_PASER);
    }
}
