/*
 * Shows a security's trade-by-trade list with time, price and volume, where price colour is judged
 * against the previous close passed in through setChartsDetail. The adapter is padded with empty
 * placeholder rows up to the reported total, and each response writes its records into the slots
 * numbered from its start position. The first request has no start parameter, and its result
 * scrolls the list to the last row. Scrolling into unfilled rows above the loaded block and then
 * stopping requests up to 60 earlier records. Adapter position i holds record number i+1, which
 * keeps the indices used by the scroll listener and the response handler consistent.
 */
package com.sylarix.mobile.sanban.fragment;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.ChinaValueFormatter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.ChartsDetail;
import com.sylarix.mobile.sanban.request.ChartsRequest;
import com.sylarix.mobile.sanban.utils.ColorUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 明细tab
 */
public class GeGuMingXiFragment extends GXBaseRequestFragment implements RefreshInterface {
	
	/**
	 * Shared by all rows to format volume values.
	 */
	private static final ChinaValueFormatter Formatter = new ChinaValueFormatter(1);
	
	private MingXiAdapter mAdapter;
	
	private ListView mListView;
	
	private boolean isLoadingMore = false;
	
	/**
	 * Reference price for row colours; it stays 0 until setChartsDetail is called.
	 */
	private double lastClose;

	@Override
	public int layoutResID() {
		return R.layout.fragment_gegu_mingxi;
	}

	@Override
	public void initViewsProperty() {
		initListViewProperty();
	}
	
	private void initListViewProperty() {
		mListView = (ListView) $(android.R.id.list);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Updated on every onScroll call and read when scrolling stops, so loading starts only
			// after the fling ends.
			private boolean firstItemVisible = false;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					if (firstItemVisible && mAdapter.hasMore()) {
						if (!isLoadingMore) {
							setLoadingMore(true);
							// The requested window ends just before the loaded block. For example,
							// start 121 requests records 61 to 120, and start 30 requests 1 to 29.
							// Both bounds are clamped to at least 1.
							sendRequest(ChartsRequest.getMingXi(mBundle.getString("code"), Math.max(mAdapter.start-60,1), Math.max(mAdapter.start-1,1)));
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the top visible row lies above the first loaded record. For example,
				// with start 121 (index 120), a top row of 100 is in the placeholder area.
				firstItemVisible = totalItemCount > 0 && firstVisibleItem < mAdapter.getStart() - 1;
			}
		});
		mAdapter = new MingXiAdapter(getActivity(), R.layout.stock_mingxi_list_item);
		mListView.setAdapter(mAdapter);
	}
	
	public void setChartsDetail(ChartsDetail detail) {
		// pc is parsed as a double and becomes the previous close used for colouring.
		lastClose = StringUtils.toDouble(detail.getPc());
	}
	
	private void setLoadingMore(boolean isLoadingMore) {
		this.isLoadingMore = isLoadingMore;
	}
	
	@Override
	public void onRefresh() {
		sendRequest(ChartsRequest.getMingXi(mBundle.getString("code"), false));
	}

	@Override
	protected List<Request> initRequest() {
		return Arrays.asList(ChartsRequest.getMingXi(mBundle.getString("code"), false));
	}
	
	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		setLoadingMore(false);
	}
	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		setLoadingMore(false);
		Object obj = response.getData();
		if (obj != null && obj instanceof ChartsRequest.MingXiRes) {
			ChartsRequest.MingXiRes mingxi = (ChartsRequest.MingXiRes) obj;
			if (!mingxi.isEmpty()) {
				List<Map<String, String>> list = mingxi.getData();
				Collections.reverse(list);//后台返回的是倒叙，需要反序
				mAdapter.setStart(mingxi.getStart());
				mAdapter.setEnd(mingxi.getEnd());
				mAdapter.setTotal(mingxi.getlLen());
				// Grows the list to the total with placeholders and never shrinks it. replaceAll
				// needs this because it uses set, and set fails beyond the list size.
				mAdapter.fillEmptyItem(mingxi.getlLen());
				// Records are numbered from 1, so record start goes to index start-1. For example,
				// start 61 fills indices 60 through 60+n-1.
				mAdapter.replaceAll(mingxi.getStart()-1, list);
				if (response.getRequestParam("start") == null) {//初始化明细
					// Only the initial load jumps to the bottom row; earlier-page loads leave the
					// scroll position alone.
					mListView.setSelection(mingxi.getlLen() - 1);
				}
			}
		}
	}
	
	class MingXiAdapter extends GXBaseAdapter<Map<String, String>> {

		private int start;
		private int end;
		private int total;
		
		public MingXiAdapter(Context context, int layoutResourceId) {
			super(context, layoutResourceId);
		}

		public void setStart(int start) {
			this.start = start;
		}

		public void setEnd(int end) {
			this.end = end;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public int getStart() {
			return start;
		}

		public int getEnd() {
			return end;
		}

		public int getTotal() {
			return total;
		}
		
		/**
		 * Records below start are still unloaded, so there is more to fetch until start reaches 1.
		 */
		public boolean hasMore() {
			return start > 1;
		}
		
		/**
		 * Appends empty maps only for indices at or beyond the current size. With size 40 and
		 * fillSize 100 it adds 60, and it adds nothing when size is already at least fillSize.
		 */
		public void fillEmptyItem(int fillSize) {
			synchronized (mLock) {
				int size = mItems.size();
				for (int i=0 ; i<fillSize ; i++) {
					if (i >= size) {
						mItems.add(Collections.<String, String>emptyMap());
					}
				}
			}
			super.notifyDataSetChanged();
		}
		
		/**
		 * Overwrites in place, so start + list.size() must not exceed the current item count.
		 */
		public void replaceAll(int start, List<Map<String, String>> list) {
			synchronized (mLock) {
				for (int i=0 ; i<list.size() ; i++) {
					mItems.set(start + i, list.get(i));
				}
			}
			super.notifyDataSetChanged();
		}
		
		/**
		 * Inserts at location and shifts later items, unlike replaceAll, which keeps positions
		 * fixed.
		 */
		public void addAll(int location, Collection<? extends Map<String, String>> collection) {
			synchronized (mLock) {
				mItems.addAll(location, collection);
			}
			this.notifyDataSetChanged();
		}
		
		@Override
		public void bindItemView(int position, View itemView, Map<String, String> item) {
			ViewHolder holder = (ViewHolder) itemView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.timeTv = (TextView) itemView.findViewById(R.id.stock_mx_list_item_time_tv);
				holder.priceTv = (TextView) itemView.findViewById(R.id.stock_mx_list_item_price_tv);
				holder.volTv = (TextView) itemView.findViewById(R.id.stock_mx_list_item_vol_tv);
				// Fixes the volume column width to the measured width of five digits so the column
				// lines up across rows.
				holder.volTv.setWidth(Math.round(holder.volTv.getPaint().measureText("12345")));
				itemView.setTag(holder);
			}
			if (item != null) {
				String time = MapUtils.getString(item, "trtime", "--");
				if (!"--".equals(time)) {
					// Keeps only the first five characters, for example "09:31:05" becomes
					// "09:31"; the "--" placeholder is left as is.
					int len = "HH:mm".length();
					if (time.length() > len) {
						time = time.substring(0, len);
					}
				}
				holder.timeTv.setText(time);
				String price = MapUtils.getString(item, "last");
				if (StringUtils.isValidValue(price)) {
					holder.priceTv.setText(price);
					// The colour comes from comparing this price with lastClose; invalid prices
					// get the colour for 0.
					holder.priceTv.setTextColor(ColorUtils.getColor(StringUtils.toDouble(price), lastClose));
				} else {
					holder.priceTv.setText(R.string.value_null);
					holder.priceTv.setTextColor(ColorUtils.getColor(0d));
				}
				String vol = MapUtils.getString(item, "vol");
				if (StringUtils.isValidValue(vol)) {
					holder.volTv.setText(Formatter.format(StringUtils.toDouble(vol)));
				} else {
					holder.volTv.setText(R.string.value_null);
				}
			}
		}
		
		static class ViewHolder {
			
			/**
			 * 成交时间
			 */
			TextView timeTv;
			
			/**
			 * 成交价格
			 */
			TextView priceTv;
			
			/**
			 * 成交量
			 */
			TextView volTv;
			
		}
		
	}
}
