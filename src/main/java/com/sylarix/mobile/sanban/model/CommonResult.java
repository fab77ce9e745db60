package com.sylarix.mobile.sanban.model;

import java.io.Serializable;

/**
 * 接口返回的公共部分: {"errno":"0","errstr":"..."}; errno "0" 表示成功, errstr 为提示文字.
 * 子类各自声明自己的 result 字段.
 */
public class CommonResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String errno;
	private String errstr;

	public String getErrno() { return errno; }

	public String getErrstr() { return errstr; }

	public boolean isSuccess() {
		return "0".equals(errno);
	}
}
