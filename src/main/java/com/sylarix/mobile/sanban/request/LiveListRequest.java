/*
 * Builds two requests. The first goes to zhibofocus with no parameters and decodes into
 * CommonListResult. The second is a paged zhibolist request filtered by zbtype that decodes into
 * CommonPageMapResult. Both parsers map the whole reply body.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.CommonListResult;
import com.sylarix.mobile.sanban.model.CommonPageMapResult;

public class LiveListRequest {
	private static JsonDataParser LIVE_FOCUS_PARSER = new JsonDataParser(CommonListResult.class, false);
	private static JsonDataParser LIVE_LIST_PARSER = new JsonDataParser(CommonPageMapResult.class, false);

	public static Request getLiveFocusRequest() {
		return new Request(RequestID.LIVE_FOCUS)
				.withUrl("http://apis.service.example/zhibo/zhibofocus")
				.withDataParser(LIVE_FOCUS_PARSER);
	}

	/**
	 * Page size is fixed at 10 here; page is passed through as given.
	 */
	public static Request getLiveListRequest(String type, int page) {
		return new Request(RequestID.LIVE_LIST)
				.withUrl("http://apis.service.example/zhibo/zhibolist")
				.withParam("zbtype", type)
				.withParam("page", page)
				.withParam("limit", 10)
				.withDataParser(LIVE_LIST_PARSER);
	}

}
