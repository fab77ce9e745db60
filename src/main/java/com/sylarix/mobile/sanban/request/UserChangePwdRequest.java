/*
 * Builds the POST request that changes the password. Both old and new passwords are salted and
 * hashed with sha256 before sending. The request is signed in the same way as login and carries
 * the token in the User-Token header.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.UserChangePwdResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 修改密码: 新旧密码与登录一样加盐后sha256, 签名同登录
 */
public class UserChangePwdRequest {

    private static final JsonDataParser CHANGE_PWD_PASER = new JsonDataParser(UserChangePwdResult.class, false);

    public static Request getUserChangePwd(String oldPwd, String newPwd, String uid, String token, String userName)
            throws UnsupportedEncodingException {
        // The salt is the first eight characters of a fixed app string, so it is the same on every
        // call. It is also sent as the salt parameter.
        String salt = "YOUR_APP_SECRET_HERE".substring(0, 8);
        // Each password is hashed as sha256(password + salt). Only hashes leave the device.
        String oldPwdHash = UserAuthUtils.sha256(oldPwd + salt);
        String pwdHash = UserAuthUtils.sha256(newPwd + salt);
        // The signature covers the URL-encoded user name, the new password hash, the salt and the
        // full app string, in that order. URL encoding is the only source of
        // UnsupportedEncodingException.
        String userSignature = UserAuthUtils.sha256(URLEncoder.encode(userName, "utf-8") + pwdHash + salt + "YOUR_APP_SECRET_HERE");

        // The account is identified by uid here; the user name is used only inside the signature.
        return new Request(RequestID.CHANGE_PASSWORD)
                .withUrl(MyUrlUtil.getUrl("https://passport.service.example", "/user/alterpassword"))
                .withParam("uid", uid)
                .withParam("old_password", oldPwdHash)
                .withParam("password", pwdHash)
                .withParam("user_signature", userSignature)
                .withParam("salt", salt)
                .withHeader("User-Token", token)
                .withMethod(Request.Method.POST)
                .withDataParser(CHANGE_PWD_PASER);
    }
}
