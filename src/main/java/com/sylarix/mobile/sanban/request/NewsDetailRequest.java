/*
 * Builds the GET request that fetches one news article's content by id and parses it into
 * NewsDetailResult.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.NewsDetailResult;

import java.io.Serializable;

/**
 * 新闻请求实体
 */
public class NewsDetailRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final JsonDataParser NewsParser = new JsonDataParser(NewsDetailResult.class);

    public static Request getNewsDetailRequest(String id) {
        // The URL is assembled from host and path with a StringBuffer, and the GET method is set
        // explicitly rather than left to the Request default.
        return new Request(RequestID.GET_NEWSDETAIL)
                .withUrl(new StringBuffer().append("http://apis.market-data.example").append("/news/content").toString())
                .withParam("id", id)
                .withMethod(Request.Method.GET)
                .withDataParser(NewsParser);
    }
}
