/*
 * Builds the GET request for the market index quotes, always marked for automatic refresh and
 * parsed into SanBanMarketQuotesData through one shared parser.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.SanBanMarketQuotesData;

import java.io.Serializable;

public class SanBanMarketQuotesRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Unlike most parsers in these files, this one passes true as its second argument explicitly.
     */
    private static final JsonDataParser SanBanMarketQuotesRequestPaser = new JsonDataParser(SanBanMarketQuotesData.class, true);

    public static Request getSanBanMarketQuotesRequest() {
        return new Request(RequestID.SANBANMARKETQUOTES)
                .withUrl("http://hqapi.market-data.example/stock/sbzs")
                .withMethod(Request.Method.GET)
                .withDataParser(SanBanMarketQuotesRequestPaser)
                .withAutoRefresh(true);
    }

}
