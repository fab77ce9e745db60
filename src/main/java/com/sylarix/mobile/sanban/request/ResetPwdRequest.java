/*
 * Builds the POST that sets a new password after a forgotten-password reset. The plain password is
 * not sent: a salted hash of it and a signature over the user name go out with the reset token,
 * and the reply is parsed as UserLoginResult.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.sanban.model.UserLoginResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 重置密码接口
 */
public class ResetPwdRequest {

    // 应用签名盐值，前 8 位同时作为密码盐
    private static final String APP_SALT = "APP_SALT_PLACEHOLDER";

    public static Request getResetPwdRequest(String password, String name, String token) throws UnsupportedEncodingException {
        // APP_SALT must be at least 8 characters long, or substring throws
        // StringIndexOutOfBoundsException.
        String salt = APP_SALT.substring(0, 8);
        String mobiEnpwd = UserAuthUtils.sha256(password + salt);
        // The name is URL-encoded as UTF-8 and appears only inside the signature, never as a
        // parameter. The signature input is the encoded name, the password hash, the short salt
        // and the full APP_SALT, in that order.
        String userSignature = UserAuthUtils.sha256(URLEncoder.encode(name, "utf-8") + mobiEnpwd + salt + APP_SALT);

        return new Request(RequestID.RESET_FORGET_PWD)
                .withUrl(MyUrlUtil.getUrl("https://passport.market-data.example", "/auth/resetpassword"))
                .withParam("password", mobiEnpwd)
                .withParam("reset_password_token",token)
                .withParam("user_signature", userSignature)
                .withParam("salt", salt)
                .withMethod(Request.Method.POST)
                .withDataParser(new UserLoginPaser());
    }

    /**
     * Decodes the raw reply bytes as UTF-8 JSON into UserLoginResult, and a new instance is
     * created for each request.
     */
    public static class UserLoginPaser implements DataParserInterface {
        @Override
        public Object decode(Request request, byte[] data) {
            return JsonUtils.fromJsonUTF8(data, UserLoginResult.class);
        }
    }
}
