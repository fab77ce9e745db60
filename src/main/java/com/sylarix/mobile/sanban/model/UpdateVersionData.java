/*
 * A Serializable holder with no fields beyond its serial version id.
 */
package com.sylarix.mobile.sanban.model;

import java.io.Serializable;

/**
 * 版本更新信息 (result 部分); 程序中没有读取它的字段.
 */
public class UpdateVersionData implements Serializable {

	private static final long serialVersionUID = 1L;

}
