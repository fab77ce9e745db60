/*
 * Maps one-character codes from the quote server to the Chinese text shown for them, one map per
 * field, all filled once in the static block.
 */
package com.sylarix.mobile.sanban.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器股票字段的取值与显示文字
 */
public class ServerConstant {

    /** 分层(xsbfc) */
    public static final Map<String, String> FC_TYPE_MAP = new HashMap<String, String>();
    /** 转让状态(xxzrzt) */
    public static final Map<String, String> TRADE_STATUS_MAP = new HashMap<String, String>();
    /** 停牌标志(xxtpbz) */
    public static final Map<String, String> TRADE_TP_MAP = new HashMap<String, String>();
    /** 转让类型(xxzrlx) */
    public static final Map<String, String> TRADE_TYPE_MAP = new HashMap<String, String>();

    static {
        // These are public, mutable HashMaps; a code missing from a map gives null from get.
        FC_TYPE_MAP.put("0", "基础");
        FC_TYPE_MAP.put("1", "创新");

        TRADE_STATUS_MAP.put("N", "正常");
        TRADE_STATUS_MAP.put("Y", "首日挂牌");
        TRADE_STATUS_MAP.put("D", "新增挂牌");

        TRADE_TP_MAP.put("F", "正常");
        TRADE_TP_MAP.put("T", "停牌");
        TRADE_TP_MAP.put("H", "暂停转让");

        // The same key can mean different things in different maps: T is 停牌 in TRADE_TP_MAP but 协议
        // here.
        TRADE_TYPE_MAP.put("T", "协议");
        TRADE_TYPE_MAP.put("M", "做市");
        TRADE_TYPE_MAP.put("C", "竞价");
    }
}
