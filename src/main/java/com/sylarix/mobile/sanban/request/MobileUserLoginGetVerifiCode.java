/*
 * Builds the POST to /auth/logingenecode carrying only the mobile number, and decodes the full
 * JSON reply into MobileLoginGetCode. Its counterpart MobileUserLogin sends the same number plus a
 * code to /auth/logindirect.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.sanban.model.MobileLoginGetCode;

public class MobileUserLoginGetVerifiCode {
	public static Request getMobileUserLoginCode(String mobileNum) {
		// The URL is joined from host and path by hand rather than with MyUrlUtil, as in the
		// change-mobile requests.
		return new Request(RequestID.USER_MOBILE_CODE)
				.withUrl(new StringBuffer()
		.append("https://passport.service.example")
		.append("/auth/logingenecode").toString())
				.withParam("mobile", mobileNum)
				.withMethod(Request.Method.POST)
				.withDataParser(new MobileUserLoginCodePaser());
	}

	public static class MobileUserLoginCodePaser implements
			DataParserInterface {

		@Override
		public Object decode(Request request, byte[] data) {
			return JsonUtils.fromJsonUTF8(data, MobileLoginGetCode.class);
		}
	}
}
