/*
 * Holds one paged response of public trade records: an error code and message plus a Result
 * carrying page, limit, total, pageCount and the rows of the current page. The outer isEmpty()
 * treats a missing Result as empty, so callers can test that one method before reading
 * getResult().getData(). Result and JiaoYiGongKaiItem are non-static inner classes, each bound to
 * an enclosing XinPiJiaoYiGongKaiData.
 */
package com.sylarix.mobile.sanban.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Name: 新皮交易公开数据 Model
 */
public class XinPiJiaoYiGongKaiData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String errno;
	
	private String errstr;
	
	private Result result;

	public String getErrno() {
		return errno;
	}

	public void setErrno(String errno) {
		this.errno = errno;
	}

	public String getErrstr() {
		return errstr;
	}

	public void setErrstr(String errstr) {
		this.errstr = errstr;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}
	
	/**
	 * True when result is null, when its data list is null, or when that list has no rows. The
	 * paging counters are not consulted, so total can be positive while this page is empty.
	 */
	public boolean isEmpty() {
		return result==null ? true : result.isEmpty();
	}
	
	
	/* **************** Data class **************** */
	/* **************** 数据类 **************** */
	
	public class Result implements Serializable {
		
		/**
		 * The paging numbers are stored exactly as set, and nothing here derives one from another.
		 * For example, total 45 with limit 20 does not set pageCount to 3 by itself.
		 */
		private int page;
		
		private int limit;
		
		private int total;
		
		private int pageCount;
		
		/**
		 * Declared as ArrayList rather than List, so the setter accepts only that concrete type.
		 */
		private ArrayList<JiaoYiGongKaiItem> data;

		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

		public int getLimit() {
			return limit;
		}

		public void setLimit(int limit) {
			this.limit = limit;
		}

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public int getPageCount() {
			return pageCount;
		}

		public void setPageCount(int pageCount) {
			this.pageCount = pageCount;
		}

		public ArrayList<JiaoYiGongKaiItem> getData() {
			return data;
		}

		public void setData(ArrayList<JiaoYiGongKaiItem> data) {
			this.data = data;
		}
		
		/**
		 * Null and empty data both count as empty, so callers need no separate null check on
		 * getData() after this returns false.
		 */
		public boolean isEmpty() {
			return data==null || data.isEmpty();
		}
	}
	
	/**
	 * One trade row. Every value, price and volume included, is kept as a string, so sorting or
	 * arithmetic needs parsing first.
	 */
	public class JiaoYiGongKaiItem implements Serializable {
		
		private String id;//	更新标识，区分新旧数据
		
		private String tdate;//	交易日期（申报时间）
		
		private String symbol;//	证券代码
		
		private String sesname;//	证券简称
		
		private String tradeprice;//	成交价格
		
		private String tradevol;//	成交总量
		
		private String beraccname;//	买方账户名称
		
		private String berbroname;//	买方账户所在券商;
		
		private String seraccname;//	卖方账户名称
		
		private String serbroname;//	卖方账户所在券商
		
		private String archived;//	交易类型

		
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTdate() {
			return tdate;
		}

		public void setTdate(String tdate) {
			this.tdate = tdate;
		}

		public String getSymbol() {
			return symbol;
		}

		public void setSymbol(String symbol) {
			this.symbol = symbol;
		}

		public String getSesname() {
			return sesname;
		}

		public void setSesname(String sesname) {
			this.sesname = sesname;
		}

		public String getTradeprice() {
			return tradeprice;
		}

		public void setTradeprice(String tradeprice) {
			this.tradeprice = tradeprice;
		}

		public String getTradevol() {
			return tradevol;
		}

		public void setTradevol(String tradevol) {
			this.tradevol = tradevol;
		}

		public String getBeraccname() {
			return beraccname;
		}

		public void setBeraccname(String beraccname) {
			this.beraccname = beraccname;
		}

		public String getBerbroname() {
			return berbroname;
		}

		public void setBerbroname(String berbroname) {
			this.berbroname = berbroname;
		}

		public String getSeraccname() {
			return seraccname;
		}

		public void setSeraccname(String seraccname) {
			this.seraccname = seraccname;
		}

		public String getSerbroname() {
			return serbroname;
		}

		public void setSerbroname(String serbroname) {
			this.serbroname = serbroname;
		}

		public String getArchived() {
			return archived;
		}

		public void setArchived(String archived) {
			this.archived = archived;
		}
		
	}
}
