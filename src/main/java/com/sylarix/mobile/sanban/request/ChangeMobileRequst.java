/*
 * Builds the POST to /user/altermobilecomplete that sends a mobile number and a code, with the
 * session token in a User-Token header. Its counterpart ChangeMobileGetCodeRequest posts the
 * mobile alone to /user/altermobile. decode maps the whole JSON reply onto ChangeMobileResult.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.sanban.model.ChangeMobileResult;

import java.io.Serializable;

public class ChangeMobileRequst implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * Sends mobile and code as parameters and the token only as a header. POST is set after the
     * parameters in the chain.
     */
    public static Request getChangeMobileRequst(String mobile, String code, String token) {
        return new Request(RequestID.CHANGE_MOBILE)
        		.withUrl(new StringBuffer()
                .append("https://passport.service.example")
                .append("/user/altermobilecomplete").toString())
                .withParam("mobile", mobile)
                .withParam("code", code)
                .withHeader("User-Token", token)
                .withMethod(Request.Method.POST)
                .withDataParser(new ChangeMobilePaser());
    }

    /**
     * Decodes the entire reply body rather than one nested member.
     */
    public static class ChangeMobilePaser implements DataParserInterface {
        @Override
        public Object decode(Request request, byte[] data) {
            return JsonUtils.fromJsonUTF8(data, ChangeMobileResult.class);
        }
    }
}
