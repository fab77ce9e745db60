/*
 * Carries the details of one live broadcast between screens: its ids, content, guest information,
 * display time, source address, title, image and an auto-refresh value. It implements Serializable
 * so that it can travel as an Intent extra under KEY_ZHIBOMODEL, and the receiving side reads it
 * back with the same key.
 */
package com.sylarix.mobile.sanban.model;

import java.io.Serializable;

/**
 * Name: 直播信息 Model
 */
public class ZhiBoModel implements Serializable {

	/**
	 * Explicit version id, so the sender and the receiver agree on the serialized form as long as
	 * the fields match.
	 */
	private static final long serialVersionUID = 1L;
	
	/** Intent中传送用的key */
	public static final String KEY_ZHIBOMODEL = "ZhiBoModel";

	/** 直播ID */
	private String zbid;

	/** 导航ID */
	private String navid;

	/** 直播内容 */
	private String content;

	/** 嘉宾资料 */
	private String jiaBinDatas;

	/** 自动刷新时间 */
	private int refresh;

	/** 显示时间 */
	private String showtime;

	/** 直播地址 */
	private String sourceurl;

	/** 直播标题 */
	private String zbtitle;

	/** 图片URL */
	private String zbimg;

	/* ************************************************** */
	// GETTERS/SETTERS
	/* ************************************************** */

	public String getZbid() {
		return zbid;
	}

	public void setZbid(String zbid) {
		this.zbid = zbid;
	}

	public String getNavid() {
		return navid;
	}

	public void setNavid(String navid) {
		this.navid = navid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getJiaBinDatas() {
		return jiaBinDatas;
	}

	public void setJiaBinDatas(String jiaBinDatas) {
		this.jiaBinDatas = jiaBinDatas;
	}
	
	/**
	 * A plain int, so a value that was never set reads as 0 rather than null. Callers that
	 * schedule a refresh from it should treat 0 as a possible value.
	 */
	public int getRefresh() {
		return refresh;
	}

	public void setRefresh(int refresh) {
		this.refresh = refresh;
	}

	public String getShowtime() {
		return showtime;
	}

	public void setShowtime(String showtime) {
		this.showtime = showtime;
	}

	public String getSourceurl() {
		return sourceurl;
	}

	public void setSourceurl(String sourceurl) {
		this.sourceurl = sourceurl;
	}

	public String getZbtitle() {
		return zbtitle;
	}

	public void setZbtitle(String zbtitle) {
		this.zbtitle = zbtitle;
	}

	public String getZbimg() {
		return zbimg;
	}

	public void setZbimg(String zbimg) {
		this.zbimg = zbimg;
	}
}
