/*
 * Holds no fields; only its serialVersionUID is fixed, at 1.
 */
package com.sylarix.mobile.sanban.model;

import java.io.Serializable;

/**
 * 券商推荐详情 推荐详情数据实体类
 */
public class QuanShangDetailData implements Serializable {
	
	private static final long serialVersionUID = 1L;

	
}
