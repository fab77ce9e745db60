/*
 * Nickname-change replies carry only errno and errstr.
 */
package com.sylarix.mobile.sanban.model;

/**
 * 修改昵称结果: {"errno":"0","errstr":"..."}
 */
public class UserChangeNameResult extends CommonResult {

	private static final long serialVersionUID = 1L;
}
