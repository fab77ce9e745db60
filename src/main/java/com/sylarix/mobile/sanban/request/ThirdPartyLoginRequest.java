/*
 * Builds the POST request for a third-party account login. The request sends the user name,
 * platform, usid, avatar and platform token, along with a signature computed on the client. The
 * reply is parsed into ThirdPartyLoginData.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.ThirdPartyLoginData;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 第三方登录(sina/qq/wx), 以UserAuthUtils.key签名
 */
public class ThirdPartyLoginRequest {

    private static final JsonDataParser THIRD_LOGIN_PASER = new JsonDataParser(ThirdPartyLoginData.class, false);

    public static Request getThirdPartyLoginRequest(String username, String platform, String usid, String avatar,
                                                    String thirdToken) throws UnsupportedEncodingException {
        // The user name is URL-encoded as UTF-8, so a space becomes '+'. This encoded form is both
        // sent and signed, so the server must check the signature against the same encoded text.
        String name = URLEncoder.encode(username, "utf-8");
        // The signature is sha256 of the encoded name, platform, usid and UserAuthUtils.key,
        // joined in that order with no separators. Changing the order or the encoding breaks the
        // check.
        String userSignature = UserAuthUtils.sha256(name + platform + usid + UserAuthUtils.key);

        return new Request(RequestID.THIRDPARTYLOGIN)
                .withUrl(MyUrlUtil.getUrl("https://passport.stockapp.example", "/auth/thirdlogin"))
                .withParam("username", name)
                .withParam("platform", platform)
                .withParam("usid", usid)
                .withParam("avatar", avatar == null ? "" : avatar)
                .withParam("access_token", thirdToken)
                .withParam("user_signature", userSignature)
                .withMethod(Request.Method.POST)
                .withDataParser(THIRD_LOGIN_PASER);
    }
}
