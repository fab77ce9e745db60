/*
 * Wraps a paged list response whose result is a Page: the current page number, the total page
 * count and that page's rows. Page is also the base class for several other page types.
 */
package com.sylarix.mobile.sanban.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 分页列表: {"errno":"0","errstr":"","result":{"page":1,"pageCount":5,"data":[{"k":"v"},...]}}
 */
public class CommonPageMapResult extends CommonResult {

	private static final long serialVersionUID = 1L;

	private Page<Map<String, String>> result;

	public Page<Map<String, String>> getResult() { return result; }

	/**
	 * Adds a null check for a missing result, then defers to Page.isEmpty.
	 */
	public boolean isResultEmpty() {
		return result == null || result.isEmpty();
	}

	/** 一页数据: {"page":1,"pageCount":5,"data":[...]} */
	public static class Page<T> implements Serializable {

		private static final long serialVersionUID = 1L;

		private int page;
		private int pageCount;
		private List<T> data;

		public int getPage() { return page; }

		public int getPageCount() { return pageCount; }

		public List<T> getData() { return data; }

		public boolean isEmpty() {
			return data == null || data.isEmpty();
		}

		public boolean isFirstPage() {
			// Page 0 and page 1 both count as the first page.
			return page <= 1;
		}

		public boolean hasMorePage() {
			// Example: page 1 of 5 has more pages; page 5 of 5 does not.
			return page < pageCount;
		}
	}
}
