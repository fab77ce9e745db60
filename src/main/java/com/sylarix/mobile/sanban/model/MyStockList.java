package com.sylarix.mobile.sanban.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器上的自选股 (result 部分): {"codes":["430002.oc",...]}
 */
public class MyStockList {

	private List<String> codes;

	public boolean isEmpty() {
		return codes == null || codes.isEmpty();
	}

	/** 返回可修改的代码列表副本 */
	public List<String> getCodeList() {
		// Returns a fresh copy so callers can edit it. A missing list yields a new empty list,
		// never null.
		return codes == null ? new ArrayList<String>() : new ArrayList<String>(codes);
	}
}
