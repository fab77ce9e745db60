/*
 * Re-sends a list of auto-refresh requests on a fixed schedule and reports each result to one
 * listener. A java.util.Timer fires on its own thread and only posts an empty message to a
 * Handler. The Handler runs onRefresh on the thread that built this object, which sends every
 * registered request through a static client shared by all instances. mLock guards the timer, the
 * running flag and the request list, since the timer thread, the Handler thread and callers all
 * touch them. Once cancel() has run, the listener and list are null, so the instance neither sends
 * nor accepts requests.
 */
package com.sylarix.mobile.base.http;

import android.os.Handler;
import android.os.Message;

import com.sylarix.mobile.base.utils.L;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 对请求Request的自动刷新
 */
public class RequestAutoRefreshUtils {
    private static final String TAG = "AutoRefresh";

    private static final int DEFAULT_REFRESH_DELAY = 1000; // 默认数据刷新的延迟
    private static final int DEFAULT_REFRESH_PERIOD = 5 * 1000; // 默认数据刷新间隔

    /**
     * Shared by all instances and separate from GXAsyncHttpClient's client, so the connection
     * limit set here does not apply there.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /** 异步请求会一次性发送多个请求，这里只允许设置4个连接 */
    static {
        client.setMaxConnections(4);
    }

    private boolean isTimerRunning; // 定时器运行的标志
    private int mRefreshDelay = DEFAULT_REFRESH_DELAY; // 数据刷新的延迟
    private int mRefreshPeriod = DEFAULT_REFRESH_PERIOD; // 数据刷新间隔
    private List<Request> mRequests; // 用于定期请求数据
    private RequestAutoRefreshListener mAutoRefreshListener;
    private TimerTask mRefreshTask;
    private Timer mTimer;

    private Object mLock = new Object();

    public RequestAutoRefreshUtils(RequestAutoRefreshListener autoRefreshListener) {
        mRequests = new ArrayList<Request>(4);
        this.mAutoRefreshListener = autoRefreshListener;
    }

    /** 设置刷新延迟 */
    public void setRefreshDelay(int refreshDelay) {
        // Zero is accepted, giving a first refresh at once, but negatives are ignored. The value
        // is read only when startRefresh next creates a timer.
        if (refreshDelay >= 0) {
            this.mRefreshDelay = refreshDelay;
        }
    }

    /** 设置刷新间隔 */
    public void setRefreshPeriod(int refreshPeriod) {
        // Must be positive, because Timer.schedule rejects a period of zero or less. Like the
        // delay, it takes effect at the next start.
        if (refreshPeriod > 0) {
            this.mRefreshPeriod = refreshPeriod;
        }
    }

    /** 初始化定时器对象 */
    public void startRefresh() {
        L.i(TAG, logListener() + "'s timer startRefresh");
        synchronized (mLock) {
            // Calls made while already running do nothing, so one timer exists at a time. With the
            // defaults the first tick comes after 1000 ms and then every 5000 ms.
            if (!isTimerRunning) {
                mTimer = new Timer();
                mRefreshTask = new TimerTask() {
                    @Override
                    public void run() {
                       // Checked on the timer thread, so clearing the flag through
                       // setTimerRunning, or nulling the listener through cancel, silences ticks
                       // without touching the Timer.
                       if (isTimerRunning && mAutoRefreshListener != null) {
                            // 通知主线程发起刷新请求
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                };
                mTimer.schedule(mRefreshTask, mRefreshDelay, mRefreshPeriod);
                isTimerRunning = true;
            }
        }
    }

    /**
     * Stops the schedule but keeps the listener and the registered requests, so startRefresh can
     * resume with a new Timer.
     */
    public void stopRefresh() {
        L.i(TAG, logListener() + "'s timer stopRefresh");
        synchronized (mLock) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (mRefreshTask != null) {
                mRefreshTask.cancel();
                mRefreshTask = null;
            }
            isTimerRunning = false;
        }
    }

    /**
     * Unlike stopRefresh, this drops the listener and the list. Afterwards addAutoRefresh returns
     * early and onRefresh finds nothing to send.
     */
    public void cancel() {
        L.i(TAG, logListener() + "'s timer cancel");
        synchronized (mLock) {
            mAutoRefreshListener = null;
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (mRefreshTask != null) {
                mRefreshTask.cancel();
                mRefreshTask = null;
            }
            if (mRequests != null) {
                mRequests.clear();
                mRequests = null;
            }
            isTimerRunning = false;
        }
    }

    public void setTimerRunning(boolean isTimerRunning) {
        synchronized (mLock) {
            this.isTimerRunning = isTimerRunning;
        }
    }

    /** 加入一个新的刷新请求 */
    public void addAutoRefresh(Request newRequest) {
        // Only requests flagged with withAutoRefresh(true) are kept.
        if (newRequest == null || !newRequest.isAutoRefresh()) {
            return;
        }
        synchronized (mLock) {
            if (mRequests == null) {
                return;
            }
            // Existing requests the listener marks as excluded for the new id are removed before
            // the new one is appended. For example, with ids 1 and 2 listed and a listener that
            // excludes equal ids, adding a new id 1 leaves 2 followed by the new 1.
            if (!mRequests.isEmpty()) {
                // 查找并排除新请求存在的请求
                List<Request> excludeRequests = findExcludeRequest(newRequest.getId());
                if (excludeRequests != null) {
                    mRequests.removeAll(excludeRequests);
                }
            }
            mRequests.add(newRequest);
        }
    }

    /**
     * 将已存在的新请求在旧的请求中排除在外
     * 
     * @param newRequestID 新请求的ID
     * @return 已在旧请求中排除的请求
     */
    private List<Request> findExcludeRequest(int newRequestID) {
        // Runs under mLock from addAutoRefresh and returns null, not an empty list, when nothing
        // matches.
        List<Request> excludeRequests = null;
        for (Request request : mRequests) {
            if (mAutoRefreshListener.isExcludeRequest(request.getId(), newRequestID)) {
                if (excludeRequests == null) {
                    excludeRequests = new ArrayList<Request>();
                }
                excludeRequests.add(request);
            }
        }
        return excludeRequests;
    }

    /** 发多个定时器请求 */
    private void onRefresh() {
        // Holding the lock while looping keeps the list from changing mid-iteration; the sends
        // themselves are asynchronous.
        synchronized (mLock) {
            if (mRequests != null && !mRequests.isEmpty()) {
                for (Request request : mRequests) {
                    excuteRequest(request);
                }
            }
        }
    }

    /** 发起请求 */
    private void excuteRequest(final Request request) {
    	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Unlike GXAsyncHttpClient, the failure response keeps the body the server sent.
                final Response response = new Response(request).withCode(statusCode).withHeaders(headers).withBody(responseBody);
                // The listener is read when the callback arrives, so responses that come after
                // cancel() are dropped.
                if (mAutoRefreshListener != null) {
                    mAutoRefreshListener.onRequestFailure(request.getId(), response);
                }
            }

            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
                final Response response = new Response(request).withCode(statusCode).withHeaders(headers).withBody(responseBody);
                if (mAutoRefreshListener != null) {
                    mAutoRefreshListener.onRequestSuccess(request.getId(), response);
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize){}
        };

        L.d(TAG, request.getUrl());
        if (request.getMethod() == Request.Method.GET) {
            client.get(null, request.getUrl(), request.buildRequestHeaders(), request.buildRequestParams(), responseHandler);
        } else {
            client.post(null, request.getUrl(), request.buildRequestHeaders(), request.buildRequestParams(), request.getContentType(),
                    responseHandler);
        }
    }

    /**
     * Used only in log lines, printing "null" once cancel() has cleared the listener.
     */
    private String logListener() {
        return mAutoRefreshListener == null ? "null" : mAutoRefreshListener.getClass().getSimpleName();
    }

    /**
     * 定时器Handler
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {

        // mHandler is created with the Looper of the thread that constructs this object, so that
        // thread needs one. Message 0 is the only code acted on, and every message is reported as
        // consumed.
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                onRefresh();
            }
            return true;
        }
    });
}
