/*
 * Builds a GET request for the paged disclosure list, adding only the filters that are supplied,
 * and decodes the reply into XinPiSubResult.
 */
package com.sylarix.mobile.sanban.request;

import android.text.TextUtils;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.XinPiSubResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 信披注册
 */
public class XinPiSubRequsest implements Serializable {
    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** 信批列表 */
    private static final JsonDataParser GongGaoListParser = new JsonDataParser(XinPiSubResult.class, false);


    /**
     * 信批 GET /other/xinpi
     */
    public static Request getXinPiSubListRequest(String sesname,String anntype, String start_date, String end_date, String keywords, int page, int limit) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(sesname)) {
            map.put("sesname", sesname);
        }
        // The announcement type is sent under the key "type", not "anntype". Like sesname and
        // keywords, it is skipped when it is null or empty.
        if (!TextUtils.isEmpty(anntype)) {
            map.put("type", anntype+"");
        }
        if (!TextUtils.isEmpty(keywords)) {
            map.put("keywords", keywords);
        }
        // Page, limit and both dates are always present. A HashMap keeps no insertion order, so
        // the order of these puts has no effect.
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(limit));
        map.put("start_date", start_date);
        map.put("end_date", end_date);
        return new Request(RequestID.XINPISUB_LIST).withUrl(MyUrlUtil.getUrl("http://apis.stockapp.example", "/other/xinpi")).withParams(map).withMethod(Request.Method.GET).withDataParser(GongGaoListParser);
    }
}
