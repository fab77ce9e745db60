/*
 * Builds requests for the trade disclosure endpoint: a filtered, paged list and a per-stock list.
 * Both use the XINPIJYGK_LIST request ID, but they decode with different parsers into different
 * model classes.
 */
package com.sylarix.mobile.sanban.request;

import android.text.TextUtils;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.sanban.model.JiaoYiGongKaiResult;
import com.sylarix.mobile.sanban.model.XinPiJiaoYiGongKaiData;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 信披交易公开
 *
 */
public class XinPiJiaoYiGongKaiRequest implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;


    private static final JsonDataParser JiaoYiGongKaiParser = new JsonDataParser(XinPiJiaoYiGongKaiData.class, false);

    private static final JsonDataParser GEGU_JYGK_PARSER = new JsonDataParser(JiaoYiGongKaiResult.class);


    public static Request getXinPiJiaoYiGongKaiRequest(String startDate, String endDate, String sesName, String keyWords, int page, int limit) {
        Map<String, String> map = new HashMap<>();
        // Name and keywords are sent only when they are non-empty. For example, a null sesName
        // with keywords "abc" adds only keywords=abc beside the dates and paging fields.
        if (!TextUtils.isEmpty(sesName)) {
            map.put("sesname", sesName);
        }
        if (!TextUtils.isEmpty(keyWords)) {
            map.put("keywords", keyWords);
        }
        // Dates, page and limit are always put. Page and limit become decimal strings because the
        // map holds only strings.
        map.put("start_date", startDate);
        map.put("end_date", endDate);
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(limit));
        // No method is set here, while the other list requests in this package set GET explicitly.
        return new Request(RequestID.XINPIJYGK_LIST).withUrl(MyUrlUtil.getUrl("http://apis.stockapp.example", "/other/jygongkai")).withParams(map).withDataParser(JiaoYiGongKaiParser);
    }


    /**
     * Sends only sesname and page, with no page size and no dates. The code passes through
     * StringUtils.clearSuffix with ".oc" first.
     */
    public static Request getGeGuJiaoYiGongKaiRequest(String code, int page) {
        return new Request(RequestID.XINPIJYGK_LIST).withUrl(MyUrlUtil.getUrl("http://apis.stockapp.example", "/other/jygongkai"))
                .withParam("sesname", StringUtils.clearSuffix(code,".oc"))
                .withParam("page", page)
                .withDataParser(GEGU_JYGK_PARSER);
    }



}
