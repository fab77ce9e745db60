/*
 * Shows a ranked stock list in a ListView, filled from a rank-list request built with fixed query
 * values. initRequest supplies the request for the first load, and onRefresh sends the same query
 * again, with the auto-refresh period taken from the user's settings. A response with the matching
 * id adds rows to the adapter, and success or failure both schedule, through the handler, the
 * switch from the loading view to the list. Tapping a row opens the stock detail activity with
 * that row's "code".
 */
package com.sylarix.mobile.sanban.fragment;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.app.GXMessageID;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.sanban.adapter.StockRankAdapter;
import com.sylarix.mobile.sanban.model.RankList;
import com.sylarix.mobile.sanban.request.QuotationRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.utils.SetUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class QuotationLiangWangFragment extends GXBaseRequestFragment 
		implements RefreshInterface{

	/**
	 * The list container and the loading view take turns: the loading view stays up until a
	 * response arrives, and handleMessage then swaps it for the list.
	 */
	private View mListContainer;
	private View mLoadingView;
	private ListView mListView;
	private StockRankAdapter mAdapter;
	
	@Override
	public int layoutResID() {
		return R.layout.fragment_quotation_liangwang;
	}

	@Override
	public void initViewsProperty() {
		mListContainer = $(R.id.list_container);
		mLoadingView = $(R.id.loading_container);
		
		mListView = (ListView) $(android.R.id.list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onListItemClick(position);
			}
		});
		mAdapter = new StockRankAdapter(getActivity(), R.layout.stock_rank_list_item);
		mListView.setAdapter(mAdapter);
	}

	private void onListItemClick(int position){
		// Rows that are null or empty are skipped, so the detail screen is never opened without a
		// code to look up.
		Map<String, String> data = mAdapter.getItem(position);
		if(data != null && !data.isEmpty()){
			startActivity(GeGuXiangQingActivity.class, 
					BundleUtils.forPair("code", data.get("code")));
		}
	}
	
	private void hideLoadingView(boolean success) {
    	// Once the loading view is gone, isShown is false, so later refresh responses schedule
    	// nothing and leave the views as they are.
    	if (mLoadingView.isShown()) {
    		mHandler.sendEmptyMessageDelayed(success ? GXMessageID.HIDE_LOADING_VIEW_SUCCESS : GXMessageID.HIDE_LOADING_VIEW_FAILURE, HIDE_LOADING_VIEW_DELAY);
    	}
    }

	@Override
	public boolean handleMessage(Message msg) {
		boolean ret = true;
		switch (msg.what) {
		// Success and failure take the same path, so a failed first load shows the (possibly
		// empty) list instead of leaving the loading view up.
		case GXMessageID.HIDE_LOADING_VIEW_SUCCESS:
			mLoadingView.setVisibility(View.GONE);
			mListContainer.setVisibility(View.VISIBLE);
			break;
		case GXMessageID.HIDE_LOADING_VIEW_FAILURE:
			mLoadingView.setVisibility(View.GONE);
			mListContainer.setVisibility(View.VISIBLE);
			break;
		default:
			ret = super.handleMessage(msg);
			break;
		}
		return ret;
	}
	
	@Override
	public void onRefresh() {
		// Same query as initRequest, differing only in the final boolean argument (false here).
		Request request = QuotationRequest.getRankList("oc_lw",
				"zdf", 
				"desc", 
				0, 100, false);
			sendRequest(request);
	}

	@Override
	protected void initAutoRefreshUtils() {
		super.initAutoRefreshUtils();
		// The refresh period is read from user settings each time auto-refresh is initialised, so
		// a changed setting takes effect on the next initialisation.
		mAutoRefreshUtils.setRefreshPeriod(SetUtil.getRefreshRate(getActivity()));
	}

	@Override
	protected List<Request> initRequest() {
		Request request = QuotationRequest.getRankList("oc_lw",
				"zdf", 
				"desc", 
				0, 100, true);
		return Arrays.asList(request);
	}
	
	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		hideLoadingView(false);
	}
	
	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		// The hide is scheduled before the data is checked, so a null or empty response still
		// reveals the list.
		hideLoadingView(true);
		Object data = response.getData();
		if (data != null) {
			switch (requestID) {
			// Only the QUOTATION_LIST_MORE id is applied; the data must be a non-empty RankList,
			// otherwise the current rows stay unchanged.
			case RequestID.QUOTATION_LIST_MORE:
				if (data instanceof RankList) {
					RankList result = (RankList) data;
					if (!result.isEmpty()) {
						mAdapter.addAll(result.getData(), true);
					}
				}
				break;
			}
		}
	}
	
}
