package com.sylarix.mobile.sanban.model;

import java.util.Map;

/**
 * 个股公告列表 (result 部分): {"page":1,"pageCount":5,"data":[{"k":"v"},...]}
 * 条目的键为大写: ID, ANNTYPE, ANNTITLE, SESNAME, DECLAREDATE, FILELINK, FILEEXTNAME, NEWSIMAGE, TYPE, ZB_ID
 */
public class GeGuGongGao extends CommonPageMapResult.Page<Map<String, String>> {

	private static final long serialVersionUID = 1L;
}
