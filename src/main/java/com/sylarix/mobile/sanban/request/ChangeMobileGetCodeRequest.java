/*
 * Builds a POST to /user/altermobile that carries a new mobile number, authenticated by a
 * User-Token header. Its counterpart ChangeMobileRequst posts the same mobile together with a code
 * to /user/altermobilecomplete. decode maps the full JSON reply onto ChangeMobileGetCodeResult.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.sanban.model.ChangeMobileGetCodeResult;

import java.io.Serializable;

public class ChangeMobileGetCodeRequest  implements Serializable {
    private static final long serialVersionUID = 1L;

	public static Request getChangeMobileGetCodeRequest(String mobile, String token) {
        // The URL is joined from host and path by hand rather than through MyUrlUtil. The only
        // parameter sent is mobile.
        return new Request(RequestID.CHANGE_MOBILE_GETCODE)
        		.withUrl(new StringBuffer()
                .append("https://passport.service.example")
                .append("/user/altermobile").toString())
                .withMethod(Request.Method.POST)
                .withParam("mobile", mobile)
                .withHeader("User-Token", token)
                .withDataParser(new ChangeMobileGetCodePaser());
    }

    /**
     * Maps the complete reply body, not a nested member, onto the result class.
     */
    public static class ChangeMobileGetCodePaser implements DataParserInterface {
        @Override
        public Object decode(Request request, byte[] data) {
            return JsonUtils.fromJsonUTF8(data, ChangeMobileGetCodeResult.class);
        }
    }
}
