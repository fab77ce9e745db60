package com.sylarix.mobile.sanban.model;

/**
 * 第三方登录结果, 与 {@link UserLoginResult} 同样的结构 (result 为用户信息).
 */
public class ThirdPartyLoginData extends UserLoginResult {

	private static final long serialVersionUID = 1L;
}
