/*
 * Holds the login reply: the shared status plus a User with the account's id, name, access token,
 * timestamps, phone, avatar and vip value. The register, password-change and third-party login
 * results reuse this shape by extending it.
 */
package com.sylarix.mobile.sanban.model;

import java.io.Serializable;

/**
 * 用户登录结果 (整个返回体): {"errno":"0","errstr":"","result":{"id":"..","username":"..","access_token":"..",
 * "created_at":"..","updated_at":"..","mobile":"..","avatar_img":"..","vip":".."}}
 */
public class UserLoginResult extends CommonResult {

	private static final long serialVersionUID = 1L;

	private User result;

	public User getResult() { return result; }

	/**
	 * Every field is a string with a getter only, vip included, so any check on these values
	 * compares text.
	 */
	public static class User implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String username;
		private String access_token;
		private String created_at;
		private String updated_at;
		private String mobile;
		private String avatar_img;
		private String vip;

		public String getId() { return id; }

		public String getUsername() { return username; }

		public String getAccess_token() { return access_token; }

		public String getCreated_at() { return created_at; }

		public String getUpdated_at() { return updated_at; }

		public String getMobile() { return mobile; }

		public String getAvatar_img() { return avatar_img; }

		public String getVip() { return vip; }
	}
}
