/*
 * Holds one article's detail: text fields for display and sharing, image urls, and two
 * related-item blocks reused from NewsList.Column. Only title, url and shareContent have setters,
 * so those three can be replaced after parsing.
 */
package com.sylarix.mobile.sanban.model;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻详情 (result 部分): {"id":"..","title":"..","content":"html正文","date":"..","source":"..","url":"分享地址",
 * "shareContent":"分享摘要","tags":"1","isDujia":"true","image":["url",...],
 * "othernews":{"title":"相关新闻","list":[NewsItem,...]},"zhibo":{"title":"相关直播","list":[NewsItem,...]}}
 * othernews 与 zhibo 为 {@link NewsList.Column} (只用 title 与 list).
 */
public class NewsDetailResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	private String date;
	private String source;
	private String url;
	private String shareContent;
	private String tags;
	/**
	 * Kept as the raw string; isDujia turns it into a boolean.
	 */
	private String isDujia;
	private List<String> image;
	private NewsList.Column othernews;
	private NewsList.Column zhibo;

	public String getId() { return id; }

	public String getTitle() { return title; }

	public void setTitle(String title) { this.title = title; }

	public String getContent() { return content; }

	public String getDate() { return date; }

	public String getSource() { return source; }

	public String getUrl() { return url; }

	public void setUrl(String url) { this.url = url; }

	public String getShareContent() { return shareContent; }

	public void setShareContent(String shareContent) { this.shareContent = shareContent; }

	public String getTags() { return tags; }

	public boolean isDujia() {
		// Only the exact text "true" counts; "TRUE", "1" or null all give false.
		return "true".equals(isDujia);
	}

	public List<String> getImage() { return image; }

	public NewsList.Column getOthernews() { return othernews; }

	public NewsList.Column getZhibo() { return zhibo; }
}
