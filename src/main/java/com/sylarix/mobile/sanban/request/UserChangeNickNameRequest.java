/*
 * Builds the POST request that changes the user's nickname, authenticated by the User-Token header
 * and parsed into UserChangeNameResult.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.UserChangeNameResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

/**
 * 修改用户昵称
 */
public class UserChangeNickNameRequest {

    private static final JsonDataParser CHANGE_NAME_PASER = new JsonDataParser(UserChangeNameResult.class, false);

    public static Request getUserChangeNickName(String username, String token) {
        // The user name is passed as given, while the login request URL-encodes it first. The
        // token goes in a header, not a form parameter.
        return new Request(RequestID.CHANGE_NICK_NAME)
                .withUrl(MyUrlUtil.getUrl("https://passport.service.example", "/user/altername"))
                .withParam("username", username)
                .withHeader("User-Token", token)
                .withMethod(Request.Method.POST)
                .withDataParser(CHANGE_NAME_PASER);
    }
}
