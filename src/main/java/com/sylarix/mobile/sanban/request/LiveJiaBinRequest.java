/*
 * Builds a request for /zhibo/zhibocontent keyed by zbid, with no method set. A shared parser
 * decodes the whole reply into LiveJiaBinData.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.LiveJiaBinData;

public class LiveJiaBinRequest {
	private static JsonDataParser LIVE_JIABIN_PARSER = new JsonDataParser(LiveJiaBinData.class, false);

	public static Request getLiveJiaBinRequest(String zbid){
		return new Request(RequestID.LIVE_JIABIN)
		.withUrl("http://apis.service.example/zhibo/zhibocontent")
		.withParam("zbid", zbid)
		.withDataParser(LIVE_JIABIN_PARSER);
	}
}
