/*
 * Constant strings used as tags for the app's five main fragments.
 */
package com.sylarix.mobile.sanban.fragment;

/**
 * 
 * 用来设置Fragment 的tag
 * 
 */
public interface FragmentTag {
	String MARKET = "Market";
	String QUOTATION = "Quotation";
	String MYSTOCK = "MyStock";
	String NEWS = "News";
	String ME = "Me";

}
