/*
 * Builds a parameterless GET request for market maker count data and decodes it into a
 * CommonMapResult through a public static parser.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.CommonMapResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

import java.io.Serializable;

/**
 * 做市商数量
 *
 */
public class ZuoShiShangNumRequest implements Serializable {
    /** serialVersionUID */
    private static final long serialVersionUID = 1L;


    /**
     * Public and non-final, so code outside the class can replace the parser that every later
     * request uses.
     */
    public static JsonDataParser dataParser = new JsonDataParser(CommonMapResult.class, false);

    /** 做市商数量 */
    public static Request getZuoShiShangNumRequest() {
        return new Request(RequestID.ZUOSHISHANGNUM).withUrl(MyUrlUtil.getUrl("http://apis.stockapp.example","/other/zssprofile"))
                .withMethod(Request.Method.GET)
                .withDataParser(dataParser);
    }
}
