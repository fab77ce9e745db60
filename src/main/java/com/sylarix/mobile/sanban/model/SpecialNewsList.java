/*
 * Models a special topic: a header image, an intro text and titled sections, each listing items
 * that share every NewsItem field.
 */
package com.sylarix.mobile.sanban.model;

import java.io.Serializable;
import java.util.List;

/**
 * 专题 (result 部分): {"image":"头图url","summary":"导语","list":[{"title":"分组标题","list":[SpecialNewsItem,...]},...]}
 * SpecialNewsItem 的字段同 {@link NewsList.NewsItem}.
 */
public class SpecialNewsList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String image;
	private String summary;
	private List<SpecialNewsSection> list;

	public String getImage() { return image; }

	public String getSummary() { return summary; }

	public List<SpecialNewsSection> getList() { return list; }

	public static class SpecialNewsSection implements Serializable {

		private static final long serialVersionUID = 1L;

		private String title;
		private List<SpecialNewsItem> list;

		public String getTitle() { return title; }

		public List<SpecialNewsItem> getList() { return list; }

		/**
		 * A section with a null or empty list counts as empty.
		 */
		public boolean isEmpty() {
			return list == null || list.isEmpty();
		}
	}

	/**
	 * Extends NewsItem without adding fields, so every NewsItem getter applies, getNewsType
	 * included.
	 */
	public static class SpecialNewsItem extends NewsList.NewsItem {

		private static final long serialVersionUID = 1L;
	}
}
