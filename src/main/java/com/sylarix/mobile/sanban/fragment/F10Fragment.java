/*
 * Base for stock detail pages that show grouped data in an ExpandableListView. Subclasses supply
 * the layout and initRequest; the same requests are sent on refresh and whenever the fragment
 * becomes visible while it has no data. A successful F10List response replaces the adapter and
 * expands every group, and both success and failure hide the loading view.
 */
package com.sylarix.mobile.sanban.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.F10Adapter;
import com.sylarix.mobile.sanban.model.F10List;

import java.util.List;

public abstract class F10Fragment extends GXBaseRequestFragment implements RefreshInterface {

	protected F10Adapter mAdapter;
	protected ExpandableListView mExpandableListView;
	protected View mLoadingView;

	@Override
	public void initViewsProperty() {
		mExpandableListView = (ExpandableListView) $(android.R.id.list);
		//屏蔽ExpandableListView的分组的点击事件，使分组不可收缩
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override  
			public boolean onGroupClick(
					ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		mLoadingView=$(R.id.loading_container);
		mLoadingView.setVisibility(View.GONE);
	}
	
	public void hideLoadingView(){
		if(mLoadingView!=null)
			mLoadingView.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		sendRequest(initRequest());
	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		hideLoadingView();
		Object object = response.getData();
		// Data of any other type is left alone apart from hiding the loading view; subclasses
		// handle those responses themselves, as GeGuCaiWuFragment does.
		if(object != null && object instanceof F10List){
			List<F10List.F10> list = ((F10List)object).getResult();
			if(list != null && !list.isEmpty()){
				mAdapter = F10Adapter.newInstance(getActivity(), list);
				mExpandableListView.setAdapter(mAdapter);
				int groupCount = mAdapter.getGroupCount();
				for(int i = 0; i< groupCount;i++){
					mExpandableListView.expandGroup(i);
				}
			}else{
				// The empty view is attached only when the result list is null or empty.
				mExpandableListView.setEmptyView($(android.R.id.empty));
			}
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
		if (!hidden) {// 可见了，并且数据为空时才刷新
			if (mAdapter == null || mAdapter.isEmpty()) {
				this.sendRequest(initRequest());
			}
		}
	}

}
