/*
 * Holds a table as a list of column names plus rows of cell strings. getStocks() turns each row
 * into a Stock by pairing its cells with the header names, so the values depend on the column
 * names, not on their order.
 */
package com.sylarix.mobile.sanban.model;

import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.sanban.Stock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockList {

	/** 时间戳 */
	private String timestamp;
	
	/** 每列头部的名字 */
	private List<String> thead;
	
	/** 每行的数据 */
	private List<List<String>> tbody;

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public List<String> getThead() {
		return thead;
	}

	public void setThead(List<String> thead) {
		this.thead = thead;
	}

	public List<List<String>> getTbody() {
		return tbody;
	}

	public void setTbody(List<List<String>> tbody) {
		this.tbody = tbody;
	}
	
	public boolean isEmpty() {
		return tbody==null || tbody.isEmpty();
	}
	
	public List<Stock> getStocks() {
		// Returns null, not an empty list, when the header or the body is missing, so callers must
		// check for null. Rows of the wrong length are skipped, so the list can also come back
		// empty.
		if (thead==null || thead.isEmpty()
				|| tbody==null || tbody.isEmpty())
			return null;
		int thead_len = thead.size();
		List<Stock> list = new ArrayList<Stock>(tbody.size());
		Stock stock;
		Map<String, String> map;
		for (List<String> item : tbody) {
			// 列数与表头不一致的行跳过
			if (item.size() == thead_len) {
				// Keyed by header name, so if a name appears twice in thead the later cell wins.
				// For example, thead [stockcode, stockname] and row [A1, B1] give stockcode=A1 and
				// stockname=B1.
				map = new HashMap<String, String>(thead_len);
				for (int i=0; i<thead_len; i++) {
					map.put(thead.get(i), item.get(i));
				}
				// A missing column falls back to a default: flag becomes "0", xxzsssl becomes 0,
				// and every other string becomes empty. The first and seventh arguments are always
				// null.
				stock = new Stock(
						null,
						MapUtils.getString(map, "flag", "0"),
						MapUtils.getString(map, "marketcode", ""),
						MapUtils.getString(map, "stockcode", ""),
						MapUtils.getString(map, "stockname", ""),
						MapUtils.getString(map, "spell", ""),
						null,
						MapUtils.getString(map, "xxzrlx", ""),
						MapUtils.getString(map, "xxzrzt", ""),
						MapUtils.getString(map, "xxtpbz", ""),
						MapUtils.getString(map, "zgb", ""),
						MapUtils.getString(map, "ltgb", ""),
						MapUtils.getString(map, "jbmgsy", ""),
						MapUtils.getString(map, "mgjzc", ""),
						MapUtils.getInt(map, "xxzsssl", 0),
						MapUtils.getString(map, "xsbfc", ""));
				list.add(stock);
				map.clear();
			}
		}
		return list;
	}
}
