package com.sylarix.mobile.sanban.model;

import java.util.Map;

/**
 * 历史推送列表 (result 部分): {"page":1,"pageCount":5,"data":[{"k":"v"},...]}
 * 条目的键: id, notify, delivery_at
 */
public class HistoryPushData extends CommonPageMapResult.Page<Map<String, String>> {

	private static final long serialVersionUID = 1L;
}
