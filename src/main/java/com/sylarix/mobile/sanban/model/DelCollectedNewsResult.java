/*
 * Reports a removed bookmark; result holds the id of the article the server deleted.
 */
package com.sylarix.mobile.sanban.model;

/**
 * 删除收藏结果: {"errno":"0","errstr":"删除成功","result":"被删除的文章id"}
 */
public class DelCollectedNewsResult extends CommonResult {

	private static final long serialVersionUID = 1L;

	private String result;

	public String getResult() { return result; }
}
