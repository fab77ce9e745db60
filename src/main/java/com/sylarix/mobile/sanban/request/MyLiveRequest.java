/*
 * Builds a request for the user's live records, sending the token as a User-Token header and
 * turning start and limit into a start/end pair.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.CommonListResult;

public class MyLiveRequest {
	private final static JsonDataParser MY_LIVE_PARSER = new JsonDataParser(CommonListResult.class, false);

	/**
	 * end is start + limit, so start 20 and limit 10 send start=20 and end=30. The whole reply
	 * decodes into CommonListResult.
	 */
	public static Request getMyLiveRequest(String token, int start, int limit){
		return new Request(RequestID.LIVE_GET_MY)
		.withUrl("https://apis.service.example/zhibo/userzhiborecord")
		.withHeader("User-Token", token)
		.withParam("start", start)
		.withParam("end", start + limit)
		.withDataParser(MY_LIVE_PARSER);
	}
}
