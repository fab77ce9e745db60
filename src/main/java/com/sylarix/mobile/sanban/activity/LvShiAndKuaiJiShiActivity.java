/*
 * Shows a pull-to-refresh list whose source is chosen by the "shiWuSuo_TAG" intent extra, which
 * also becomes the title. The value "律所" selects LvShiRequest, and any other value, including a
 * missing extra, selects KuanJiShiRequest. The chosen request is kept in a field so that refreshes
 * resend it. Successful responses fill a ShiWuSuoAdapter, and tapping an item that has a URL opens
 * it in XinpiCommonWebviewActivity.
 */
package com.sylarix.mobile.sanban.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.ShiWuSuoAdapter;
import com.sylarix.mobile.sanban.model.LvShiAndKuaiJiShiResult;
import com.sylarix.mobile.sanban.request.KuanJiShiRequest;
import com.sylarix.mobile.sanban.request.LvShiRequest;
import com.sylarix.mobile.sanban.request.RequestID;

import java.util.ArrayList;
import java.util.List;

public class LvShiAndKuaiJiShiActivity extends GXBaseListActivity{
	
	private ShiWuSuoAdapter adapter;
	private String shiWuSuo_TAG;
	private Request request;

	@Override
	public int layoutResID() {
		return R.layout.activity_lvshi_kuanjishi;
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		shiWuSuo_TAG = getIntent().getStringExtra("shiWuSuo_TAG");
		setTitle(shiWuSuo_TAG);
		adapter = new ShiWuSuoAdapter(this, R.layout.shiwusuo_item);
		mPullRefreshListView.setAdapter(adapter);
		
	}
	
	@Override
	protected List<Request> initRequest() {
		List<Request> requestList;
		if ("律所".equals(shiWuSuo_TAG)) {
			request = LvShiRequest.getLvShiRequest();
			requestList = new ArrayList<Request>(1);
			requestList.add(request);
		} else {
			request = KuanJiShiRequest.getKuanJiShiRequest();
			requestList = new ArrayList<Request>(1);
			requestList.add(request);
		}
		return requestList;
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		// The request is built here only if initRequest has not already stored one.
		if (request != null) {
			sendRequest(request);
		} else if ("律所".equals(shiWuSuo_TAG)) {
			request = LvShiRequest.getLvShiRequest();
			sendRequest(request);
		} else {
			request = KuanJiShiRequest.getKuanJiShiRequest();
			sendRequest(request);
		}
	}

	@Override
	public void onListItemClick(int position) {
		super.onListItemClick(position);
		// Items with an empty URL are ignored; the URL and name are passed as the "url" and
		// "title" extras.
		if(adapter.getItems()!=null){
			LvShiAndKuaiJiShiResult.ShiWuSuoItem item = adapter.getItem(position);
			if(!TextUtils.isEmpty(item.getUrl())){
				Bundle bundle = new Bundle();
				bundle.putString("url", item.getUrl());
				bundle.putString("title", item.getName());
				startActivity(XinpiCommonWebviewActivity.class, bundle);
			}
		}
	}
	
	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		// A failure only stops the refresh indicator; the items already shown stay in the list.
		if (mPullRefreshListView.isRefreshing()) {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		switch (requestID) {
		case RequestID.KUAIJISHI:
			LvShiAndKuaiJiShiResult resultKJS = (LvShiAndKuaiJiShiResult) response.getData();
			if (resultKJS != null && !TextUtils.isEmpty(resultKJS.getErrno())) {
				if ("0".equals(resultKJS.getErrno())) {

					// A null or empty result list changes neither the adapter nor the refresh
					// indicator.
					if (resultKJS.getResult() != null && !resultKJS.getResult().isEmpty()) {
						
						// During a pull-to-refresh the old items are cleared before the new ones
						// are added, so a refresh that returns 3 items while 5 are shown leaves 3.
						// Otherwise the new items are appended.
						if (mPullRefreshListView.isRefreshing()) {
							mPullRefreshListView.onRefreshComplete();
							if(adapter.getItems()!=null){
								adapter.getItems().clear();
							}
						}
						adapter.addAll(resultKJS.getResult());
					}
				} else {
					// A non-zero errno stops the indicator and shows errstr when present, leaving
					// the list as it is.
					if (mPullRefreshListView.isRefreshing()) {
						mPullRefreshListView.onRefreshComplete();
					}
					if (!TextUtils.isEmpty(resultKJS.getErrstr())) {
						Toast.makeText(getApplicationContext(), resultKJS.getErrstr(), Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// Null data or an empty errno only stops the indicator.
				if (mPullRefreshListView.isRefreshing()) {
					mPullRefreshListView.onRefreshComplete();
				}
			}
			break;
		case RequestID.LVSHI:
			// Same handling as the KUAIJISHI case, applied to the other request.
			LvShiAndKuaiJiShiResult resultLVS = (LvShiAndKuaiJiShiResult) response.getData();
			if (resultLVS != null && !TextUtils.isEmpty(resultLVS.getErrno())) {
				if ("0".equals(resultLVS.getErrno())) {

					if (resultLVS.getResult() != null && !resultLVS.getResult().isEmpty()) {
						
						if (mPullRefreshListView.isRefreshing()) {
							mPullRefreshListView.onRefreshComplete();
							adapter.getItems().clear();
						}
						adapter.addAll(resultLVS.getResult());
					}
				} else {
					if (mPullRefreshListView.isRefreshing()) {
						mPullRefreshListView.onRefreshComplete();
					}
					if (!TextUtils.isEmpty(resultLVS.getErrstr())) {
						Toast.makeText(getApplicationContext(), resultLVS.getErrstr(), Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				if (mPullRefreshListView.isRefreshing()) {
					mPullRefreshListView.onRefreshComplete();
				}
			}
			break;
		default:
			break;
		}
	}
}
