/*
 * Builds paged requests for the messages of the session given by zbid and zbnav. Each request
 * reads MSG_COUNT messages in one direction from the cursor cid. The shared parser decodes via the
 * "result" key into LiveMsgListResult.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.LiveMsgListResult;

public class LiveDetailRequest {
	public static final int MSG_COUNT = 20;
	public static final String MSG_UP = "-1";
	public static final String MSG_DN = "1";
	/**
	 * Cursor used when the caller has none, sent as cid=0.
	 */
	public static final String DEFAULT_CID = "0";

	private static JsonDataParser LIVE_MSG_PARSER = new JsonDataParser(LiveMsgListResult.class);

	public static Request getLiveMsgRequest(String zbid, String zbnav, boolean after) {
		return getLiveMsgRequest(zbid, zbnav, DEFAULT_CID, after);
	}

	/**
	 * after=true sends pgupdn "1" (MSG_DN) and after=false sends "-1" (MSG_UP). limit is always
	 * 20.
	 */
	public static Request getLiveMsgRequest(String zbid, String zbnav, String cid, boolean after) {
		return new Request(RequestID.LIVE_GET_MSG)
				.withUrl("http://apis.service.example/zhibo/zhibomsglist")
				.withParam("zbid", zbid)
				.withParam("zbnav", zbnav)
				.withParam("cid", cid)
				.withParam("pgupdn", after?MSG_DN:MSG_UP)
				.withParam("limit", MSG_COUNT)
				.withDataParser(LIVE_MSG_PARSER);
	}
}
