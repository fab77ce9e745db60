/*
 * Groups trading reminders into named categories, each with its own list of string-keyed rows, so
 * one response fills several sections.
 */
package com.sylarix.mobile.sanban.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 交易提醒 (整个返回体): {"errno":"0","errstr":"","result":[{"name":"分类名","data":[{"SESNAME":"..",...},...]},...]}
 */
public class JiaoYiTiXingData extends CommonResult {

	private static final long serialVersionUID = 1L;

	private List<MapItem> result;

	public List<MapItem> getResult() { return result; }

	/**
	 * One category: name is the heading and data holds its rows, keyed as the server sends them.
	 */
	public static class MapItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;
		private List<Map<String, String>> data;

		public String getName() { return name; }

		public List<Map<String, String>> getData() { return data; }
	}
}
