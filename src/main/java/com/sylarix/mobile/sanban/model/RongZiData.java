package com.sylarix.mobile.sanban.model;

import java.util.Map;

/**
 * 融资事件列表 (result 部分): {"page":1,"pageCount":5,"data":[{"k":"v"},...]}
 * 条目的键: pid, symbol, sname, action, lastdate, price, totalprice
 */
public class RongZiData extends CommonPageMapResult.Page<Map<String, String>> {

	private static final long serialVersionUID = 1L;
}
