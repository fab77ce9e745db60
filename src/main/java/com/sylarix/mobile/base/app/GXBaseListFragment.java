/*
 * Base fragment for a pull-to-refresh list with a loading placeholder, built on the toolbar and
 * request base classes. initViewsProperty finds the loading view and list, and routes pull
 * gestures and item clicks to the overridable onRefresh and onListItemClick hooks. When a request
 * succeeds or fails, the fragment posts delayed messages to mHandler, and handleMessage later ends
 * the refresh animation and hides the loading view. onDestroyView clears the image memory cache
 * and empties a wrapped GXBaseAdapter.
 */
package com.sylarix.mobile.base.app;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.library.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * List Fragment基类
 * 
 */
public abstract class GXBaseListFragment extends GXBaseToolbarFragment {

	/** PullToRefresh **/
	protected PullToRefreshListView mPullRefreshListView;
	/**
	 * The inner ListView of mPullRefreshListView. It is only assigned at the end of
	 * initPullRefreshListView, so it is null before initViewsProperty runs.
	 */
	protected ListView mListView;
	/** LoadingView **/
	protected View mLoadingView;

	/**
	 * The toolbar is set up by super first. The loading view and list are looked up afterwards, so
	 * the layout must contain both ids.
	 */
	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		initLoadingView();
		initPullRefreshListView();
	}

	/**
	 * 初始化Loading View
	 */
	public void initLoadingView() {
		mLoadingView = $(R.id.loading_container);
	}

	/**
	 * 初始化PullRefreshListView
	 */
	public void initPullRefreshListView() {
		mPullRefreshListView = (PullToRefreshListView) $(R.id.pull_refresh_list);
		// 设置刷新事件
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				GXBaseListFragment.this.onRefresh();
			}
		});
		// Header views take up the first adapter positions. With one header, a raw click position
		// of 3 is reported as 2, and a click on the header itself gives -1.
		mPullRefreshListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 去掉header占位
				onListItemClick(position - mPullRefreshListView.getRefreshableView().getHeaderViewsCount());
			}
		});
		mListView = mPullRefreshListView.getRefreshableView();
	}

	public void setListAdapter(ListAdapter adapter) {
		mPullRefreshListView.setAdapter(adapter);
	}

	/**
	 * List项目点击事件
	 * 
	 * @param position
	 *            ListView中项目的位置
	 */
	public void onListItemClick(int position) {
	}

	/**
	 * 下拉刷新
	 */
	public void onRefresh() {
	}

	/**
	 * 停止刷新
	 */
	public void stopRefresh() {
		stopRefresh(true, 0);
	}

	/**
	 * 停止刷新
	 * 
	 * @param isSuccess
	 *            是否成功
	 * 
	 */
	public void stopRefresh(boolean isSuccess) {
		stopRefresh(isSuccess, STOP_REFRESH_DELAY);
	}

	/**
	 * Nothing is posted unless a refresh is actually running. Otherwise the delayed message would
	 * later call onRefreshComplete for no reason. stopRefresh() passes a delay of 0, and
	 * stopRefresh(boolean) uses STOP_REFRESH_DELAY (400 ms).
	 */
	public void stopRefresh(boolean isSuccess, long delay) {
		if (mPullRefreshListView != null && mPullRefreshListView.isRefreshing()) {
			mHandler.sendEmptyMessageDelayed(isSuccess ? GXMessageID.STOP_REFRESH_SUCCESS : GXMessageID.STOP_REFRESH_FAILURE, delay);
		}
	}

	/**
	 * 处理停止刷新及隐藏Loading的消息
	 */
	@Override
	public boolean handleMessage(Message msg) {
		boolean ret = true;
		switch (msg.what) {
		// The success and failure ids are handled the same way here. They are kept apart only so
		// subclasses can tell them apart.
		case GXMessageID.STOP_REFRESH_SUCCESS:
			mPullRefreshListView.onRefreshComplete();
			break;
		case GXMessageID.STOP_REFRESH_FAILURE:
			mPullRefreshListView.onRefreshComplete();
			break;
		case GXMessageID.HIDE_LOADING_VIEW_SUCCESS:
			mLoadingView.setVisibility(View.GONE);
			break;
		case GXMessageID.HIDE_LOADING_VIEW_FAILURE:
			mLoadingView.setVisibility(View.GONE);
			break;
		// Unknown ids fall through to the parent, which returns false, so the Handler then runs
		// its own default handling.
		default:
			ret = super.handleMessage(msg);
			break;
		}
		return ret;
	}

	/**
	 * The message is posted only while the view is on screen, which avoids redundant hides. The
	 * delay comes from the inherited HIDE_LOADING_VIEW_DELAY (400 ms).
	 */
	protected void hideLoadingView(boolean isSuccess) {
		if (mLoadingView != null && mLoadingView.isShown()) {
			mHandler.sendEmptyMessageDelayed(isSuccess ? GXMessageID.HIDE_LOADING_VIEW_SUCCESS : GXMessageID.HIDE_LOADING_VIEW_FAILURE, HIDE_LOADING_VIEW_DELAY);
		}
	}

	/**
	 * Every request, whatever its id, ends the refresh and hides the loading view.
	 */
	@Override
	public void onRequestSuccess(int requestID, Response response) {
		stopRefresh(true);
		hideLoadingView(true);
	}

	@Override
	public void onRequestFailure(int requestID, Response response) {
		stopRefresh(false);
		hideLoadingView(false);
	}

	/**
	 * 回收内存
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Failures during cleanup are printed and swallowed so that teardown still finishes. Only
		// an adapter reached through a WrapperListAdapter is cleared; a directly set adapter is
		// left as it is.
		try {
			ImageLoader.getInstance().clearMemoryCache();
			ListAdapter adapter = mListView.getAdapter();
			if (adapter instanceof WrapperListAdapter) {
				ListAdapter wAdapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
				if (wAdapter instanceof GXBaseAdapter<?>) {
					((GXBaseAdapter<?>) wAdapter).clear();
				}
			}
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
