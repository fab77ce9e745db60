/*
 * Holds one market statistics response: an error code and message plus a Result with five
 * sections, each carrying a name, a date, a count and a payload. The payload's shape differs by
 * section, so Item declares getData() as returning Object (null in the base), and ListItem,
 * ListImgItem and MapItem override it with narrower return types: a list of string maps, a list of
 * strings, or one string map. Item and Result are non-static inner classes, so each instance is
 * bound to an enclosing SanBanMarketStatisticsData. MarketStatisticsItem is a separate, static,
 * flat row of prefixed string fields.
 */
package com.sylarix.mobile.sanban.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 三板市场统计
 */
public class SanBanMarketStatisticsData implements Serializable {

	/**
	 * Explicit version id, so the serialized form does not depend on an id computed from the
	 * members, which would shift whenever they change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Error number and message are kept as raw strings and nothing here checks them, so the caller
	 * decides what counts as success before reading result.
	 */
	private String errno;
	
	private String errstr;
	
	/**
	 * Null until set, and each section getter on Result can also return null, so every step of a
	 * chain needs a check.
	 */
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
	 * Base for every section. Name, date and count are plain strings, count included, so any
	 * numeric use needs parsing by the caller. As a non-static inner class, it can only be created
	 * from outside through an outer instance, as outer.new Item().
	 */
	public class Item implements Serializable {
		private String name;
		private String date;
		private String count;
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
		public String getCount() {
			return count;
		}
		public void setCount(String count) {
			this.count = count;
		}
		
		/**
		 * Returns null in the base class. Each subclass narrows the return type, so code holding
		 * only an Item reference gets an Object and must cast it to the shape that its section
		 * uses.
		 */
		public Object getData(){
			return null;
		}
	}
	
	/**
	 * Payload as rows, each row a string-to-string map; Result uses this type for the gpts, zsts
	 * and zfxx sections.
	 */
	public class ListItem extends Item{
		private List<Map<String,String>> data;

		@Override
		public List<Map<String,String>> getData() {
			return data;
		}
		public void setData(List<Map<String,String>> data) {
			this.data = data;
		}
	}
	
	/**
	 * Payload as a flat list of strings; Result uses it only for the gptj section.
	 */
	public class ListImgItem extends Item{
		private List<String> data;

		@Override
		public List<String> getData() {
			return data;
		}
		public void setData(List<String> data) {
			this.data = data;
		}
	}
	
	/**
	 * Payload as one string map; Result uses it only for the sctj section.
	 */
	public class MapItem extends Item{
		private Map<String, String> data;

		@Override
		public Map<String, String> getData() {
			return data;
		}
		public void setData(Map<String, String> data) {
			this.data = data;
		}
	}
	
	/**
	 * Fixes the payload shape of each section: sctj is a map, gptj is a string list, and gpts,
	 * zsts and zfxx are lists of maps. A cast on a section's getData() must therefore match that
	 * section's field type here.
	 */
	public class Result implements Serializable {
		private MapItem sctj;
		
		private ListImgItem gptj;
		
		private ListItem gpts;
		
		private ListItem zsts;
		
		private ListItem zfxx;

		/**
		 * 市场统计item
		 * @return
		 */
		public MapItem getSctj() {
			return sctj;
		}
		
		
		/**
		 * 个股图集item
		 * @return
		 */
		public ListImgItem getGptj() {
			return gptj;
		}

		public void setGptj(ListImgItem gptj) {
			this.gptj = gptj;
		}

		public void setSctj(MapItem sctj) {
			this.sctj = sctj;
		}
		
		/**
		 * 个股推荐item
		 */
		public ListItem getGpts() {
			return gpts;
		}

		public void setGpts(ListItem gpts) {
			this.gpts = gpts;
		}

		/**
		 * 指数推荐item
		 * @return
		 */
		public ListItem getZsts() {
			return zsts;
		}

		public void setZsts(ListItem zsts) {
			this.zsts = zsts;
		}

		/**
		 * 做市情况item
		 * @return
		 */
		public ListItem getZfxx() {
			return zfxx;
		}

		public void setZfxx(ListItem zfxx) {
			this.zfxx = zfxx;
		}
	}
	
	
	/**
	 * Static, so it can be created without an outer instance, and unlike Item it is not
	 * Serializable. Its fields are flattened into groups prefixed sctj_, gpts_, zsts_ and zfxx_,
	 * so one object can carry a row from any of those four sections; there is no gptj group.
	 */
	public static class MarketStatisticsItem{
		
		/*============市场统计============*/
		private String sctj_date;
		private String sctj_tjlx;
		private String sctj_zgps;
		private String sctj_jrgps;
		private String sctj_cjgps;
		private String sctj_cjje;
		
		/*============股票推荐============*/
		private String gpts_symbol;
		private String gpts_sname;
		private String gpts_broke;//券商
		private String gpts_industry;//所属行业
		private String gpts_date;//推荐日期
		
		/*============指数推荐============*/
		private String zsts_pid;
		private String zsts_symbol;
		private String zsts_sname;
		private String zsts_info;//证券信息
		private String zsts_num;//做市数量
		private String zsts_date;//推荐日期
		
		/*============做市信息============*/
		private String zfxx_pid;
		private String zfxx_symbol;
		private String zfxx_sname;
		private String zfxx_lastdate;//最近日期
		private String zfxx_amount;//做市金额
		private String zfxx_price;//做市价格
		private String zfxx_totalprice;//总市值
		private String zfxx_action;//做市券商
		private String zfxx_date;//推荐日期

		public String getSctj_date() {
			return sctj_date;
		}

		public void setSctj_date(String sctj_date) {
			this.sctj_date = sctj_date;
		}

		public String getSctj_tjlx() {
			return sctj_tjlx;
		}

		public void setSctj_tjlx(String sctj_tjlx) {
			this.sctj_tjlx = sctj_tjlx;
		}

		public String getSctj_zgps() {
			return sctj_zgps;
		}

		public void setSctj_zgps(String sctj_zgps) {
			this.sctj_zgps = sctj_zgps;
		}

		public String getSctj_jrgps() {
			return sctj_jrgps;
		}

		public void setSctj_jrgps(String sctj_jrgps) {
			this.sctj_jrgps = sctj_jrgps;
		}

		public String getSctj_cjgps() {
			return sctj_cjgps;
		}

		public void setSctj_cjgps(String sctj_cjgps) {
			this.sctj_cjgps = sctj_cjgps;
		}

		public String getSctj_cjje() {
			return sctj_cjje;
		}

		public void setSctj_cjje(String sctj_cjje) {
			this.sctj_cjje = sctj_cjje;
		}

		public String getGpts_symbol() {
			return gpts_symbol;
		}

		public void setGpts_symbol(String gpts_symbol) {
			this.gpts_symbol = gpts_symbol;
		}

		public String getGpts_sname() {
			return gpts_sname;
		}

		public void setGpts_sname(String gpts_sname) {
			this.gpts_sname = gpts_sname;
		}

		public String getGpts_broke() {
			return gpts_broke;
		}

		public void setGpts_broke(String gpts_broke) {
			this.gpts_broke = gpts_broke;
		}

		public String getGpts_industry() {
			return gpts_industry;
		}

		public void setGpts_industry(String gpts_industry) {
			this.gpts_industry = gpts_industry;
		}

		public String getGpts_date() {
			return gpts_date;
		}

		public void setGpts_date(String gpts_date) {
			this.gpts_date = gpts_date;
		}

		public String getZsts_pid() {
			return zsts_pid;
		}

		public void setZsts_pid(String zsts_pid) {
			this.zsts_pid = zsts_pid;
		}

		public String getZsts_symbol() {
			return zsts_symbol;
		}

		public void setZsts_symbol(String zsts_symbol) {
			this.zsts_symbol = zsts_symbol;
		}

		public String getZsts_sname() {
			return zsts_sname;
		}

		public void setZsts_sname(String zsts_sname) {
			this.zsts_sname = zsts_sname;
		}

		public String getZsts_info() {
			return zsts_info;
		}

		public void setZsts_info(String zsts_info) {
			this.zsts_info = zsts_info;
		}

		public String getZsts_num() {
			return zsts_num;
		}

		public void setZsts_num(String zsts_num) {
			this.zsts_num = zsts_num;
		}

		public String getZsts_date() {
			return zsts_date;
		}

		public void setZsts_date(String zsts_date) {
			this.zsts_date = zsts_date;
		}

		public String getZfxx_pid() {
			return zfxx_pid;
		}

		public void setZfxx_pid(String zfxx_pid) {
			this.zfxx_pid = zfxx_pid;
		}

		public String getZfxx_symbol() {
			return zfxx_symbol;
		}

		public void setZfxx_symbol(String zfxx_symbol) {
			this.zfxx_symbol = zfxx_symbol;
		}

		public String getZfxx_sname() {
			return zfxx_sname;
		}

		public void setZfxx_sname(String zfxx_sname) {
			this.zfxx_sname = zfxx_sname;
		}

		public String getZfxx_lastdate() {
			return zfxx_lastdate;
		}

		public void setZfxx_lastdate(String zfxx_lastdate) {
			this.zfxx_lastdate = zfxx_lastdate;
		}

		public String getZfxx_amount() {
			return zfxx_amount;
		}

		public void setZfxx_amount(String zfxx_amount) {
			this.zfxx_amount = zfxx_amount;
		}

		public String getZfxx_price() {
			return zfxx_price;
		}

		public void setZfxx_price(String zfxx_price) {
			this.zfxx_price = zfxx_price;
		}

		public String getZfxx_totalprice() {
			return zfxx_totalprice;
		}

		public void setZfxx_totalprice(String zfxx_totalprice) {
			this.zfxx_totalprice = zfxx_totalprice;
		}

		public String getZfxx_action() {
			return zfxx_action;
		}

		public void setZfxx_action(String zfxx_action) {
			this.zfxx_action = zfxx_action;
		}

		public String getZfxx_date() {
			return zfxx_date;
		}

		public void setZfxx_date(String zfxx_date) {
			this.zfxx_date = zfxx_date;
		}

		
	}
}
