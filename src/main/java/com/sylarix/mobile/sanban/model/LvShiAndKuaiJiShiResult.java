/*
 * Lists law and accounting firms, each as a name plus the address of its detail page.
 */
package com.sylarix.mobile.sanban.model;

import java.io.Serializable;
import java.util.List;

/**
 * 律师/会计师事务所列表 (整个返回体): {"errno":"0","errstr":"","result":[{"name":"..","url":"详情页"},...]}
 */
public class LvShiAndKuaiJiShiResult extends CommonResult {

	private static final long serialVersionUID = 1L;

	private List<ShiWuSuoItem> result;

	public List<ShiWuSuoItem> getResult() { return result; }

	/**
	 * One firm entry; both fields are read-only strings filled from the response.
	 */
	public static class ShiWuSuoItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;
		private String url;

		public String getName() { return name; }

		public String getUrl() { return url; }
	}
}
