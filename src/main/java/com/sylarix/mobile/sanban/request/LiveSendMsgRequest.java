/*
 * Builds an HTTPS POST to /zhibo/sendzhibocomment. It sends the caller's JSON string as the
 * comment parameter and the token as a User-Token header, and maps the full reply onto
 * CommonResult.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.CommonResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

public class LiveSendMsgRequest {
	private static JsonDataParser LIVE_SEND_MSG_PARSER = new JsonDataParser(CommonResult.class, false);

	/**
	 * jsonValue is sent as-is; it is neither built nor checked here.
	 */
	public static Request getLiveSendMsgRequest(String jsonValue, String token){
		return new Request(RequestID.LIVE_SEND_MSG)
		.withUrl(MyUrlUtil.getUrl("https://apis.service.example", "/zhibo/sendzhibocomment"))
		.withParam("comment", jsonValue)
		.withHeader("User-Token", token)
		.withMethod(Request.Method.POST)
		.withDataParser(LIVE_SEND_MSG_PARSER);
	}
}
