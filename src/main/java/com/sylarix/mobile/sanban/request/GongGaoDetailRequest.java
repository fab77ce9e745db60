/*
 * Builds a GET to /other/gonggaotext on the apis service for one id. A shared parser with its flag
 * set to false decodes the whole JSON reply into CommonMapResult.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.CommonMapResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

public class GongGaoDetailRequest {
	public static JsonDataParser GongGaoDetail_Parser = new JsonDataParser(CommonMapResult.class, false);
	
	public static Request getGongGaoDetailRequest(String id){
		return new Request(RequestID.GONGGAODETAIL)
		.withUrl(MyUrlUtil.getUrl("http://apis.service.example", "/other/gonggaotext"))
		.withParam("id", id)
		.withMethod(Request.Method.GET)
		.withDataParser(GongGaoDetail_Parser);
	}
}
