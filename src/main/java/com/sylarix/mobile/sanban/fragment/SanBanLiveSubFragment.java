/*
 * Shows one paged grid of live items for the "type" passed in the fragment's arguments. Page 1 is
 * requested by initRequest, by onShow when the fragment is un-hidden, and by onRefresh.
 * onLastItemVisible, forwarded from the parent scroll view, asks for the next page when the
 * adapter reports more pages and no load is in flight. Each response passes its items to the
 * adapter with a flag saying whether it is page 1, updates the adapter's page counters, and shows
 * the loading-more footer only if more pages remain.
 */
package com.sylarix.mobile.sanban.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.sanban.adapter.LiveGridViewAdapter;
import com.sylarix.mobile.sanban.model.CommonPageMapResult;
import com.sylarix.mobile.sanban.request.LiveListRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.widget.PullToRefreshStickyScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SanBanLiveSubFragment extends GXBaseRequestFragment implements RefreshInterface,PullToRefreshStickyScrollView.OnLastItemVisibleListener{

    private GridView gridview;
    private LiveGridViewAdapter gridViewAdapter;
    private LinearLayout root_layout;
    private View footView;
    private View loadMoreView;
    /**
     * Stays true until initViewsProperty finishes, so an onShow call that arrives before the views
     * and type exist sends nothing.
     */
    private boolean inInit = true; 
    private String type;
    /**
     * Blocks duplicate next-page requests while one is outstanding; it is cleared on any response,
     * success or failure.
     */
    private boolean isLoading;
	@Override
	public int layoutResID() {
		return R.layout.fragment_sanbanlivesub;
	}
    
	
	@Override
	public void initViewsProperty() {
		gridview = (GridView) $(R.id.gridview);
		gridViewAdapter=new LiveGridViewAdapter(getActivity(), R.layout.live_gridview_item);
		gridview.setAdapter(gridViewAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> map = gridViewAdapter.getItem(position);
				String zbid = map.get("zbid");
				Bundle bundle = new Bundle();
				bundle.putString("zbid", zbid);
				startActivity(SanBanLiveDetailActivity.class, bundle);
			}
		});
		
		root_layout = (LinearLayout) $(R.id.root_layout);
		loadMoreView = View.inflate(getActivity(), R.layout.base_loading_more_layout, null);
		footView = loadMoreView.findViewById(R.id.loading_more_container);
		// The footer is added to the root layout below the grid and is toggled only through
		// showFootView.
		root_layout.addView(loadMoreView);
		// SanBanLiveFragment supplies "", "1", "2" or "3" here, and every request from this
		// fragment carries it.
		type = mBundle.getString("type");
		inInit = false;
		
	}
  
	@Override
	protected List<Request> initRequest() {
		Request[] request={LiveListRequest.getLiveListRequest(type,1)};
		return Arrays.asList(request);
	}
	
	@Override
	public void onRequestFailure(int requestID, Response response) {
		isLoading = false;
		showFootView(false);
		super.onRequestFailure(requestID, response);
	}
	
	public void onShow(){
		if(!inInit){
			sendRequest(LiveListRequest.getLiveListRequest(type,1));
		}
	}
	
	@Override
	public void onRequestSuccess(int requestID, Response response) {
		// The footer is hidden first and shown again below only if the adapter still reports more
		// pages.
		showFootView(false);
		isLoading = false;
		super.onRequestSuccess(requestID, response);
		switch (requestID) {
	    case RequestID.LIVE_LIST://直播-直播列表
	    	CommonPageMapResult pageResult = (CommonPageMapResult) response.getData();
	    	// A null, failed or data-less result leaves the grid and its page counters unchanged.
	    	if(null != pageResult && pageResult.isSuccess() && pageResult.getResult().getData() != null){
	    		gridViewAdapter.addAll(pageResult.getResult().getData(), pageResult.getResult().getPage() == 1);
		    	gridViewAdapter.setCurPage(pageResult.getResult().getPage());
		    	gridViewAdapter.setPageCount(pageResult.getResult().getPageCount());
		    	if(gridViewAdapter.hasMorePage()){
		    		showFootView(true);
		    	}
	    	}
	    	break;
	    }
	}
	
    private void setData() {
    	ArrayList<Map<String, String>> datas = new ArrayList<Map<String,String>>();
    	for (int i = 0; i < 11; i++) {
    		Map<String, String> map = new HashMap<String, String>();
    		datas.add(map);
		}
    	gridViewAdapter.addAll(datas);
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// SegmentControl switches segments with hide and show, so returning to a segment reloads
		// its page 1.
		if(!hidden){
			onShow();
		}
	}
	
	protected void showFootView(boolean show) {
    	footView.setVisibility(show ? View.VISIBLE: View.GONE);
    }
	
	@Override
	public void onLastItemVisible() {
		if (gridViewAdapter.hasMorePage() 
				&& !isLoading) {
    		isLoading = true;
    		showFootView(true);
    		// Requests the page after the adapter's current one; for example, after page 2 has
    		// loaded it asks for page 3.
    		sendRequest(LiveListRequest.getLiveListRequest(type,gridViewAdapter.getCurPage()+1));
    	}
	}
	
	@Override
	public void onRefresh() {
		// Does not set isLoading, so a next-page request can still go out while this refresh is
		// pending.
		sendRequest(LiveListRequest.getLiveListRequest(type,1));
	}
	
}
