/*
 * Builds the requests behind a stock or index detail screen: quote detail, intraday line,
 * candlesticks, trade ticks and market makers. Each static method creates a Request with its id,
 * endpoint and code parameter, then attaches one of the shared parsers. The nested Res classes are
 * the shapes those parsers fill. Detail, intraday and tick requests can refresh automatically;
 * candle and market-maker requests have no such option. The ranged tick query reuses the
 * single-argument builder and only adds the range.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.ChartsDetail;
import com.sylarix.mobile.sanban.model.CommonResult;

import java.util.List;
import java.util.Map;

/**
 * 个股/指数详情的行情与图表数据
 */
public class ChartsRequest {

    /**
     * Each parser is created once and shared by every request of its kind, not built per call.
     */
    private static final JsonDataParser DETAIL_PARSER = new JsonDataParser(ChartsDetail.class);
    private static final JsonDataParser FENSHI_PARSER = new JsonDataParser(FenShiRes.class);
    private static final JsonDataParser KXIAN_PARSER = new JsonDataParser(KXianRes.class);
    private static final JsonDataParser MINGXI_PARSER = new JsonDataParser(MingXiRes.class);
    /**
     * Unlike the others, this parser gets an extra false argument, and its target ZssRes extends
     * CommonResult, while the other result classes do not.
     */
    private static final JsonDataParser ZSS_PARSER = new JsonDataParser(ZssRes.class, false);

    /** 行情详情(报价、五档) */
    public static Request getDetail(String code, boolean autoRefresh) {
        return new Request(RequestID.CHARTS_DETAIL)
                .withUrl("http://hqapi.market-data.example/hq/detail")
                .withParam("code", code)
                .withAutoRefresh(autoRefresh)
                .withDataParser(DETAIL_PARSER);
    }

    /** 分时图 */
    public static Request getFenShi(String code, boolean autoRefresh) {
        return new Request(RequestID.CHARTS_FENSHI)
                .withUrl("http://hqapi.market-data.example/hq/fenshi")
                .withParam("code", code)
                .withAutoRefresh(autoRefresh)
                .withDataParser(FENSHI_PARSER);
    }

    /**
     * K线图
     * @param type day1:日K, day7:周K
     */
    public static Request getKXian(String code, String type) {
        return new Request(RequestID.CHARTS_KXIAN)
                .withUrl("http://hqapi.market-data.example/hq/kxian")
                .withParam("code", code)
                .withParam("type", type)
                .withDataParser(KXIAN_PARSER);
    }

    /** 线图: 日收盘价连线 */
    public static Request getXianTu(String code) {
        // The line chart reuses daily candles: this is the day1 K-line request as is, with the
        // same request id and parser.
        return getKXian(code, "day1");
    }

    /** 成交明细: 最新一页 */
    public static Request getMingXi(String code, boolean autoRefresh) {
        return new Request(RequestID.CHARTS_MINGXI)
                .withUrl("http://hqapi.market-data.example/hq/mingxi")
                .withParam("code", code)
                .withAutoRefresh(autoRefresh)
                .withDataParser(MINGXI_PARSER);
    }

    /** 成交明细: 第start到第end笔(从1起) */
    public static Request getMingXi(String code, int start, int end) {
        // Builds with auto refresh off, then adds the range. For example, start 1 and end 20 asks
        // for the first twenty trades, counting from 1.
        return getMingXi(code, false).withParam("start", start).withParam("end", end);
    }

    /** 做市商列表, code不带.oc */
    public static Request getZSS(String code) {
        return new Request(RequestID.CHARTS_ZSS)
                .withUrl("http://apis.stockapp.example/stock/zss")
                .withParam("code", code)
                .withDataParser(ZSS_PARSER);
    }

    /** 分时数据: pc昨收, mins每分钟的trtime/last/vol/turnover */
    public static class FenShiRes {
        private String pc;
        private List<Map<String, String>> mins;

        public String getPc() {
            return pc;
        }

        public List<Map<String, String>> getMins() {
            return mins;
        }

        /**
         * Both a null and an empty mins list count as empty, so one check covers a day with no
         * minutes yet.
         */
        public boolean isEmpty() {
            return mins == null || mins.isEmpty();
        }
    }

    /** K线数据: days每周期的trdate/op/high/low/last/pc/vol/turnover */
    public static class KXianRes {
        private List<Map<String, String>> days;

        public List<Map<String, String>> getDays() {
            return days;
        }

        public boolean isEmpty() {
            return days == null || days.isEmpty();
        }
    }

    /** 成交明细: data为第start到第end笔(新的在前), lLen为总笔数 */
    public static class MingXiRes {
        private int start;
        private int end;
        /**
         * Total number of trades. For example, with start 21, end 40 and lLen 100, data holds
         * trades 21 to 40, and trades 41 to 100 lie beyond it.
         */
        private int lLen;
        private List<Map<String, String>> data;

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public int getlLen() {
            return lLen;
        }

        public List<Map<String, String>> getData() {
            return data;
        }

        public boolean isEmpty() {
            return data == null || data.isEmpty();
        }
    }

    /** 做市商: data每项orgid/orgname */
    public static class ZssRes extends CommonResult {
        /**
         * Rows sit under data, next to the errno and errstr inherited from CommonResult.
         */
        private List<Map<String, String>> data;

        public List<Map<String, String>> getData() {
            return data;
        }

        public boolean isEmpty() {
            return data == null || data.isEmpty();
        }
    }
}
