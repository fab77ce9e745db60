/*
 * Builds the two POST requests of the VIP flow on the passport service. One starts VIP
 * verification for a mobile number, and the other submits that number with a code. Both send the
 * auth token in the User-Token header.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.CommonMapResult;

/**
 * VIP验证Requst
 */
public class VipCheckRequest{


    /**
     * One parser instance serves both requests and is a public non-final static, so reassigning it
     * changes how both responses are decoded.
     */
    public static JsonDataParser dataParser = new JsonDataParser(CommonMapResult.class,false);

    /** 发送VIP验证 */
    public static Request getVipCodeRequst(String mobile, String authtoken) {
        return new Request(4358).withUrl(new StringBuffer().append("https://passport.stockapp.example").append("/user/vip").toString())
                .withParam("mobile",mobile)
                .withHeader("User-Token",authtoken)
                .withMethod(Request.Method.POST)
                .withDataParser(dataParser);
    }

    /** 验证VipCode */
    public static Request checkVipRequst(String mobile, String authtoken, String code) {
        return new Request(4359).withUrl(new StringBuffer().append("https://passport.stockapp.example").append("/user/vipcomplete").toString())
                .withParam("mobile",mobile)
                .withParam("code",code)
                .withHeader("User-Token",authtoken)
                .withMethod(Request.Method.POST)
                .withDataParser(dataParser);
    }

}
