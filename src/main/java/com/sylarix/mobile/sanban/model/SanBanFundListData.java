package com.sylarix.mobile.sanban.model;

import java.util.Map;

/**
 * 三板基金列表 (result 部分): {"page":1,"pageCount":5,"data":[{"k":"v"},...]}
 * 条目的键: fundname, createday, manager
 */
public class SanBanFundListData extends CommonPageMapResult.Page<Map<String, String>> {

	private static final long serialVersionUID = 1L;
}
