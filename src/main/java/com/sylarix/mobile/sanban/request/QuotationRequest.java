/*
 * Builds the quote-host requests for the market screen: a short brief list, a longer ranked list,
 * the index pair and the sector list. Each takes an autoRefresh flag and passes it straight to the
 * Request. Each has its own static parser, and three of those parse RankList. Every request
 * carries a distinct ID from the 0x0300 to 0x0303 group.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.QuotationList;
import com.sylarix.mobile.sanban.model.RankList;

public class QuotationRequest {

    private static final JsonDataParser QUOTATION_LIST_PARSER = new JsonDataParser(QuotationList.class);

    /**
     * 获取行情列表
     */
    public static Request getQuotationList(String type, String columnorders, boolean autoRefresh) {
        // The window is fixed at start 0 and end 9 with an empty order, so callers choose only the
        // type and the column ordering.
        return new Request(RequestID.QUOTATION_LIST)
                .withUrl("http://hqapi.market-data.example/hq/brief")
                .withParam("type", type)
                .withParam("columnorders", columnorders)
                .withParam("order", "")
                .withParam("start", 0)
                .withParam("end", 9)
                .withAutoRefresh(autoRefresh)
                .withDataParser(QUOTATION_LIST_PARSER);
    }

    private static final JsonDataParser RANK_LIST_PARSER = new JsonDataParser(RankList.class);

    /**
     * 获取行情列表 - 更多
     */
    public static Request getRankList(String type, String sort, String order, int start, int end,boolean autoRefresh) {
        // Unlike MyStockRequest.getRankList, this passes sort and order exactly as given, with no
        // replacement for null.
        return new Request(RequestID.QUOTATION_LIST_MORE)
                .withUrl("http://hqapi.market-data.example/hq/list")
                .withParam("type", type)
                .withParam("sort", sort)
                .withParam("order", order)
                .withParam("start", start)
                .withParam("end",end)
                .withAutoRefresh(autoRefresh)
                .withDataParser(RANK_LIST_PARSER);
    }

    private static final JsonDataParser INDEX_LIST_PARSER = new JsonDataParser(RankList.class);

    /**
     * 获取指数列表
     */
    public static Request getIndexList(boolean autoRefresh) {
        // Asks for exactly two fixed index codes, so the window runs from start 0 to end 1, with
        // no sort or order.
        return new Request(RequestID.QUOTATION_INDEX)
                .withUrl("http://hqapi.market-data.example/hq/stock-list")
                .withParam("codes", "899002.oc,899001.oc")
                .withParam("sort", "")
                .withParam("order", "")
                .withParam("start", 0)
                .withParam("end", 1)
                .withAutoRefresh(autoRefresh)
                .withDataParser(INDEX_LIST_PARSER);
    }

    private static final JsonDataParser HANGYE_LIST_PARSER = new JsonDataParser(RankList.class);

    /**
     * 获取板块列表
     */
    public static Request getBlockList(boolean autoRefresh) {
        // Sorted descending over a fixed window from 0 to 100.
        return new Request(RequestID.QUOTATION_BLOCK)
                .withUrl("http://hqapi.market-data.example/hq/block-list")
                .withParam("order", "desc")
                .withParam("start", 0)
                .withParam("end", 100)
                .withAutoRefresh(autoRefresh)
                .withDataParser(HANGYE_LIST_PARSER);
    }
}
