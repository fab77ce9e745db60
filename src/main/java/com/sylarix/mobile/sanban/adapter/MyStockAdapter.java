/*
 * Binds one map per row into a stock list item with name, code, latest price and change rate, and
 * lets callers overwrite a run of rows in place. The code's text color depends on its trade type,
 * read from the local stock database once per code and kept in a per-adapter cache until clear()
 * empties it.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.db.DBStockListUtils;
import com.sylarix.mobile.sanban.utils.ColorUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyStockAdapter extends GXBaseAdapter<Map<String, String>> {

	private final HashMap<String, Boolean> mTradeTypeCache = new HashMap<String, Boolean>();

	public MyStockAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	/**
	 * 局部刷新数据
	 * 
	 * @param start
	 * @param replaceItems
	 */
	public void replaceAll(int start, List<Map<String, String>> replaceItems) {
		// Precondition: start plus the replacement count must not exceed the item count, because
		// List.set throws rather than appending; e.g. start 10 with 5 items writes positions 10 to
		// 14.
		synchronized (mLock) {
			for (int i = 0; i < replaceItems.size(); i++) {
				mItems.set(start + i, replaceItems.get(i));
			}
		}
		// Runs after the lock is released, so the list redraws with the replaced items already in
		// place.
		super.notifyDataSetChanged();
	}

	/**
	 * 清空adapter缓存
	 */
	@Override
	public void clear() {
		// Emptying the cache makes the next bind query the database again for every code.
		mTradeTypeCache.clear();
		super.clear();
	}

	@Override
	public void bindItemView(int position, View view, Map<String, String> model) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			viewHolder.nameTv = (TextView) view.findViewById(R.id.mystock_list_item_name_tv);
			viewHolder.codeTv = (TextView) view.findViewById(R.id.mystock_list_item_code_tv);
			viewHolder.priceTv = (TextView) view.findViewById(R.id.mystock_list_item_price_tv);
			viewHolder.updownRateTv = (TextView) view.findViewById(R.id.mystock_list_item_updown_rate_tv);
			view.setTag(viewHolder);
		}

		// 每次绑定都重置颜色，避免复用的控件颜色错乱
		String zdf = MapUtils.getString(model, "zdf");
		int zdfColor = ColorUtils.getColor(zdf);

		String name = MapUtils.getString(model, "name", "--");
		viewHolder.nameTv.setText(name);

		String code = MapUtils.getString(model, "code");
		viewHolder.codeTv.setText(code);
		viewHolder.codeTv.setTextColor(getCodeColor(code));

		// 最新价
		String last = MapUtils.getString(model, "last", "--");
		viewHolder.priceTv.setText(last);
		viewHolder.priceTv.setTextColor(zdfColor);

		// 涨跌幅
		String updownRate = MapUtils.getString(model, "zdf", "--");
		// A missing zdf falls back to "--" and is shown without a percent sign; any other value
		// gets one, so "1.25" displays as "1.25%".
		if ("--".equalsIgnoreCase(updownRate)) {
			viewHolder.updownRateTv.setText("--");
		} else {
			viewHolder.updownRateTv.setText(updownRate + "%");
		}
		viewHolder.updownRateTv.setTextColor(zdfColor);
	}

	/**
	 * 交易类型为"T"时返回true，结果按代码缓存
	 */
	private boolean isXieYi(String code) {
		// Testing containsKey rather than the stored value means a cached false is not looked up
		// again; a null trade type also caches false.
		if (!mTradeTypeCache.containsKey(code)) {
			String tradeType = DBStockListUtils.getInstance().getTradeType(code);
			mTradeTypeCache.put(code, "T".equals(tradeType));
		}
		return mTradeTypeCache.get(code);
	}

	private int getCodeColor(String code) {
		boolean isXie = isXieYi(code);
		return isXie ? ColorUtils.COLOR_CODE : ColorUtils.COLOR_NAME;
	}

	static class ViewHolder {
		TextView nameTv;
		TextView codeTv;
		TextView priceTv;
		TextView updownRateTv;
	}

}
