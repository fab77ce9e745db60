/*
 * Serializable payload for a message sent into a live room. It carries zbid, uid and username,
 * ruid and rusername, pcid, usertype, ctype, jiabin_id and a body. The body reuses
 * LiveMsg.Content, so an outgoing message carries text, images, audio or video in the same shape
 * as received messages.
 */
package com.sylarix.mobile.sanban.model;

import java.io.Serializable;

public class LiveSendMessage implements Serializable{
	
	/**
	 * 直播间发送的消息实体类
	 */
	private static final long serialVersionUID = 1L;
	private String zbid;
	private String uid;
	private String username;
	private String ruid;
	private String rusername;
	private String pcid;
	private String usertype;
	private String ctype;
	/**
	 * The kind of body follows from which of its parts are set, as computed by
	 * LiveMsg.Content.getType.
	 */
	private LiveMsg.Content content;
	private String jiabin_id;
	
	public String getJiabin_id() {
		return jiabin_id;
	}
	public void setJiabin_id(String jiabin_id) {
		this.jiabin_id = jiabin_id;
	}
	/**
	 * A static accessor that only returns the fixed serialVersionUID of 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getZbid() {
		return zbid;
	}

	public void setZbid(String zbid) {
		this.zbid = zbid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRuid() {
		return ruid;
	}

	public void setRuid(String ruid) {
		this.ruid = ruid;
	}

	public String getRusername() {
		return rusername;
	}

	public void setRusername(String rusername) {
		this.rusername = rusername;
	}

	public String getPcid() {
		return pcid;
	}

	public void setPcid(String pcid) {
		this.pcid = pcid;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public LiveMsg.Content getContent() {
		return content;
	}

	public void setContent(LiveMsg.Content content) {
		this.content = content;
	}
	
	
	
	
}
