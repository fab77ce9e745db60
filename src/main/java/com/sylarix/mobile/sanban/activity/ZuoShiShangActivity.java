/*
 * Lists entries fifteen per page under a header of three totals and opens ZuoShiShangStockActivity
 * for a tapped row. initRequest sends page 1 and the count request together. Pull-to-refresh
 * resends only page 1, and coming to rest at the end of the list sends the next page. isLoading is
 * shared by the scroll listener and both response handlers, so one next-page request is sent at a
 * time, and a page that arrives during a refresh first clears the old rows.
 */
package com.sylarix.mobile.sanban.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.ZuoShiShangAdapter;
import com.sylarix.mobile.sanban.model.CommonMapResult;
import com.sylarix.mobile.sanban.model.CommonPageMapResult;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.request.ZuoShiShangNumRequest;
import com.sylarix.mobile.sanban.request.ZuoShiShangRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ZuoShiShangActivity extends GXBaseListActivity {
	/**
	 * True while a next-page request started by scrolling is pending; cleared by any ZUOSHISHANG
	 * response or failure.
	 */
	private boolean isLoading;
	private ZuoShiShangAdapter adapter;
	private TextView shuLiangTV,zhuanRangTV,pjShuLiangTV;
	private View footView;

	@Override
	public int layoutResID() {
		return R.layout.activity_zuoshishang;
	}

	@Override
	protected void initToolbar() {
		super.initToolbar();
		setTitle(R.string.zuoshishang_name);
	}

	@Override
	protected List<Request> initRequest() {
		Request[] requests = new Request[]{
				ZuoShiShangRequest.getZuoShiShangRequest(1,15),
				ZuoShiShangNumRequest.getZuoShiShangNumRequest()
		};
		return Arrays.asList(requests);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Only the first list page is fetched again; the header totals keep the values from the
		// first count response.
		sendRequest(ZuoShiShangRequest.getZuoShiShangRequest(1, 15));
	}

	@Override
	public void onListItemClick(int position) {
		super.onListItemClick(position);
		Map<String,String> map = adapter.getItem(position);
		// A row opens only when it has a name or an orgid, and the orgid is passed on under the
		// key "code".
		if(map!=null && (!TextUtils.isEmpty(map.get("name")) || !TextUtils.isEmpty(map.get("orgid")))){
			Bundle bundle = new Bundle();
			bundle.putString("name",map.get("name"));
			bundle.putString("code",map.get("orgid"));
			startActivity(ZuoShiShangStockActivity.class,bundle);
		}
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		View v = View.inflate(this, R.layout.base_loading_more_layout, null);
		footView = v.findViewById(R.id.loading_more_container);
		adapter = new ZuoShiShangAdapter(this, R.layout.zuoshishang_list_item);
		mListView.addFooterView(v);
		mListView.setAdapter(adapter);
		shuLiangTV=$(R.id.shuLiangTV);
		zhuanRangTV=$(R.id.zhuanRangTV);
		pjShuLiangTV=$(R.id.pjShuLiangTV);
		// PauseOnScrollListener from Universal Image Loader keeps loading images during ordinary
		// scrolling, pauses it during a fling, and forwards each event to the inner listener
		// below.
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),false,true,new AbsListView.OnScrollListener() {
			// Updated on every scroll callback and read when scrolling stops, so the next page is
			// requested only once the list comes to rest near its end.
			private boolean mLastItemVisible = false;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					if(mLastItemVisible){
						if(adapter.hasMorePage() && !isLoading){
							isLoading = true;
							sendRequest(ZuoShiShangRequest.getZuoShiShangRequest(adapter.getCurPage() + 1, 15));
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Counts as near the end when the last visible position reaches the last or
				// second-to-last item. For example, with firstVisibleItem 10, visibleItemCount 5
				// and totalItemCount 16, 15 >= 15 is true. An empty list never counts.
				mLastItemVisible = (totalItemCount > 0)&&(firstVisibleItem + visibleItemCount >= totalItemCount - 1);
			}
		}));
	}

	private void showFootView(boolean isShow){
		footView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		// Only list-page failures reset isLoading, so the next scroll to the end asks for the same
		// page again because curPage has not moved.
		if(requestID == RequestID.ZUOSHISHANG){
			isLoading = false;
		}
	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		switch (requestID){
			//做市商
			case RequestID.ZUOSHISHANG:
				isLoading = false;
				CommonPageMapResult commonPageMapResult = (CommonPageMapResult)response.getData();
				if(commonPageMapResult!=null){
					if(commonPageMapResult.isSuccess()){
						if(!commonPageMapResult.isResultEmpty()){
							// During a pull-to-refresh, the new page 1 replaces the old rows
							// instead of being appended after them.
							if(mPullRefreshListView.isRefreshing()){ //刷新
								stopRefresh();
								if(adapter.getItems()!=null){
									adapter.getItems().clear();
								}
							}
							adapter.addAll(commonPageMapResult.getResult().getData());
							// Page and page count arrive as strings and are parsed with
							// Integer.valueOf, and the footer then shows only while hasMorePage is
							// true.
							adapter.setCurPage(Integer.valueOf(commonPageMapResult.getResult().getPage()));
							adapter.setPageCount(Integer.valueOf(commonPageMapResult.getResult().getPageCount()));
							showFootView(adapter.hasMorePage());
						}else{
							// An empty result ends any refresh and shows a toast but keeps the
							// rows already on screen.
							if(mPullRefreshListView.isRefreshing()){
								stopRefresh(); //刷新
							}
							Toast.makeText(getApplicationContext(),"数据为空",Toast.LENGTH_SHORT).show();
						}
					}else{
						if(mPullRefreshListView.isRefreshing()){ //刷新
							stopRefresh();
						}
						// The server's error text is shown only when it is non-empty.
						if(!TextUtils.isEmpty(commonPageMapResult.getErrstr())){
							Toast.makeText(getApplicationContext(),commonPageMapResult.getErrstr(),Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					if(mPullRefreshListView.isRefreshing()){ //刷新
						stopRefresh();
					}
					Toast.makeText(getApplicationContext(),"数据为空",Toast.LENGTH_SHORT).show();
				}
				break;
			//做市商的数量
			case RequestID.ZUOSHISHANGNUM:
				CommonMapResult commonResult = (CommonMapResult<Map<String,String>>)response.getData();
				if(commonResult!=null && commonResult.isSuccess()){
					// Each total falls back to "--" when the result map has no value for its key.
					shuLiangTV.setText(MapUtils.getString(commonResult.getResult(),"zbqs","--"));
					zhuanRangTV.setText(MapUtils.getString(commonResult.getResult(),"total","--"));
					pjShuLiangTV.setText(MapUtils.getString(commonResult.getResult(),"average","--"));
				}
				break;
		}
	}
}
