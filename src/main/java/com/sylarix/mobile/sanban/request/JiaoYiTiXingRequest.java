/*
 * Builds a GET to /other/jytixing for a date string, which is sent unformatted as the date
 * parameter. One shared parser decodes the whole reply into JiaoYiTiXingData.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.JiaoYiTiXingData;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

public class JiaoYiTiXingRequest {
	private static JsonDataParser JIAOYITIXING_PARSER = new JsonDataParser(JiaoYiTiXingData.class, false);

	public static Request getJiaoYiTiXingRequest(String date){
		return new Request(RequestID.JIAOYITIXING)
		.withUrl(MyUrlUtil.getUrl("http://apis.service.example", "/other/jytixing")).withParam("date", date)
		.withDataParser(JIAOYITIXING_PARSER)
		.withMethod(Request.Method.GET);
	}
}
