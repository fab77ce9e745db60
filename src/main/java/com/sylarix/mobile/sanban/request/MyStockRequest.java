/*
 * Builds the network requests for a user's watch list: fetching it, adding or removing one stock,
 * replacing it with a comma-separated code list, and fetching quotes for a set of codes. The four
 * list calls send the caller's token in a User-Token header. The quote calls go to a separate
 * quote host and carry no token. Each factory returns a fresh Request but reuses one static parser
 * per call kind, so the parsers are the only thing shared between calls.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.MyStock;
import com.sylarix.mobile.sanban.Stock;
import com.sylarix.mobile.sanban.model.CommonResult;
import com.sylarix.mobile.sanban.model.MyStockList;
import com.sylarix.mobile.sanban.model.RankList;

import java.util.List;
import java.util.Map;

public class MyStockRequest {


    private static final JsonDataParser GET_PASER = new JsonDataParser(MyStockList.class);

    public static Request get(String userToken) {
        return new Request(RequestID.MYSTOCK_GET)
                .withUrl("https://apis.market-data.example/user-stock/list")
                .withHeader("User-Token", userToken)
                .withDataParser(GET_PASER);
    }


    private static final JsonDataParser ADD_PASER = new JsonDataParser(CommonResult.class, false);

    /**
     * The Stock object travels with the request as its tag, and its code is the only parameter
     * sent; del does the same with a MyStock.
     */
    public static Request add(String userToken, Stock stock) {
        return new Request(RequestID.MYSTOCK_ADD)
                .withUrl("https://apis.market-data.example/user-stock/add")
                .withHeader("User-Token", userToken)
                .withParam("code", stock.getCode())
                .withTag(stock)
                .withDataParser(ADD_PASER);
    }

    private static final JsonDataParser DEL_PASER = new JsonDataParser(CommonResult.class, false);


    public static Request del(String userToken, MyStock stock) {
        return new Request(RequestID.MYSTOCK_DEL)
                .withUrl("https://apis.market-data.example/user-stock/del")
                .withHeader("User-Token", userToken)
                .withParam("code", stock.getCode())
                .withTag(stock)
                .withDataParser(DEL_PASER);
    }

    private static final JsonDataParser SYNC_PASER = new JsonDataParser(CommonResult.class, false);

    /**
     * 同步自选股
     *
     * @param stockList 格式："code1,code2,code3"
     */
    public static Request sync(String userToken, String stockList) {
        return new Request(RequestID.MYSTOCK_SYNC)
                .withUrl("https://apis.market-data.example/user-stock/sync")
                .withHeader("User-Token", userToken)
                .withParam("stocks", stockList)
                .withDataParser(SYNC_PASER);
    }

    private static final JsonDataParser RANK_LIST_PARSER = new JsonDataParser(RankList.class);

    /**
     * Joins the "code" value of every map with commas and delegates to the String overload, so
     * maps with codes A and B give "A,B". An empty list gives an empty codes string. A map without
     * "code" contributes the text "null", because StringBuilder appends a null String that way.
     */
    public static Request getRankList(List<Map<String,String>>list,String sort,String order,int start,int end,boolean autoRefresh) {
        StringBuilder builder = new StringBuilder();
        for(Map<String,String>map:list){
            // The comma is written before every code except the first, so the result has no
            // leading or trailing separator.
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(map.get("code"));
        }
        return getRankList(builder.toString(),sort,order,start,end,autoRefresh);
    }

    /**
     * 获取股票涨幅列表
     */
    public static Request getRankList(String codes,String sort,String order,int start,int end,boolean autoRefresh) {
        // A null sort or order is sent as an empty string rather than dropped; start and end are
        // passed as ints.
        return new Request(RequestID.MYSTOCK_HQ)
                .withUrl("http://hqapi.market-data.example/hq/stock-list")
                .withParam("codes", codes)
                .withParam("sort", sort == null ? "" : sort)
                .withParam("order", order == null ? "" : order)
                .withParam("start", start)
                .withParam("end",end)
                .withAutoRefresh(autoRefresh)
                .withDataParser(RANK_LIST_PARSER);
    }
}
