/*
 * Builds a GET request for the VIP information of a user id, authenticated by the User-Token
 * header and decoded as a CommonMapResult.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.CommonMapResult;

/**
 * 查询VIP信息Requst
 */
public class VipInfoRequest {

    /**
     * Unlike the VIP check requests, this one goes to the apis host over plain http rather than to
     * the passport host.
     */
    private static final JsonDataParser DATA_PARSER = new JsonDataParser(CommonMapResult.class, false);

    /** VIP信息 */
    public static Request getVipInfoRequst(String uid, String authtoken) {
        return new Request(4360).withUrl(new StringBuffer().append("http://apis.stockapp.example").append("/zhibo/vipinfo").toString())
                .withParam("uid", uid)
                .withHeader("User-Token", authtoken)
                .withMethod(Request.Method.GET)
                .withDataParser(DATA_PARSER);
    }
}
