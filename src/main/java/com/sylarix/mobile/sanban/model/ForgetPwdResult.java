/*
 * Answers the reset-code request with a nested result object that holds a single token string.
 */
package com.sylarix.mobile.sanban.model;

import java.io.Serializable;

/**
 * 忘记密码 - 发送验证码结果: {"errno":"0","errstr":"","result":{"password_reset_token":".."}}
 */
public class ForgetPwdResult extends CommonResult {

	private static final long serialVersionUID = 1L;

	private Result result;

	public Result getResult() { return result; }

	/**
	 * The nested result object. It has no setter, so the token is only ever filled from the
	 * response.
	 */
	public static class Result implements Serializable {

		private static final long serialVersionUID = 1L;

		private String password_reset_token;

		public String getPassword_reset_token() { return password_reset_token; }
	}
}
