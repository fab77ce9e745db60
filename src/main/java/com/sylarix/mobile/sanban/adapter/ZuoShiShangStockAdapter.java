/*
 * Binds market-maker stock rows from string maps. It reads the fixed keys sname, cskc, scode,
 * cskccb and price, passing "--" as the default for each. The price text is colored by the "zd"
 * flag. Callers set the current page and page count, and hasMorePage compares the two.
 */
package com.sylarix.mobile.sanban.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.sanban.R;

import java.util.Map;

public class ZuoShiShangStockAdapter extends GXBaseAdapter<Map<String, String>> {

	class ViewHolder {
		TextView nameTV;
		TextView shuLiangTV;
		TextView codeTV;
		TextView chengBenTV;
		TextView priceTV;
	}

	/** 记录当前页数 */
	private int mCurPage;
	/** 记录总共有多少页 */
	private int mPageCount;

	/**
	 * 创建一个新的实例. ZuoShiShangStockAdapter <br>
	 *
	 * @param context
	 * @param resource
	 */
	public ZuoShiShangStockAdapter(Context context, int resource) {
		super(context, resource);
	}

	/**
	 * @see com.sylarix.mobile.base.adapter.GXBaseAdapter#bindItemView(int,
	 *      android.view.View, java.lang.Object)
	 * 
	 * @param position
	 * @param itemView
	 * @param item
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void bindItemView(int position, View itemView,
			Map<String, String> item) {
		// The holder caches the five text views on the row's tag, so only a newly inflated row
		// pays for the lookups.
		ViewHolder vHolder = (ViewHolder) itemView.getTag();
		if (vHolder == null) {
			vHolder = new ViewHolder();
			vHolder.nameTV = (TextView) itemView.findViewById(R.id.nameTV);
			vHolder.shuLiangTV = (TextView) itemView.findViewById(R.id.shuLiangTV);
			vHolder.codeTV = (TextView) itemView.findViewById(R.id.codeTV);
			vHolder.chengBenTV = (TextView) itemView.findViewById(R.id.chengBenTV);
			vHolder.priceTV = (TextView) itemView.findViewById(R.id.priceTV);
			itemView.setTag(vHolder);
		}
		vHolder.nameTV.setText(MapUtils.getString(item, "sname", "--"));
		vHolder.shuLiangTV.setText(MapUtils.getString(item, "cskc", "--"));
		vHolder.codeTV.setText(MapUtils.getString(item, "scode", "--"));
		vHolder.chengBenTV.setText(MapUtils.getString(item, "cskccb", "--"));
		vHolder.priceTV.setText(MapUtils.getString(item, "price", "--"));
		// Only "0" and "1" select the first two colors; any other result, including a missing zd
		// entry, falls through to the third color.
		if ("0".equals(MapUtils.getString(item, "zd"))) {
			// A color is set on every bind, so a recycled row never keeps the previous row's price
			// color.
			vHolder.priceTV.setTextColor(Color.parseColor("#414141"));
		} else if ("1".equals(MapUtils.getString(item, "zd"))) {
			vHolder.priceTV.setTextColor(Color.parseColor("#fd4040"));
		} else {
			vHolder.priceTV.setTextColor(Color.parseColor("#30ac30"));
		}

	}

	/**
	 * 功能: 获取当前页码 <br>
	 * 
	 * @return return:mCurPage. <br>
	 */
	public int getCurPage() {
		return mCurPage;
	}

	/**
	 * 功能: 设置当前页码 <br>
	 * 
	 * @param page 当前页码. <br>
	 */
	public void setCurPage(int page) {
		mCurPage = page;
	}

	/**
	 * 功能: 设置当前数据总共有多少页数 <br>
	 * 
	 * @param count 数据总共有多少页. <br>
	 */
	public void setPageCount(int count) {
		mPageCount = count;
	}

	/**
	 * 功能: 是否还有更多页. <br>
	 * 
	 * @return 当前页小于总页数时为 true
	 */
	public boolean hasMorePage() {
		// Both fields start at 0, so this is false until setPageCount gets a positive value. For
		// example, page 3 of 3 gives false.
		return mCurPage < mPageCount;
	}
}
