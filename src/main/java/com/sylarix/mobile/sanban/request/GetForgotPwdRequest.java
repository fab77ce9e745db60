/*
 * Builds the POST to /auth/forgetpassword that identifies an account by username, user_type and
 * mobile. No User-Token header is sent. decode maps the full JSON reply onto ForgetPwdResult.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.sanban.model.ForgetPwdResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

public class GetForgotPwdRequest {	
	/**
	 * Callers pass username, user_type and mobile in that order. Swapping the string arguments
	 * would send the values under the wrong keys.
	 */
	public static Request getForgotPwdRequest(String username, String user_type, String mobile){
		return new Request(RequestID.GET_FORGET_PWD)
		  .withUrl(MyUrlUtil.getUrl("https://passport.service.example", "/auth/forgetpassword"))
		  .withParam("mobile", mobile)
		  .withParam("username", username)
		  .withParam("user_type", user_type)
		  .withMethod(Request.Method.POST)
		  .withDataParser(new GetForgotPwdPaser());
	}
	
    public static class GetForgotPwdPaser implements DataParserInterface {
    	
        @Override
        public Object decode(Request request, byte[] data) {
        	return JsonUtils.fromJsonUTF8(data,ForgetPwdResult.class) ;
        }
    }
}
