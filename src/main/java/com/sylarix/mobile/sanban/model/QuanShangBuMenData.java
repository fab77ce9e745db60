/*
 * Holds broker department contacts keyed by group name, such as economy and recommend; each group
 * maps to a list of contact entries.
 */
package com.sylarix.mobile.sanban.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 券商部门设置 (整个返回体): {"errno":"0","errstr":"","result":{"economy":[BuMenItem,...],"recommend":[BuMenItem,...]}}
 * BuMenItem: {"title":"部门名 (分组标题)","name":"联系人","tel":"..","email":"..","filepath":"头像url"}
 */
public class QuanShangBuMenData extends CommonResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Because this is a map, any other group key the server sends is kept too; an absent group
	 * gives null from get.
	 */
	private Map<String, List<BuMenItem>> result;

	public Map<String, List<BuMenItem>> getResult() { return result; }

	/**
	 * One contact: title is the department heading shown over its group, name is the person,
	 * followed by phone, email and avatar url.
	 */
	public static class BuMenItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private String title;
		private String name;
		private String tel;
		private String email;
		private String filepath;

		public String getTitle() { return title; }

		public String getName() { return name; }

		public String getTel() { return tel; }

		public String getEmail() { return email; }

		public String getFilepath() { return filepath; }
	}
}
