/*
 * Holds a stock or index quote as strings and returns the five-level order book arrays padded to
 * at least five entries. buildKXianElement packs the day's fields into a map with the keys the
 * K-line data uses, which makes a candle for today.
 */
package com.sylarix.mobile.sanban.model;

import com.sylarix.mobile.sanban.chart.data.KXianElement;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 个股/指数实时行情 (result 部分), 所有值为字符串:
 * {"trdate":"交易日, 与K线数据的 trdate 同格式","last":"最新","pc":"昨收","op":"今开","high":"最高","low":"最低",
 * "vol":"成交量","turnover":"成交额","zde":"涨跌额","zdf":"涨跌幅 (不带%)","npan":"内盘","wpan":"外盘","weibi":"委比",
 * "sellPrice":[卖五..卖一],"sellVol":[卖五量..卖一量],"buyPrice":[买一..买五],"buyVol":[买一量..买五量]} (五档自上而下的顺序)
 */
public class ChartsDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * trdate has no getter; it is used only in the K-line map.
	 */
	private String trdate;
	private String last, pc, op, high, low, vol, turnover;
	private String zde, zdf;
	private String npan, wpan, weibi;
	private String[] sellPrice, sellVol, buyPrice, buyVol;

	public String getLast() { return last; }

	public String getPc() { return pc; }

	public String getOp() { return op; }

	public String getHigh() { return high; }

	public String getLow() { return low; }

	public String getVol() { return vol; }

	public String getTurnover() { return turnover; }

	public String getZde() { return zde; }

	public String getZdf() { return zdf; }

	public String getNpan() { return npan; }

	public String getWpan() { return wpan; }

	public String getWeibi() { return weibi; }

	public String[] getSellPrice() { return five(sellPrice); }

	public String[] getSellVol() { return five(sellVol); }

	public String[] getBuyPrice() { return five(buyPrice); }

	public String[] getBuyVol() { return five(buyVol); }

	/** 五档: 不足五个的补空 */
	private static String[] five(String[] values) {
		// Arrays of five or more are returned unchanged, not cut down; shorter or null ones are
		// copied and padded with nulls, so two prices give [p1, p2, null, null, null].
		return values != null && values.length >= 5 ? values
				: Arrays.copyOf(values != null ? values : new String[0], 5);
	}

	/** 以今天的行情生成一根K线 */
	public KXianElement buildKXianElement() {
		// The keys must match those KXianElement reads, and fields missing from the response go in
		// as null values.
		Map<String, String> map = new HashMap<String, String>();
		map.put("trdate", trdate);
		map.put("op", op);
		map.put("high", high);
		map.put("low", low);
		map.put("last", last);
		map.put("pc", pc);
		map.put("vol", vol);
		map.put("turnover", turnover);
		return new KXianElement(map);
	}
}
