package com.sylarix.mobile.sanban.model;

import java.util.Map;

/**
 * 个股交易公开列表 (result 部分): {"page":1,"pageCount":5,"data":[{"k":"v"},...]}
 * 条目的键: tdate, tradeprice, tradevol, beraccname, berbroname, seraccname, serbroname
 */
public class JiaoYiGongKaiResult extends CommonPageMapResult.Page<Map<String, String>> {

	private static final long serialVersionUID = 1L;
}
