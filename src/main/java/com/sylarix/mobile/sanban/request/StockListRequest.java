/*
 * Builds the request that downloads the stock code list, tagged SYNC_STOCK_LIST and parsed into a
 * StockList.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.StockList;

/**
 * 股票列表(填充本地Stock表, 供搜索和自选股使用)
 */
public class StockListRequest {

    /**
     * Every request built here shares this one parser instance.
     */
    private static final JsonDataParser STOCK_LIST_PARSER = new JsonDataParser(StockList.class);

    public static Request getStockList() {
        return new Request(RequestID.SYNC_STOCK_LIST)
                .withUrl("http://hqapi.market-data.example/hq/code-list")
                .withDataParser(STOCK_LIST_PARSER);
    }
}
