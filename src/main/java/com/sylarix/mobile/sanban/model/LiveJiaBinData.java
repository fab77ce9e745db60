/*
 * Response entity for a live room's guest data. It holds an error number and an error string, plus
 * one LiveResult with the room's titles, image, source URL, times and two lists of string maps.
 * Success is judged only from errstr, never from errno.
 */
package com.sylarix.mobile.sanban.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class LiveJiaBinData implements Serializable{

	/**
	 * 直播间嘉宾直播数据实体类
	 */
	private static final long serialVersionUID = 1L;
	
	private static final String SUCCESS = "success";
	private String errno;
	private String errstr;
	private LiveResult result;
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
	public LiveResult getResult() {
		return result;
	}
	public void setResult(LiveResult result) {
		this.result = result;
	}
	
	/**
	 * True only when errstr equals "success" in any letter case; a null errstr gives false, and
	 * errno is never consulted.
	 */
	public boolean isSuccess(){
		return SUCCESS.equalsIgnoreCase(errstr); 
	}

	
	
	
	/**
	 * Declared as an inner, non-static class, so creating one in code needs an enclosing
	 * LiveJiaBinData instance.
	 */
	public class LiveResult{
		/**
		 * A plain int, so it reads 0 when it was never set.
		 */
		private int refresh;
		private String zbid;
		private String zbtitle;
		private String toptitle;
		private String zbimg;
		private String sourceurl;
		/**
		 * The start, end, show and create times stay as unparsed strings.
		 */
		private String starttime;
		private String endtime;
		private String showtime;
		private String createtime;
		/**
		 * Each entry is a map from string keys to string values; this class fixes no particular
		 * keys.
		 */
		private List<Map<String,String>> nav;
		private List<Map<String,String>> zbjiabin;
		public int getRefresh() {
			return refresh;
		}
		public String getSourceurl() {
			return sourceurl;
		}
		public void setSourceurl(String sourceurl) {
			this.sourceurl = sourceurl;
		}
		public void setRefresh(int refresh) {
			this.refresh = refresh;
		}
		public String getZbid() {
			return zbid;
		}
		public void setZbid(String zbid) {
			this.zbid = zbid;
		}
		public String getZbtitle() {
			return zbtitle;
		}
		public void setZbtitle(String zbtitle) {
			this.zbtitle = zbtitle;
		}
		public String getToptitle() {
			return toptitle;
		}
		public void setToptitle(String toptitle) {
			this.toptitle = toptitle;
		}
		public String getZbimg() {
			return zbimg;
		}
		public void setZbimg(String zbimg) {
			this.zbimg = zbimg;
		}
		public String getStarttime() {
			return starttime;
		}
		public void setStarttime(String starttime) {
			this.starttime = starttime;
		}
		public String getEndtime() {
			return endtime;
		}
		public void setEndtime(String endtime) {
			this.endtime = endtime;
		}
		public String getShowtime() {
			return showtime;
		}
		public void setShowtime(String showtime) {
			this.showtime = showtime;
		}
		public String getCreatetime() {
			return createtime;
		}
		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}
		public List<Map<String, String>> getNav() {
			return nav;
		}
		public void setNav(List<Map<String, String>> nav) {
			this.nav = nav;
		}
		public List<Map<String, String>> getZbjiabin() {
			return zbjiabin;
		}
		public void setZbjiabin(List<Map<String, String>> zbjiabin) {
			this.zbjiabin = zbjiabin;
		}
		
		
		
	}
}
