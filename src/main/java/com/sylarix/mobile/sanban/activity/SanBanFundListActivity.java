/*
 * Lists funds in one of three categories chosen by tabs, loading 15 rows per page. The type field
 * is shared state: initRequest, pull-to-refresh, scroll paging and the tab handler all build their
 * requests from it, and onRequestSuccess drops any reply whose type no longer matches it.
 * isLoading stops the scroll listener from sending a second page request while one is pending. The
 * adapter's page and page count, taken from each reply, decide whether more pages exist and
 * whether the footer shows.
 */
package com.sylarix.mobile.sanban.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.SanBanFundAdapter;
import com.sylarix.mobile.sanban.model.SanBanFundListData;
import com.sylarix.mobile.sanban.request.SanBanFundRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Arrays;
import java.util.List;

/**
 * 三板基金
 */
public class SanBanFundListActivity extends GXBaseListActivity implements View.OnClickListener {
	//基金分类 1-私募  2-券商 3-公募
	private TextView shiMuTV;
	private TextView quanShangTV;
	private TextView gongMuTV;
	private SanBanFundAdapter adapter;
	private View footView;
	private boolean isLoading;
	private int type; /* 基金分类 */
	private TextView line1;
	private TextView line2;
	private TextView line3;

	@Override
	public int layoutResID() {
		return R.layout.activity_fundlist;
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		shiMuTV = (TextView)$(R.id.shiMuTV);
		quanShangTV = (TextView)$(R.id.quanShangTV);
		gongMuTV = (TextView)$(R.id.gongMuTV);
		// The whole inflated layout becomes the list footer, but showFootView toggles only its
		// inner container.
		View v = View.inflate(this, R.layout.base_loading_more_layout, null);
		footView = v.findViewById(R.id.loading_more_container);
		adapter = new SanBanFundAdapter(this, R.layout.fund_list_item);
		line1 = (TextView)$(R.id.line1);
		line2 = (TextView)$(R.id.line2);
		line3 = (TextView)$(R.id.line3);
		
		mListView.addFooterView(v);
		mListView.setAdapter(adapter);
		// Image loading pauses during flings but not during ordinary scrolling (the false, true
		// arguments). Scroll events are still passed on to the inner listener.
		mPullRefreshListView.setOnScrollListener(
				new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
					private boolean mLastItemVisible = false;

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// A next page is requested only when scrolling stops with the list's end
						// in view, more pages remain and no request is pending.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible) {
							if (adapter.hasMorePage()&&!isLoading) {
								isLoading = true;
								sendRequest(SanBanFundRequest.getSanBanFundRequest(type, "all", adapter.getCurPage() + 1, 15));
							}
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						// The end counts as visible one item early, which allows for the footer
						// row. With 16 items, first visible 5 and 10 visible, 15 >= 15 gives true.
						mLastItemVisible = (totalItemCount > 0) && ((firstVisibleItem + visibleItemCount >= totalItemCount - 1));
					}
				})
		);
		shiMuTV.setTextColor(getResources().getColorStateList(R.color.rongzi_title_color));
		quanShangTV.setTextColor(getResources().getColorStateList(R.color.rongzi_title_color));
		gongMuTV.setTextColor(getResources().getColorStateList(R.color.rongzi_title_color));
		shiMuTV.setSelected(true);
		quanShangTV.setSelected(false);
		gongMuTV.setSelected(false);
		shiMuTV.setOnClickListener(this);
		quanShangTV.setOnClickListener(this);
		gongMuTV.setOnClickListener(this);
	}

	@Override
	protected List<Request> initRequest() {
		// Starts on category 1, which matches the tab marked selected in initViewsProperty.
		type = 1;
		Request[] requests = new Request[]{
				SanBanFundRequest.getSanBanFundRequest(type, "all", 1, 15)
		};
		return Arrays.asList(requests);
	}

	private void showFootView(boolean isShow) {
		footView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置标题
	 */
	@Override
	protected void initToolbar() {
		super.initToolbar();
		setTitle(R.string.fundlist_name);
	}
	
	private void showLoadingView() {
		mLoadingView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		// Clearing the flag lets the next scroll retry the page that failed.
		isLoading = false;
		Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onRequestSuccess(int requestID, Response response) {
		// The current type, as text, is compared with the type sent in the request. A late page
		// for a category the user has left is ignored before super or the adapter sees it.
		if (!String.valueOf(type).equals(response.getRequestParam("type"))) return; // 已切换的分类的返回
		super.onRequestSuccess(requestID, response);
		isLoading = false;
		SanBanFundListData data = (SanBanFundListData)response.getData();
			if(data != null) {
				if(data.getData() != null) {
					// A pull-to-refresh reply replaces the list, since old rows are cleared before
					// the page-1 rows are added. Any other reply appends its rows.
					if (mPullRefreshListView.isRefreshing()) {
		    			stopRefresh();
		    			if(adapter.getItems() != null) {
		    				adapter.getItems().clear();
		    			}
		    		}
		    		adapter.addAll(data.getData());
		    		// Page and page count arrive as strings and are parsed with Integer.valueOf.
		    		// They drive hasMorePage for both the footer and the next scroll request.
		    		adapter.setCurPage(Integer.valueOf(data.getPage()));
		    		adapter.setPageCount(Integer.valueOf(data.getPageCount()));
		    		showFootView(adapter.hasMorePage());
				} else {
					// Even on bad data, an active refresh is stopped so its indicator does not
					// stay up.
					if (mPullRefreshListView.isRefreshing()) {
		    			stopRefresh();
		    		}
					Toast.makeText(getApplicationContext(), "数据返回出错", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (mPullRefreshListView.isRefreshing()) {
	    			stopRefresh();
	    		}
				Toast.makeText(getApplicationContext(), "数据返回出错", Toast.LENGTH_SHORT).show();
			}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// A refresh always reloads page 1 of the current type.
		sendRequest(SanBanFundRequest.getSanBanFundRequest(type, "all", 1, 15));
	}

	@Override
	public void onListItemClick(int position) {
		super.onListItemClick(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shiMuTV:
			// Tapping the active tab does nothing. Otherwise the highlight and underline move,
			// page 1 of the new type is requested, old rows are cleared, and isLoading blocks
			// scroll paging until the reply arrives.
			if (type!=1) {
				type = 1;
				shiMuTV.setSelected(true);
				quanShangTV.setSelected(false);
				gongMuTV.setSelected(false);
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.INVISIBLE);
				line3.setVisibility(View.INVISIBLE);
				showLoadingView();
				Request request = SanBanFundRequest.getSanBanFundRequest(type,
						"all",
						1,
						15);
				sendRequest(request);
				adapter.clear();
				isLoading = true;
			}
			break;
		case R.id.quanShangTV:
			if (type!=2) {
				type = 2;
				shiMuTV.setSelected(false);
				quanShangTV.setSelected(true);
				gongMuTV.setSelected(false);
				line1.setVisibility(View.INVISIBLE);
				line2.setVisibility(View.VISIBLE);
				line3.setVisibility(View.INVISIBLE);
				showLoadingView();
				Request request = SanBanFundRequest.getSanBanFundRequest(type,
						"all",
						1,
						15);
				sendRequest(request);
				adapter.clear();
				isLoading = true;
			}
			break;
		case R.id.gongMuTV:
			if (type!=3) {
				type = 3;
				shiMuTV.setSelected(false);
				quanShangTV.setSelected(false);
				gongMuTV.setSelected(true);
				line1.setVisibility(View.INVISIBLE);
				line2.setVisibility(View.INVISIBLE);
				line3.setVisibility(View.VISIBLE);
				showLoadingView();
				Request request = SanBanFundRequest.getSanBanFundRequest(type,
						"all",
						1,
						15);
				sendRequest(request);
				adapter.clear();
				isLoading = true;
			}
			break;
		}
	}
}
