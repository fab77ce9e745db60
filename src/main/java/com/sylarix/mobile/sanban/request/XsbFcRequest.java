/*
 * Builds requests for a stock's tier data and for the list of tier standards. Defines FcRes, the
 * model the tier response is decoded into. FcRes holds a list of Item tables, each with a title,
 * subtitle, header row and body rows. Its isEmpty, hasThead and hasTbody checks let callers test
 * for data without writing their own null checks.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.model.CommonListResult;
import com.sylarix.mobile.sanban.model.CommonResult;

import java.util.List;
import java.util.Map;

/**
 * 新三板分层数据
 *
 */
public class XsbFcRequest {
    /**
     * FC_PARSER targets the nested FcRes type, while FCBZ_PARSER uses the generic
     * CommonListResult.
     */
    private static final JsonDataParser FC_PARSER = new JsonDataParser(FcRes.class, false);
    private static final JsonDataParser FCBZ_PARSER = new JsonDataParser(CommonListResult.class, false);

    public static Request getFC(String code) {
        // The URL is a full literal instead of being built through MyUrlUtil.getUrl, and only the
        // stock code is sent.
        return new Request(RequestID.CHARTS_XSBFC).withUrl("http://apis.stockapp.example/stock/xsbfc").withParam("code", code).withDataParser(FC_PARSER);
    }

    public static Request getFCBZ() {
        // Takes no parameters and passes a numeric request ID directly instead of a RequestID
        // constant.
        return new Request(1298).withUrl("http://apis.stockapp.example/stock/xsbfcbz").withDataParser(FCBZ_PARSER);
    }

    /**
     * 返回结果
     */
    public static class FcRes extends CommonResult {
        private List<Item> result;

        public void setResult(List<Item> result) {
            this.result = result;
        }

        public List<Item> getResult() {
            return result;
        }

        /**
         * Returns true both when the list was never set and when it is empty, so the two cases are
         * treated alike.
         */
        public boolean isEmpty() {
            return result == null || result.isEmpty();
        }

        public static class Item {
            private String title;
            private String subtitle;
            private List<String> thead;
            /**
             * Each body row is a list of cells, and each cell is a map of string keys to string
             * values. For example, tbody.get(0).get(1) is the second cell of the first row.
             */
            private List<List<Map<String, String>>> tbody;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

            public List<String> getThead() {
                return thead;
            }

            public void setThead(List<String> thead) {
                this.thead = thead;
            }

            public List<List<Map<String, String>>> getTbody() {
                return tbody;
            }

            public void setTbody(List<List<Map<String, String>>> tbody) {
                this.tbody = tbody;
            }

            /**
             * Null-safe: returns false for a missing header list as well as an empty one, and
             * hasTbody below works the same way.
             */
            public boolean hasThead() {
                return thead != null && thead.size() > 0;
            }

            public boolean hasTbody() {
                return tbody != null && tbody.size() > 0;
            }

        }

    }


}
