/*
 * Builds the GET request for market statistics, parsed into the nested
 * SanBanMarketStatisticsData.Result type.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.SanBanMarketStatisticsData;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;

import java.io.Serializable;

public class SanBanMarketStatisticsRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public static Request getMarketStatisticsRequest() {
        // The market=oc query string is part of the path given to MyUrlUtil.getUrl rather than
        // added as a parameter. A new parser is created on each call instead of being shared as a
        // static.
        return new Request(RequestID.SANBANMARKETSTATISTICS)
                .withUrl(MyUrlUtil.getUrl("http://apis.market-data.example", "/stock/sctj?market=oc"))
                .withMethod(Request.Method.GET)
                .withDataParser(new JsonDataParser(SanBanMarketStatisticsData.Result.class));
    }

}
