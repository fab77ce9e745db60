package com.sylarix.mobile.sanban.model;

/**
 * 修改密码结果, 与 {@link UserLoginResult} 同样的结构 (result 为用户信息).
 */
public class UserChangePwdResult extends UserLoginResult {

	private static final long serialVersionUID = 1L;
}
