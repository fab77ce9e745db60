/*
 * Builds one page of a GET to /other/historypush on the apis service. A shared parser decodes the
 * reply via the "result" key into HistoryPushData.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.HistoryPushData;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

public class HistoryNewsPushRequest {
	/**
	 * Page size for callers to pass in; the factory does not read it and sends whatever limit it
	 * is given.
	 */
	public static final int LIMIT = 10;

	public static JsonDataParser dataParser = new JsonDataParser(HistoryPushData.class);

	/**
	 * limit and page are passed through unchanged; neither is checked for range.
	 */
	public static Request getHistoryNewsPushRequest(int limit, int page) {
		return new Request(RequestID.HISTORYPUSH)
				.withUrl(MyUrlUtil.getUrl("http://apis.service.example", "/other/historypush"))
				.withParam("limit", limit).withParam("page", page)
				.withMethod(Request.Method.GET)
				.withDataParser(dataParser);
	}
}
