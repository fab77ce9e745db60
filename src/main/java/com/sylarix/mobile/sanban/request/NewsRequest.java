/*
 * Builds paged news-list requests and a special-topic request. Both list overloads send the same
 * page, page size, fixed column and sub-column parameters, and the second also adds a jigou
 * filter. Both list overloads use the NEWS_LIST ID and share one parser.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.NewsList;
import com.sylarix.mobile.sanban.model.SpecialNewsList;

public class NewsRequest {

    /**
     * Page size sent as limit by both list overloads; it is a mutable static, so changing it
     * affects every later list request.
     */
    private static int default_limit = 10;

    private static final JsonDataParser NewsParser = new JsonDataParser(NewsList.class);
    private static final JsonDataParser SPECIAL_PARSER = new JsonDataParser(SpecialNewsList.class);

    public static Request getNewsList(String number, int page) {
        return new Request(RequestID.NEWS_LIST)
                .withUrl(new StringBuffer().append("http://apis.market-data.example").append("/news/list").toString())
                .withParam("page", String.valueOf(page))
                .withParam("limit", String.valueOf(default_limit))
                .withParam("shortcol", "xsb")
                .withParam("shortsubcol", number)
                .withDataParser(NewsParser);
    }

    /**
     * Identical to the two-argument form except for the extra jigou parameter.
     */
    public static Request getNewsList(String number, int page, String jiGou) {
        return new Request(RequestID.NEWS_LIST)
                .withUrl(new StringBuffer().append("http://apis.market-data.example").append("/news/list").toString())
                .withParam("page", String.valueOf(page))
                .withParam("limit", String.valueOf(default_limit))
                .withParam("shortcol", "xsb")
                .withParam("jigou", jiGou)
                .withParam("shortsubcol", number)
                .withDataParser(NewsParser);
    }


    /**
     * Fetches a special-topic list by id, with its own request ID and parser.
     */
    public static Request getSpecialList(String id) {
        return new Request(RequestID.NEWS_SPECIAL_LIST)
                .withUrl("http://apis.market-data.example/news/special")
                .withParam("id", id)
                .withDataParser(SPECIAL_PARSER);
    }

}
