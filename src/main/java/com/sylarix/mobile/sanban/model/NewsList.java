/*
 * Models one page of the news feed. The inherited Page supplies page numbers and NewsItem rows,
 * and this class adds the focus items and the column blocks. A NewsItem can also stand for a
 * column block placed into the list locally; getNewsType then reports 1, so a list can tell the
 * two kinds of row apart.
 */
package com.sylarix.mobile.sanban.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表 (result 部分): {"page":1,"pageCount":5,"data":[NewsItem,...],"focus":[NewsItem,...],"columns":[Column,...]}
 * focus(焦点图) 与 columns(栏目) 只在第一页出现.
 */
public class NewsList extends CommonPageMapResult.Page<NewsList.NewsItem> {

	private static final long serialVersionUID = 1L;

	private List<NewsItem> focus;
	private List<Column> columns;

	public List<NewsItem> getFocus() { return focus; }

	/**
	 * Gives false for a missing focus list as well as an empty one, so it is false on pages after
	 * the first, which carry no focus.
	 */
	public boolean hasFocus() {
		return focus != null && !focus.isEmpty();
	}

	public List<Column> getColumns() { return columns; }

	/**
	 * 新闻条目. type: article/file/special/h5/zhibo; image: 图片url列表; tags "1" 为新; isDujia "true" 为独家.
	 */
	public static class NewsItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String type;
		private String title;
		private String url;
		private String zbid;
		private String source;
		private String date;
		private String tags;
		private String isDujia;
		private List<String> image;
		/** 列表中插入的栏目块, 只在本地设置 */
		private List<Column> childColums;

		public String getId() { return id; }

		public String getType() { return type; }

		public String getTitle() { return title; }

		public String getUrl() { return url; }

		public String getZbid() { return zbid; }

		public String getSource() { return source; }

		public String getDate() { return date; }

		public String getTags() { return tags; }

		public String getIsDujia() { return isDujia; }

		public List<String> getImage() { return image; }

		public boolean hasImage() {
			// True only when at least one image url is present.
			return image != null && !image.isEmpty();
		}

		public List<Column> getChildColums() { return childColums; }

		public void setChildColums(List<Column> childColums) { this.childColums = childColums; }

		/** 1: 栏目块, 0: 普通新闻 */
		public int getNewsType() {
			// Any non-null childColums, even an empty list, gives 1; only null gives 0.
			return childColums != null ? 1 : 0;
		}
	}

	/** 栏目: {"title":"..","icon":"图标url","shortsubcol":"栏目标识","list":[NewsItem,...]} */
	public static class Column implements Serializable {

		private static final long serialVersionUID = 1L;

		private String title;
		private String icon;
		private String shortsubcol;
		private ArrayList<NewsItem> list;

		public String getTitle() { return title; }

		public String getIcon() { return icon; }

		public String getShortsubcol() { return shortsubcol; }

		public ArrayList<NewsItem> getList() { return list; }
	}
}
