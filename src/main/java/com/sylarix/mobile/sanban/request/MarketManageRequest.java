/*
 * Builds a GET to /investor/if-open for one id and decodes the entire reply into CommonMapResult.
 * The single shared parser's false flag means no "result" key is passed.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.CommonMapResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

public class MarketManageRequest {
	private final static JsonDataParser MarketManage = new JsonDataParser(
            CommonMapResult.class, false);
	
	public static Request getMarketManageRequest(String id){
		
		return new Request(RequestID.MARKET_MANAGE)
		.withUrl(MyUrlUtil.getUrl("http://apis.service.example", "/investor/if-open"))
		.withParam("id", id)
		.withMethod(Request.Method.GET)
		.withDataParser(MarketManage);
	}
}
