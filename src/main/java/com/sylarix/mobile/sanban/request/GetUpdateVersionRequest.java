/*
 * Builds a GET to /app/version on the apis service, sending the app id as the appid parameter.
 * Because the shared parser uses the one-argument constructor, decoding passes the "result" key to
 * JsonUtils for UpdateVersionData.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.UpdateVersionData;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

public class GetUpdateVersionRequest {
	/**
	 * Public and non-final, so any caller can replace this one shared instance.
	 */
	public static JsonDataParser dataParser = new JsonDataParser(UpdateVersionData.class);
	
	public static Request getUpdateVersionRequest(String app_id){
		return new Request(RequestID.UPDATEVERSION)
		.withUrl(MyUrlUtil.getUrl("http://apis.service.example", "/app/version"))
		.withParam("appid", app_id)
		.withMethod(Request.Method.GET)
		.withDataParser(dataParser);
	}
}
