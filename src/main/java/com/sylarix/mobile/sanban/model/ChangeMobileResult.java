package com.sylarix.mobile.sanban.model;

/**
 * 绑定/修改手机号结果, 与 {@link UserLoginResult} 同样的结构 (result 为用户信息).
 */
public class ChangeMobileResult extends UserLoginResult {

	private static final long serialVersionUID = 1L;
}
