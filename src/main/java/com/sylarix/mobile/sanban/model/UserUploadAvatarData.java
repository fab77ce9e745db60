/*
 * Avatar upload replies put the new image url directly in result, as a string.
 */
package com.sylarix.mobile.sanban.model;

/**
 * 上传头像结果: {"errno":"0","errstr":"","result":"新头像的url"}
 */
public class UserUploadAvatarData extends CommonResult {

	private static final long serialVersionUID = 1L;

	private String result;

	public String getResult() { return result; }
}
