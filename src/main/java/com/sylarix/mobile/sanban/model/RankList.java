/*
 * Holds one slice of a market ranking, with its position in the whole ranking and the ranking's
 * total size.
 */
package com.sylarix.mobile.sanban.model;

import java.util.List;
import java.util.Map;

/**
 * 行情排行 (result 部分): {"start":0,"total":150,"data":[{"code":"..","name":"..","last":"..","zde":"..","zdf":"..",...},...]}
 * start 为 data 第一行在整个排行中的下标, total 为排行总行数.
 */
public class RankList {

	/**
	 * Example: start 20 with 20 rows and total 150 covers rows 20 to 39, leaving 110 rows after
	 * it.
	 */
	private int start;
	private int total;
	private List<Map<String, String>> data;

	public int getStart() { return start; }

	public int getTotal() { return total; }

	public List<Map<String, String>> getData() { return data; }

	public boolean isEmpty() {
		return data == null || data.isEmpty();
	}
}
