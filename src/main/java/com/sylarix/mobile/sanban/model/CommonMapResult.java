/*
 * Holds a response whose result is one flat string object, and lets the caller choose the Map
 * subtype it reads it as.
 */
package com.sylarix.mobile.sanban.model;

import java.util.Map;

/**
 * result 为一个只含字符串值的对象: {"errno":"0","errstr":"","result":{"k":"v",...}}
 * @param <T> 调用方读取 result 时使用的类型
 */
public class CommonMapResult<T extends Map<String, String>> extends CommonResult {

	private static final long serialVersionUID = 1L;

	private Map<String, String> result;

	@SuppressWarnings("unchecked")
	public T getResult() { return (T) result; }

	/**
	 * Both a null result and {} count as empty.
	 */
	public boolean isResultEmpty() {
		return result == null || result.isEmpty();
	}
}
