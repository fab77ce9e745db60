/*
 * Holds a response whose result is an array of flat string-to-string objects, read by key.
 */
package com.sylarix.mobile.sanban.model;

import java.util.List;
import java.util.Map;

/**
 * result 为对象数组: {"errno":"0","errstr":"","result":[{"k":"v"},...]}
 */
public class CommonListResult extends CommonResult {

	private static final long serialVersionUID = 1L;

	private List<Map<String, String>> result;

	public List<Map<String, String>> getResult() { return result; }

	/**
	 * A missing result and an empty array both count as empty, so callers need no separate null
	 * check.
	 */
	public boolean isEmpty() {
		return result == null || result.isEmpty();
	}
}
