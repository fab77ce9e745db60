/*
 * Builds two requests against the same announcement endpoint: a filtered, paged announcement list
 * and the announcements for a single stock. The two differ in request ID, query fields and parser,
 * so their responses are decoded into different model types.
 */
package com.sylarix.mobile.sanban.request;

import android.text.TextUtils;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.sanban.model.GeGuGongGao;
import com.sylarix.mobile.sanban.model.XinPiGongGaoResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 信披公告
 */
public class XinPiGongGaoListRequest implements Serializable {
    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** 信批公告列表 */
    private static final JsonDataParser GongGaoListParser = new JsonDataParser(XinPiGongGaoResult.class, false);

    private static final JsonDataParser GEGU_GONGGAO_PARSER = new JsonDataParser(GeGuGongGao.class);

    public static Request getXinPiGongGaoListRequest(String sesname, int anntype, String start_date, String end_date, int page, int limit) {
        Map<String, String> map = new HashMap<>();
        // The filters are optional. An empty or null name is left out, and an anntype of 0 is left
        // out, so 0 means no type filter. For example, ("", 0, d1, d2, 2, 20) sends only
        // start_date, end_date, page=2 and limit=20.
        if (!TextUtils.isEmpty(sesname)) {
            map.put("sesname", sesname);
        }
        if (anntype != 0) {
            map.put("anntype", String.valueOf(anntype));
        }
        // The dates are put into the map even when they are null; how such a value is then sent
        // depends on withParams.
        map.put("start_date", start_date);
        map.put("end_date", end_date);
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(limit));
        return new Request(RequestID.XINPIGONGGAO_LIST).withUrl(MyUrlUtil.getUrl("http://apis.stockapp.example", "/other/gonggao")).withParams(map).withMethod(Request.Method.GET).withDataParser(GongGaoListParser);
    }

    /** 个股公告 GET /other/gonggao */
    public static Request getGeGuGongGao(String code, int page) {
        // The page size is fixed at 10 and hasnews is always "1". The code passes through
        // StringUtils.clearSuffix with ".oc" before it is sent as sesname. No method is set, so
        // the Request default applies.
        return new Request(RequestID.CHARTS_GONGGAO).withUrl(MyUrlUtil.getUrl("http://apis.stockapp.example", "/other/gonggao"))
                .withParam("sesname", StringUtils.clearSuffix(code,".oc"))
                .withParam("page", page)
                .withParam("limit", 10)
                .withParam("hasnews", "1")
                .withDataParser(GEGU_GONGGAO_PARSER);
    }
}
