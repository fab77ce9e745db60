/*
 * Serializable wrapper around one string-to-string map of uploaded file data, which is read and
 * replaced whole through its getter and setter.
 */
package com.sylarix.mobile.sanban.model;

import java.io.Serializable;
import java.util.Map;

public class LiveFileUploadData implements Serializable{
	
	/**
	 *  直播间文件上传数据实体类
	 */
	private static final long serialVersionUID = 1L;
	
	private Map<String,String> upload_file;

	public Map<String, String> getUpload_file() {
		return upload_file;
	}

	public void setUpload_file(Map<String, String> upload_file) {
		this.upload_file = upload_file;
	}
	
	

}
