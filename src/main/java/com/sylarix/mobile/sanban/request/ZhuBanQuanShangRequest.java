/*
 * Builds a parameterless GET request for the lead broker list, decoded into ZhuBanQuanShangData by
 * one shared parser.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.ZhuBanQuanShangData;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

import java.io.Serializable;

/**
 * 主办券商
 *
 */
public class ZhuBanQuanShangRequest implements Serializable {
    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /**
     * The field is static but not final, so code in this class could replace the parser for every
     * later request.
     */
    private static JsonDataParser ZhuBanQuanShangRequestPaser= new JsonDataParser(ZhuBanQuanShangData.class,false);

    public static Request getZhuBanQuanShangRequest(){
        return new Request(RequestID.ZHUBANQUANSHANG).withUrl(MyUrlUtil.getUrl("http://apis.stockapp.example", "/other/zbqs"))
                .withMethod(Request.Method.GET).
                        withDataParser(ZhuBanQuanShangRequestPaser);
    }
}
