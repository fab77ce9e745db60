/*
 * Shows a paged list of announcements for the security whose code is in the fragment bundle,
 * loading page 1 on refresh or when shown empty and later pages when the last row becomes visible.
 * Each success response updates the adapter's current page and page count, adds the rows, and
 * shows the loading-more footer only while the result reports more pages. The isLoadingMore flag
 * is set before a next-page request and cleared by both success and failure, so only one page
 * request runs at a time. Tapping a row either opens a news screen or opens the linked file and
 * marks the item as read.
 */
package com.sylarix.mobile.sanban.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.GeGuGongGaoAdapter;
import com.sylarix.mobile.sanban.model.GeGuGongGao;
import com.sylarix.mobile.sanban.request.XinPiGongGaoListRequest;
import com.sylarix.mobile.sanban.utils.FileUtils;
import com.sylarix.mobile.sanban.utils.NewsUtil;
import com.sylarix.mobile.sanban.widget.PullToRefreshStickyScrollView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GeGuGongGaoFragment extends GXBaseRequestFragment implements RefreshInterface, PullToRefreshStickyScrollView.OnLastItemVisibleListener {
	
	private GeGuGongGaoAdapter mAdapter;
	
	private View mLoadingView;
	
	private View mFooterView;
	
	private ListView mListView;
	
	/**
	 * Guards against firing a second next-page request while one is pending; cleared in both
	 * request callbacks.
	 */
	private boolean isLoadingMore = false;

	public int layoutResID() {
		return R.layout.fragment_gegu_gonggao;
	}
	
	@Override
	public void initViewsProperty() {
		initListViewProperty();
		mLoadingView = $(R.id.loading_container);
		mLoadingView.setVisibility(View.GONE);
	}
	
	private void initListViewProperty() {
		mListView = (ListView) $(android.R.id.list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> item = mAdapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putString("id", MapUtils.getString(item, "ID"));
				// News rows go to the news screen with type, link, id, ZB_ID and title; all other
				// rows open FILELINK as a file, then record the id as read.
				if (mAdapter.isNews(position)) {
                    NewsUtil.MoveToTargetNewsActivity(MapUtils.getString(item, "TYPE"), MapUtils.getString(item, "FILELINK")
                            , MapUtils.getString(item, "ID"), MapUtils.getString(item, "ZB_ID"), MapUtils.getString(item, "ANNTITLE"), (GXBaseActivity) getActivity(), null);
                } else {
					FileUtils.openFileOrMoveToNext((GXBaseActivity) getActivity(), MapUtils.getString(item, "FILELINK"), MapUtils.getString(item, "ANNTITLE"), MapUtils.getString(item, "FILEEXTNAME"));
                    NewsUtil.saveRead(getActivity(), MapUtils.getString(item, "ID"));
				}
				
			}
		});
		
		View v = View.inflate(getActivity(), R.layout.base_loading_more_layout, null);
		// The footer is added as non-selectable so taps on it never reach the item click listener.
		mListView.addFooterView(v, null, false);
		mFooterView = v.findViewById(R.id.loading_more_container);
		
		mAdapter = new GeGuGongGaoAdapter(getActivity());
		// Seeds page 1 of 1 so the adapter has paging state before any response arrives.
		mAdapter.setCurPage(1);
		mAdapter.setPageCount(1);
		mListView.setAdapter(mAdapter);
	}
	
	private void hideLoadingView() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
		}
	}
	
	private void showFooter(boolean isShow) {
		mFooterView.setVisibility(isShow?View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onRefresh() {
		sendRequest(initRequest());
	}
	
	@Override
	public void onLastItemVisible() {
		// Fires only when no page load is pending and the adapter reports more pages; for example,
		// with current page 2 this requests page 3.
		if (!isLoadingMore && mAdapter.hasMorePage()) {
			isLoadingMore = true;
			int nextPage = mAdapter.getCurPage() + 1;
			sendRequest(XinPiGongGaoListRequest.getGeGuGongGao(mBundle.getString("code"), nextPage));
		}
	}

	@Override
	protected List<Request> initRequest() {
		return Arrays.asList(XinPiGongGaoListRequest.getGeGuGongGao(mBundle.getString("code"),1));
	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		hideLoadingView();
		isLoadingMore = false;
		// Hides the footer first so an empty or unexpected response leaves it hidden.
		showFooter(false);
		Object obj = response.getData();
		if (obj != null && obj instanceof GeGuGongGao) {
			GeGuGongGao result = (GeGuGongGao) obj;
			// An empty result leaves the adapter and its paging state untouched.
			if (!result.isEmpty()) {
				mAdapter.setCurPage(result.getPage());
				mAdapter.setPageCount(result.getPageCount());
				mAdapter.addAll(result.getData(), result.isFirstPage());
				showFooter(result.hasMorePage());
			}
		}
	}
	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		hideLoadingView();
		isLoadingMore = false;
		// On failure the footer stays visible if more pages remain, so scrolling to the end can
		// retry.
		showFooter(mAdapter.hasMorePage());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads page 1 when the fragment becomes visible with nothing loaded.
		if (!hidden && mAdapter.isEmpty()) {
			sendRequest(initRequest());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (isVisible() &&!mAdapter.isEmpty()) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
}
