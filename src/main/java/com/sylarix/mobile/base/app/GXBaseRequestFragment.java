/*
 * Fragment counterpart of the request base activity. It sends initRequest's list in
 * onActivityCreated and executes requests with the host activity as context. It keeps auto-refresh
 * timers in step with resume, pause, destroy and hide events. For a child fragment, resuming
 * leaves the timer stopped while the parent fragment is not visible.
 */
package com.sylarix.mobile.base.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;

import com.sylarix.mobile.base.http.GXAsyncHttpClient;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.RequestAutoRefreshListener;
import com.sylarix.mobile.base.http.RequestAutoRefreshUtils;
import com.sylarix.mobile.base.http.Response;

import java.util.List;

/**
 * Request 请求基类
 * 
 */
public abstract class GXBaseRequestFragment extends GXBaseFragment implements Handler.Callback, RequestAutoRefreshListener {

	/** 延时：停止刷新 **/
	protected static final long STOP_REFRESH_DELAY = 400l;
	/** 延时：隐藏loading **/
	protected static final long HIDE_LOADING_VIEW_DELAY = 400l;

	/** 自动刷新工具类 **/
	protected RequestAutoRefreshUtils mAutoRefreshUtils;

	/**
	 * Messages posted here are handled by handleMessage, which subclasses extend with their own
	 * ids.
	 */
	protected final Handler mHandler = new Handler(this);

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler use its default handling. Only subclasses add message
		// ids.
		return false;
	}

	@Override
	public boolean isExcludeRequest(int existingRequestId, int newRequestId) {
		return existingRequestId == newRequestId;
	}

	/**
	 * 初始化请求
	 */
	protected List<Request> initRequest() {
		return null;
	}

	protected void sendRequest(List<Request> requestList) {
		if (requestList != null && !requestList.isEmpty()) {
			for (Request r : requestList) {
				sendRequest(r);
			}
		}
	}

	protected void sendRequest(Request request) {
		if (isValid(request)) {
			// getActivity() is used as the context, so this only works while the fragment is
			// attached.
			GXAsyncHttpClient.excuteRequest(getActivity(), request, this);
			if (request.isAutoRefresh()) {// 开启自动刷新
				ensureAutoRefreshUtils();
				mAutoRefreshUtils.addAutoRefresh(request);
			}
		}
	}

	private boolean isValid(Request request) {
		return request == null ? false : URLUtil.isNetworkUrl(request.getUrl());
	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
	}

	@Override
	public void onRequestFailure(int requestID, Response response) {
	}

	private void ensureAutoRefreshUtils() {
		if (mAutoRefreshUtils == null) {
			initAutoRefreshUtils();
		}
	}

	/** 初始化自动刷新 **/
	protected void initAutoRefreshUtils() {
		mAutoRefreshUtils = new RequestAutoRefreshUtils(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sending starts here rather than earlier so that the host activity exists for
		// getActivity().
		sendRequest(initRequest());
	}

	@Override
	public void onResume() {
		if (mAutoRefreshUtils != null) {
			// The timer is started first and then turned off again if the parent is hidden. This
			// way a nested fragment inside a hidden parent does not poll.
			mAutoRefreshUtils.startRefresh();
			if (!isParentVisible()) {
				// 若为嵌套子fragment，需判断父容器是否可见，若不可见则设置为不运行
				mAutoRefreshUtils.setTimerRunning(false);
			}
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (mAutoRefreshUtils != null) {
			mAutoRefreshUtils.stopRefresh();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (mAutoRefreshUtils != null) {
			mAutoRefreshUtils.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (mAutoRefreshUtils != null) {
			// A hidden fragment pauses its timer and a shown one resumes it. This covers show and
			// hide changes, which do not trigger onPause or onResume.
			mAutoRefreshUtils.setTimerRunning(!hidden);
		}
		super.onHiddenChanged(hidden);
	}

	public boolean isChildFragment() {
		return getParentFragment() != null;
	}

	public boolean isParentVisible() {
		// A top-level fragment always counts as visible. A child follows its parent's isVisible().
		return isChildFragment() ? getParentFragment().isVisible() : true;
	}
}
