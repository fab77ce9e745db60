/*
 * Describes one page of the user's saved articles. The inherited Page supplies page, pageCount and
 * the data list, typed here as CollectItem rows, and getCollectItems hands back that same list.
 * Each row holds plain string fields whose names match the JSON keys one to one.
 */
package com.sylarix.mobile.sanban.model;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏文章列表 (result 部分): {"page":1,"pageCount":3,"data":[{"collect_id":"..","user_id":"..","article_id":"..",
 * "article_title":"..","article_time":"..","create_at":".."},...]}
 */
public class CollectNewsListResult extends CommonPageMapResult.Page<CollectNewsListResult.CollectItem> {

	private static final long serialVersionUID = 1L;

	/**
	 * Returns getData() unchanged rather than a copy, so it is null or empty in exactly the cases
	 * where Page.isEmpty is true.
	 */
	public List<CollectItem> getCollectItems() { return getData(); }

	/**
	 * One saved-article row. Every field is a string, ids and timestamps included, and each has
	 * both a getter and a setter.
	 */
	public static class CollectItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private String collect_id;
		private String user_id;
		private String article_id;
		private String article_title;
		private String article_time;
		private String create_at;

		public String getCollect_id() { return collect_id; }

		public void setCollect_id(String collect_id) { this.collect_id = collect_id; }

		public String getUser_id() { return user_id; }

		public void setUser_id(String user_id) { this.user_id = user_id; }

		public String getArticle_id() { return article_id; }

		public void setArticle_id(String article_id) { this.article_id = article_id; }

		public String getArticle_title() { return article_title; }

		public void setArticle_title(String article_title) { this.article_title = article_title; }

		public String getArticle_time() { return article_time; }

		public void setArticle_time(String article_time) { this.article_time = article_time; }

		public String getCreate_at() { return create_at; }

		public void setCreate_at(String create_at) { this.create_at = create_at; }
	}
}
