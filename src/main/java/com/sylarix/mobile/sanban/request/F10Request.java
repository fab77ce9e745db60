/*
 * Builds requests for the f10 endpoints of the apis service, each keyed by a code parameter. None
 * of them sets a method. getJianKuang and getGuDong share one URL and one request id and differ
 * only in the show value, jk or gd. The text replies decode into F10List and the picture reply
 * into CommonListResult, both through shared parsers.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.CommonListResult;
import com.sylarix.mobile.sanban.model.F10List;

public class F10Request {
    /**
     * Shared by the three text requests. false makes JsonDataParser map the entire reply rather
     * than pass the "result" key.
     */
    private final static JsonDataParser F10_PASER = new JsonDataParser(F10List.class,
            false);

    private final static JsonDataParser IMG_PASER = new JsonDataParser(
            CommonListResult.class, false);

    public static Request getJianKuang(String code) {
        return new Request(RequestID.CHARTS_JIANKUANG)
                .withUrl("http://apis.service.example/f10/jiankuang").withParam("code", code)
                .withParam("show", "jk").withDataParser(F10_PASER);
    }

    /**
     * Same URL and request id as getJianKuang; only the show value differs, gd instead of jk.
     */
    public static Request getGuDong(String code) {
        return new Request(RequestID.CHARTS_JIANKUANG)
                .withUrl("http://apis.service.example/f10/jiankuang").withParam("code", code)
                .withParam("show", "gd").withDataParser(F10_PASER);
    }

    public static Request getCaiWu(String code) {
        return new Request(RequestID.CHARTS_CAIWU)
                .withUrl("http://apis.service.example/f10/caiwu").withParam("code", code)
                .withDataParser(F10_PASER);
    }

    /**
     * Uses IMG_PASER because this reply decodes as a CommonListResult rather than an F10List.
     */
    public static Request getCaiWuImage(String code) {
        return new Request(RequestID.CHARTS_CAIWU_IMG)
                .withUrl("http://apis.service.example/f10/caiwu-picture").withParam("code", code)
                .withDataParser(IMG_PASER);
    }

}
