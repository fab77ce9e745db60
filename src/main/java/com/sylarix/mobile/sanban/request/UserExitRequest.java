/*
 * Builds the POST logout request, authenticated by the User-Token header, whose reply is parsed
 * into CommonResult.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.CommonResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

/**
 * 用户退出登录
 */
public class UserExitRequest {

    private static final JsonDataParser EXIT_PASER = new JsonDataParser(CommonResult.class, false);

    public static Request getUserExit(String token) {
        // The request carries no body parameters; the header token alone names the session to end.
        return new Request(RequestID.USER_EXIT)
                .withUrl(MyUrlUtil.getUrl("https://passport.stockapp.example", "/auth/logout"))
                .withHeader("User-Token", token)
                .withMethod(Request.Method.POST)
                .withDataParser(EXIT_PASER);
    }
}
