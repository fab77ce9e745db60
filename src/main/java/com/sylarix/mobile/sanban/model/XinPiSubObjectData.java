package com.sylarix.mobile.sanban.model;

import java.io.Serializable;

/**
 * Name: 新皮二级类目对象类型 Model
 * Desc: 所有二级类目的数据类型都必须继承此类 {@link XinPiSubObjectData}
 */
public abstract class XinPiSubObjectData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 返回具体的类型， <br> 
	 * 以此来区分各种类型
	 * @return
	 */
	public abstract int getType();
	
}
