/*
 * Binds Stock rows for a search result list. Each row highlights the current search key inside the
 * stock code and shows whether the stock is already added. The added state and the add action both
 * come from a SearchListener. Tapping the status icon on a row that is not yet added calls
 * onAddAction and then refreshes the list, so the row rebinds through isAdded. The key is read at
 * bind time, so a new setKey value shows on the next redraw.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.Stock;

import java.util.List;

public class StockSearchAdapter extends GXBaseAdapter<Stock> {

	private String key;
	private int keyColor;

	public StockSearchAdapter(Context context, int resource) {
		this(context, resource, null);
	}

	public StockSearchAdapter(Context context, int resource, List<Stock> objects) {
		super(context, resource, objects);
		// Resolved once here, so every row bound later uses the same highlight color.
		keyColor = context.getResources().getColor(R.color.price_rise_color);
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Callback used to query and change whether a search result has been added.
	 */
	public interface SearchListener {
		public void onAddAction(Stock item);

		public boolean isAdded(Stock item);
	}

	private SearchListener mSearchListener;

	public void setSearchListener(SearchListener searchListener) {
		this.mSearchListener = searchListener;
	}

	@Override
	public void bindItemView(int position, View view, final Stock item) {
		// The holder is cached on the view's tag so that a recycled row skips the findViewById
		// lookups.
		ViewHolder vHodler = (ViewHolder) view.getTag();
		if (vHodler == null) {
			vHodler = new ViewHolder();
			vHodler.codeTv = (TextView) view.findViewById(R.id.stock_search_list_item_code_tv);
			vHodler.nameTv = (TextView) view.findViewById(R.id.stock_search_list_item_name_tv);
			vHodler.statusIv = (ImageView) view.findViewById(R.id.stock_search_list_item_status_iv);
			view.setTag(vHodler);
		}
		if (item != null) {
			vHodler.codeTv.setText(StringUtils.spannString(item.getCode(), key, keyColor));
			vHodler.nameTv.setText(item.getName());
			// With no listener set, every row shows as not added and has a click handler that does
			// nothing.
			boolean added = false;
			if (mSearchListener != null) {
				added = mSearchListener.isAdded(item);
			}
			vHodler.statusIv.setSelected(added);
			// The click listener is cleared because a recycled view may still hold one from an
			// earlier row that was not added.
			if (added) {
				vHodler.statusIv.setOnClickListener(null);
			}
			else {
				vHodler.statusIv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (mSearchListener != null) {
							mSearchListener.onAddAction(item);
							// The refresh makes bindItemView query isAdded again, so the tapped
							// row becomes selected and loses its click handler.
							StockSearchAdapter.this.notifyDataSetChanged();
						}
					}
				});
			}
		}
	}

	static class ViewHolder {
		TextView codeTv;
		TextView nameTv;
		ImageView statusIv;
	}
}
