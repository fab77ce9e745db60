/*
 * Feedback replies carry only the shared errno and errstr fields.
 */
package com.sylarix.mobile.sanban.model;

/**
 * 用户反馈结果: {"errno":"0","errstr":"..."}
 */
public class FeedBackResult extends CommonResult {

	private static final long serialVersionUID = 1L;
}
