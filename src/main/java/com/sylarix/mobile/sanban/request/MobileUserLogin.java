/*
 * Builds the POST to /auth/logindirect that sends a mobile number and a code. It pairs with
 * MobileUserLoginGetVerifiCode, which posts the number alone to /auth/logingenecode. No token is
 * sent, and decode maps the whole reply onto UserLoginResult.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.sanban.model.UserLoginResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

public class MobileUserLogin {

	public static Request getMobileUserLogin(String mobileNum, String code){
		return new Request(RequestID.MOBILE_USER_LOGIN)
		  .withUrl(MyUrlUtil.getUrl("https://passport.service.example", "/auth/logindirect"))
		  .withParam("mobile", mobileNum)
		  .withParam("code", code)
		  .withMethod(Request.Method.POST)
		  .withDataParser(new UserLoginPaser());
	}

    /**
     * A new parser is attached per request; it keeps no state.
     */
    public static class UserLoginPaser implements DataParserInterface {

        @Override
        public Object decode(Request request, byte[] data) {
        	return JsonUtils.fromJsonUTF8(data, UserLoginResult.class);
        }
    }
}
