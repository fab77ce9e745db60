/*
 * Shows trade-disclosure data for the security code in the fragment bundle as an expandable list
 * whose groups are all expanded and cannot be collapsed. Every successful non-empty response
 * builds a new adapter from the result and replaces the old one, so there is no paging or
 * appending. Empty or null data switches the list to the layout's empty view. The request is sent
 * again when the fragment is shown while no adapter exists yet or the existing one is empty.
 */
package com.sylarix.mobile.sanban.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.GeGuJiaoYiAdapter;
import com.sylarix.mobile.sanban.model.JiaoYiGongKaiResult;
import com.sylarix.mobile.sanban.request.XinPiJiaoYiGongKaiRequest;

import java.util.Arrays;
import java.util.List;

public class GeGuJiaoYiFragment extends GXBaseRequestFragment implements RefreshInterface {
	
	private GeGuJiaoYiAdapter mAdapter;
	
	private View mLoadingView;
	
	private ExpandableListView mExpandableListView;

	@Override
	public int layoutResID() {
		return R.layout.fragment_gegu_jiaoyi;
	}

	@Override
	public void initViewsProperty() {
		mExpandableListView = (ExpandableListView) $(android.R.id.list);
		// groups stay expanded; swallow clicks so they cannot collapse
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		mLoadingView = $(R.id.loading_container);
		mLoadingView.setVisibility(View.GONE);
	}
	
	private void hideLoadingView() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onRefresh() {
		sendRequest(initRequest());
	}

	@Override
	protected List<Request> initRequest() {
		// Always asks for page 1; this fragment has no load-more path.
		return Arrays.asList(XinPiJiaoYiGongKaiRequest.getGeGuJiaoYiGongKaiRequest(mBundle.getString("code"), 1));
	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		hideLoadingView();
		Object obj = response.getData();
		if (obj != null) {
			if (obj instanceof JiaoYiGongKaiResult) {
				JiaoYiGongKaiResult result = (JiaoYiGongKaiResult) obj;
				// An empty result shows the empty view and keeps any previous adapter in place.
				if (result.isEmpty()) {
					mExpandableListView.setEmptyView($(android.R.id.empty));
				} else {
					// A fresh adapter replaces the previous one, so the groups must be expanded
					// again after every load.
					mAdapter = GeGuJiaoYiAdapter.buildAdapter(getActivity(), result.getData());
					mExpandableListView.setAdapter(mAdapter);
					int groupCount = mAdapter.getGroupCount();
					// Expands each group in turn; with three groups this calls expandGroup for 0,
					// 1 and 2.
					for (int i=0 ; i<groupCount ; i++) {
						mExpandableListView.expandGroup(i);
					}
				}
			}
		} else {
			// Null data is handled the same way as an empty result.
			mExpandableListView.setEmptyView($(android.R.id.empty));
		}
	}
	
	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		hideLoadingView();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// mAdapter stays null until the first non-empty success, so both cases trigger a load.
			if (mAdapter == null || mAdapter.isEmpty()) {
				sendRequest(initRequest());
			}
		}  
	}

}
