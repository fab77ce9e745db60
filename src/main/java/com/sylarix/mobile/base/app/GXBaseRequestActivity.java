/*
 * Base activity that sends HTTP requests and manages auto-refreshing ones. On onPostCreate it
 * sends whatever initRequest returns. Each valid request is executed through GXAsyncHttpClient,
 * with this activity as the callback. Requests flagged as auto-refresh are registered with a
 * lazily created RequestAutoRefreshUtils, which is started in onResume, stopped in onPause and
 * cancelled in onDestroy. Delayed sends travel through mHandler as SEND_REQUEST_DELAY messages.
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
public abstract class GXBaseRequestActivity extends GXBaseActivity implements Handler.Callback, RequestAutoRefreshListener {

	/** 延时：停止刷新 **/
	protected static final long STOP_REFRESH_DELAY = 400l;
	/** 延时：隐藏loading **/
	protected static final long HIDE_LOADING_VIEW_DELAY = 600l;

	/** 自动刷新工具类 **/
	protected RequestAutoRefreshUtils mAutoRefreshUtils;

	/**
	 * Passing this as the Callback routes every message on this handler into handleMessage below.
	 * Subclasses add cases there.
	 */
	protected final Handler mHandler = new Handler(this);

	@Override
	public boolean handleMessage(Message msg) {
		boolean ret = true;
		switch (msg.what) {
		case GXMessageID.SEND_REQUEST_DELAY:
			if (msg.obj instanceof Request) {
				// The request is checked again by sendRequest(Request) when the message is
				// delivered.
				sendRequest((Request) msg.obj);
			}
			break;
		default:
			// Returning false lets the Handler fall back to its own message handling.
			ret = false;
			break;
		}
		return ret;
	}

	@Override
	public boolean isExcludeRequest(int existingRequestId, int newRequestId) {
		// Two requests count as duplicates only when their ids are equal.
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

	/**
	 * The delay is in milliseconds. Invalid requests are dropped before anything is queued.
	 */
	protected void sendRequest(Request request, int delay) {
		if (isValid(request)) {
			Message msg = Message.obtain(mHandler, GXMessageID.SEND_REQUEST_DELAY, request);
			mHandler.sendMessageDelayed(msg, delay);
		}
	}

	public void sendRequest(Request request) {
		if (isValid(request)) {
			GXAsyncHttpClient.excuteRequest(this, request, this);
			// Auto-refresh requests are registered after their first execution. The utils object
			// is only created the first time such a request appears.
			if (request.isAutoRefresh()) {// 开启自动刷新
				ensureAutoRefreshUtils();
				mAutoRefreshUtils.addAutoRefresh(request);
			}
		}
	}

	private boolean isValid(Request request) {
		// A request is rejected silently when it is null or its URL is not an http or https URL.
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
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// A null or empty list from initRequest sends nothing.
		sendRequest(initRequest());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAutoRefreshUtils != null) {
			mAutoRefreshUtils.startRefresh();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mAutoRefreshUtils != null) {
			mAutoRefreshUtils.stopRefresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Delayed requests still pending are removed, so none is sent after destruction.
		mHandler.removeMessages(GXMessageID.SEND_REQUEST_DELAY);
		if (mAutoRefreshUtils != null) {
			mAutoRefreshUtils.cancel();
		}
	}
}
