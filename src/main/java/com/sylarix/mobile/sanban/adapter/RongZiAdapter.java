/*
 * Binds each financing row, given as a string map, to six text views through a ViewHolder stored
 * in the row view's tag, so the view lookups happen only once per view. Missing values show "--".
 * The date is cut to month and day, the total price loses its fractional part, and a price range
 * is broken over two lines. Callers set a current page and a page count, and hasMorePage compares
 * the two.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.sanban.R;

import java.util.Map;

public class RongZiAdapter extends GXBaseAdapter<Map<String, String>>{

	public RongZiAdapter(Context context, int resId) {
		super(context, resId);
	}

	
	
	class ViewHolder{
		TextView action;
		TextView sname;
		TextView symbol;
		TextView lastdate;
		TextView totalprice;
		TextView price;
	}

	@Override
	public void bindItemView(int position, View itemView, Map<String, String> item) {
		
		// A tag is present when this view was bound before and is being reused; a null tag means a
		// new view, so the six lookups run once and the holder is stored.
		ViewHolder holder = (ViewHolder) itemView.getTag();
		if(holder == null) {
			holder = new ViewHolder();
			holder.action = (TextView) itemView.findViewById(R.id.action);
			holder.sname = (TextView) itemView.findViewById(R.id.sname);
			holder.symbol = (TextView) itemView.findViewById(R.id.symbol);
			holder.lastdate = (TextView) itemView.findViewById(R.id.lastdate);
			holder.totalprice = (TextView) itemView.findViewById(R.id.totalprice);
			holder.price = (TextView) itemView.findViewById(R.id.price);
			itemView.setTag(holder);
		}
		
		holder.action.setText(MapUtils.getString(item, "action", "--"));
		holder.sname.setText(MapUtils.getString(item, "sname", "--"));
		holder.symbol.setText(MapUtils.getString(item, "symbol", "--"));
		if(TextUtils.isEmpty(item.get("lastdate"))){
			holder.lastdate.setText("--");
		}else{
			// show only month and day of a yyyy-MM-dd date
			String[] s = item.get("lastdate").split("-");
			// A value that does not split into exactly three parts on "-", such as a bare year or
			// a string with extra hyphens, falls back to "--".
			if(s != null && s.length ==  3){
				holder.lastdate.setText(s[1] + "-" + s[2]);
			}else{
				holder.lastdate.setText("--");
			}
		}
		if(item != null  && (!TextUtils.isEmpty(item.get("totalprice")))){
			String totalPrice = item.get("totalprice");
			// The fraction is cut off, not rounded: "1234.56" shows "1234". The dot is escaped
			// because split takes a regular expression.
			if(totalPrice.contains(".")){
				String[] values = totalPrice.split("\\.");
				holder.totalprice.setText(values[0]);
			}else{
				holder.totalprice.setText(totalPrice);
			}
			
		}else{
			holder.totalprice.setText("--");
		}
		String price = item.get("price");
		if(!TextUtils.isEmpty(price)){
			// A range such as "5.2-6.8" splits into "5.2" and "6.8" and is shown as "5.2-" above
			// "6.8". Any parts after the second are dropped.
			if(price.contains("-")){
				String[] values = price.split("-");
				if(values.length >= 2){
					SpannableString title = new SpannableString(values[0] + "-"+ "\n" + values[1]);
					holder.price.setText(title);
				}else{
					holder.price.setText(price);
				}
			}else{
				holder.price.setText(MapUtils.getString(item, "price", "--"));
			}
			
		}else{
			holder.price.setText(MapUtils.getString(item, "price", "--"));
		}
	}
	
	/**
	 * These fields are changed only through the setters below, and both start at 0.
	 */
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
	 * Page 2 of 5 gives true and page 5 of 5 gives false. This stays false until setPageCount is
	 * called with a value above the current page.
	 */
	public boolean hasMorePage() {
		return mCurPage < mPageCount;
	}
}
