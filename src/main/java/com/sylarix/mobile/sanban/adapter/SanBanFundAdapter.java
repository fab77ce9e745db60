/*
 * Binds fund rows from string maps to three text views: the fund name, the "createday" value and
 * the manager. A missing key shows "--". The views are found once per row view and kept in a
 * ViewHolder on its tag. The paging fields work as in the other list adapters: callers set them,
 * and hasMorePage compares them.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.sanban.R;

import java.util.Map;

public class SanBanFundAdapter extends GXBaseAdapter<Map<String, String>>{

	public SanBanFundAdapter(Context context, int resId) {
		super(context, resId);
	}
	
	class ViewHolder{
		TextView fundNameTV;
		TextView fundDateTV;
		TextView managerTV;
	}
	
	@Override
	public void bindItemView(int position, View itemView, Map<String, String> item) {
		// A null tag marks a new view. Its lookups run once, and the holder is cached for later
		// binds of the same view.
		ViewHolder holder = (ViewHolder) itemView.getTag();
		if(holder == null) {
			holder = new ViewHolder();
			holder.fundNameTV = (TextView) itemView.findViewById(R.id.fundNameTV);
			holder.fundDateTV = (TextView) itemView.findViewById(R.id.fundDateTV);
			holder.managerTV = (TextView) itemView.findViewById(R.id.managerTV);
			itemView.setTag(holder);
		}
		
		holder.fundNameTV.setText(MapUtils.getString(item, "fundname", "--"));
		holder.fundDateTV.setText(MapUtils.getString(item, "createday", "--"));
		holder.managerTV.setText(MapUtils.getString(item, "manager", "--"));
	}
	
	private int mCurPage;
	private int mPageCount;
	
	public int getCurPage() {
		return mCurPage;
	}
	
	public void setCurPage(int p) {
		mCurPage = p;
	}
	
	public void setPageCount(int c) {
		mPageCount = c;
	}
	
	/**
	 * This is true only while the current page is below the count, for example page 3 of 4. With
	 * both fields left at 0 it is false.
	 */
	public boolean hasMorePage() {
		return mCurPage < mPageCount;
	}

}
