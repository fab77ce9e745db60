/*
 * Holds company profile data as a list of sections. Each section has a template code, a heading, a
 * reporting period and its own rows of string maps.
 */
package com.sylarix.mobile.sanban.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * F10 资料 (整个返回体): {"errno":"0","errstr":"","result":[{"template":"1","desc":"标题","bgq":"报告期",
 * "data":[{"k":"v"},...]},...]}
 */
public class F10List extends CommonResult {

	private static final long serialVersionUID = 1L;

	private List<F10> result;

	public List<F10> getResult() { return result; }

	/**
	 * One section. template is kept as the raw string the server sends.
	 */
	public static class F10 implements Serializable {

		private static final long serialVersionUID = 1L;

		private String template;
		private String desc;
		private String bgq;
		private List<Map<String, String>> data;

		public String getTemplate() { return template; }

		public String getDesc() { return desc; }

		public String getBgq() { return bgq; }

		public List<Map<String, String>> getData() { return data; }

		/**
		 * A section whose data is missing or an empty array counts as empty.
		 */
		public boolean isEmpty() {
			return data == null || data.isEmpty();
		}
	}
}
