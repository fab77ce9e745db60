/*
 * Holds the index summary: the market open state, a date text and one quote per index, each with
 * name, latest value, change and percent change.
 */
package com.sylarix.mobile.sanban.model;

import java.io.Serializable;
import java.util.List;

/**
 * 三板指数行情 (result 部分): {"kp":"开市/闭市","week":"日期星期","data":[Quote 做市指数, Quote 成指]}
 * Quote: {"name":"..","last":"最新","zde":"涨跌额","zdf":"涨跌幅 (不带%)"}
 */
public class SanBanMarketQuotesData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String kp;
	private String week;
	private List<Quote> data;

	public String getKp() { return kp; }

	public String getWeek() { return week; }

	public List<Quote> getData() { return data; }

	/**
	 * All values stay as the strings sent; zdf carries no percent sign.
	 */
	public static class Quote implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;
		private String last;
		private String zde;
		private String zdf;

		public String getName() { return name; }

		public String getLast() { return last; }

		public String getZde() { return zde; }

		public String getZdf() { return zdf; }
	}
}
