package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.sanban.R;

import java.util.Map;

public class ZuoShiShangAdapter extends GXBaseAdapter<Map<String, String>>{

	class ViewHolder{
		TextView NameTV;
		TextView shuLiangTV;
		TextView zuoshiTV;
	}
	/** 记录当前页数 */
	private int mCurPage;
	/** 记录总共有多少页 */
	private int mPageCount;
	/**
	 * 创建一个新的实例. ZuoShiShangAdapter <br>
	 *
	 * @param context
	 * @param resource
	 */
	public ZuoShiShangAdapter(Context context, int resource) {
		super(context, resource);
	}

	/**
	 * @see com.sylarix.mobile.base.adapter.GXBaseAdapter#bindItemView(int, android.view.View, java.lang.Object)
	 *
	 * @param position
	 * @param itemView
	 * @param item
	 */
	@Override
	public void bindItemView(int position, View itemView,
			Map<String, String> item) {
		ViewHolder vHolder = (ViewHolder) itemView.getTag();
		if (vHolder == null) {
			vHolder = new ViewHolder();
			vHolder.NameTV = (TextView) itemView.findViewById(R.id.NameTV);
			vHolder.shuLiangTV = (TextView) itemView.findViewById(R.id.shuLiangTV);
			vHolder.zuoshiTV = (TextView) itemView.findViewById(R.id.zuoshiTV);
			itemView.setTag(vHolder);
		}
		vHolder.NameTV.setText(MapUtils.getString(item, "name", "--"));
		vHolder.shuLiangTV.setText(MapUtils.getString(item, "allnum", "--"));
		vHolder.zuoshiTV.setText(MapUtils.getString(item, "firstnum", "--"));
	}
	/**
	 * 功能: 获取当前页码 <br>
	 * @return return:mCurPage. <br>
	 */
	public int getCurPage() {
		return mCurPage;
	}
	
	/**
	 * 功能: 设置当前页码 <br>
	 * @param page 当前页码. <br>
	 */
	public void setCurPage(int page) {
		mCurPage = page;
	}
	
	/**
	 * 功能: 设置当前数据总共有多少页数 <br>
	 * @param count 数据总共有多少页. <br>
	 */
	public void setPageCount(int count) {
		mPageCount = count;
	}

	/**
	 * 功能: 是否还有更多页. <br>
	 * @return 当前页小于总页数时为 true
	 */
	public boolean hasMorePage(){
		return mCurPage < mPageCount;
	}
}
