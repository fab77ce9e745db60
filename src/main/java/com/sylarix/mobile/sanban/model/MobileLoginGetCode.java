/*
 * The login-code request returns only errno and errstr, with no result.
 */
package com.sylarix.mobile.sanban.model;

/**
 * 获取手机登录验证码结果: {"errno":"0","errstr":"..."}
 */
public class MobileLoginGetCode extends CommonResult {

	private static final long serialVersionUID = 1L;
}
