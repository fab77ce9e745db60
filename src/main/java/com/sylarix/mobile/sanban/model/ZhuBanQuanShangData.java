/*
 * Wraps a list of securities firms, each with a name, an id and a logo path, all stored as
 * strings. Item is a non-static inner class, so each instance is tied to an enclosing
 * ZhuBanQuanShangData. result stays null until set.
 */
package com.sylarix.mobile.sanban.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Name: 三板界主办券商 Model
 */
public class ZhuBanQuanShangData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private ArrayList<Item> result;
	
	
	public ArrayList<Item> getResult() {
		return result;
	}

	public void setResult(ArrayList<Item> result) {
		this.result = result;
	}



	public class Item implements Serializable {

		// 券商名称
		private String compsname;
		
		// 券商ID
		private String neeqid;
		
		/**
		 * The logo path is a plain string; nothing here checks whether it is a full address or a
		 * relative path.
		 */
		private String logo_path;
		
		public String getCompsname() {
			return compsname;
		}

		public String getLogo_path() {
			return logo_path;
		}

		public void setLogo_path(String logo_path) {
			this.logo_path = logo_path;
		}

		public void setCompsname(String compsname) {
			this.compsname = compsname;
		}

		public String getNeeqid() {
			return neeqid;
		}

		public void setNeeqid(String neeqid) {
			this.neeqid = neeqid;
		}
		
	}
}
