/*
 * Response type for the verification-code request; it adds no fields to CommonResult.
 */
package com.sylarix.mobile.sanban.model;

/**
 * 获取绑定手机验证码结果: {"errno":"0","errstr":"..."}
 */
public class ChangeMobileGetCodeResult extends CommonResult {

	private static final long serialVersionUID = 1L;
}
