/*
 * One settings row: icon and label resource ids fixed at construction, and an arrow resource id
 * that a setter can replace afterwards.
 */
package com.sylarix.mobile.sanban.model;

/**
 * 设置Activity设置条目项
 */
public class SettingItem {
	
	/** 设置条目项的图标 **/
	private int mIconRes;
	
	/** 设置条目项的Lable **/
	private int mLabelRes;
	
	/** 设置条目项的向右箭头图标 **/
	private int mArrowRes;
	
	public SettingItem(int icon,int label,int arrow){
		this.mIconRes=icon;
		this.mLabelRes=label;
		this.mArrowRes=arrow;
	}
	
	public int getIconRes(){
		return mIconRes;
	}
	
	public int getLabelRes(){
		return mLabelRes;
	}
	
	public int getmArrowRes() {
		return mArrowRes;
	}

	public void setmArrowRes(int mArrowRes) {
		this.mArrowRes = mArrowRes;
	}
	
	
	
}
