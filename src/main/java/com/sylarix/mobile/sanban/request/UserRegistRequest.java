/*
 * Builds the POST request that creates an account, using the same salt, hash and signature steps
 * as the login request, and decodes the reply into a UserRegistResult. Both requests must change
 * together if the server's signature check changes.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.sanban.model.UserRegistResult;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserRegistRequest {

    public static Request getUserRegist(String userName, String pwd, String user_type) throws UnsupportedEncodingException {
        String salt = "YOUR_APP_SECRET_HERE".substring(0, 8);
        String pwdHash = UserAuthUtils.sha256(pwd + salt);
        // The input order matches login: encoded name, password hash, salt, then the constant. Any
        // reordering gives a different digest.
        String user_singature = UserAuthUtils.sha256(URLEncoder.encode(userName, "utf-8") + pwdHash + salt + "YOUR_APP_SECRET_HERE");

        // The URL is joined from host and path directly instead of through MyUrlUtil.getUrl. The
        // same five fields as login are sent, with user_type placed before salt.
        return new Request(RequestID.USER_REGIST).withUrl(new StringBuffer().append("https://passport.stockapp.example").append("/auth/create").toString())

                .withParam("username", URLEncoder.encode(userName,"utf-8"))
                .withParam("password", pwdHash)
                .withParam("user_signature",user_singature)
                .withParam("user_type", user_type)
                .withParam("salt", salt)
                .withMethod(Request.Method.POST)
                .withDataParser(new UserRegistPaser());
    }




    public static class UserRegistPaser implements DataParserInterface {
        @Override
        public Object decode(Request request, byte[] responseBody) {
            return JsonUtils.fromJsonUTF8(responseBody, UserRegistResult.class);
        }
    }
}
