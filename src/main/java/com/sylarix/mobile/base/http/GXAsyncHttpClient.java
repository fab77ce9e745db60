/*
 * Sends HTTP requests described by Request objects through one static AsyncHttpClient shared
 * across the app. The listener overload wraps each callback into a Response and forwards it
 * together with the request id. The handler overload only picks GET or POST and passes along the
 * request's headers, params and content type. Global headers added here go on every later request
 * from this client.
 */
package com.sylarix.mobile.base.http;

import android.content.Context;

import com.sylarix.mobile.base.utils.L;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.util.Map;

/**
 * 与服务端进行异步请求
 */
public class GXAsyncHttpClient {
    private static final String TAG = GXAsyncHttpClient.class.getSimpleName();

    /**
     * In milliseconds, applied once to the shared client when the class loads.
     */
    public static final int REQUEST_TIMEOUT = 5000;

    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setLoggingEnabled(false);
        client.setTimeout(REQUEST_TIMEOUT);
    }

    /**
     * 发起请求，并对请求做相关的处理，最后将处理数据交给ResponseInterface回调
     */
    public static void excuteRequest(final Context ctx, final Request request, final ResponseInterface listener) {
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure response carries the status and headers but a null body, so whatever
                // the server sent back is not passed on.
                final Response response = new Response(request).withCode(statusCode).withHeaders(headers).withBody(null);
                if (listener != null) {
                    listener.onRequestFailure(request.getId(), response);
                }
            }

            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {

                // The Response is built on a new thread. The listener call is wrapped in a
                // Runnable and handed to postRunnable instead of running on that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Response response = new Response(request).withCode(statusCode).withHeaders(headers).withBody(responseBody);
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onRequestSuccess(request.getId(), response);
                                }
                            }
                        };
                        postRunnable(task);
                    }
                }).start();
            }
        };
        // Delegates to the overload below, which does the actual send.
        excuteRequest(ctx, request, responseHandler);
    }

    /**
     * 发起请求，请求的url封装在Request类,其中包含了对该url请求的方式、头部、参数、返回数据解析器、返回数据解析后的处理
     * @param ctx
     * @param request
     * @param responseHandler
     */
    public static void excuteRequest(Context ctx, Request request, AsyncHttpResponseHandler responseHandler) {
        L.i(TAG, request.toString());

        // Any method other than GET, that is POST, goes through client.post with the request's
        // content type.
        if (request.getMethod() == Request.Method.GET) {
            client.get(ctx, request.getUrl(), request.buildRequestHeaders(), request.buildRequestParams(), responseHandler);
        } else {
            client.post(ctx, request.getUrl(), request.buildRequestHeaders(), request.buildRequestParams(), request.getContentType(),
                    responseHandler);
        }
    }

    public static void addGlobalHeader(String name, String value) {
        // Applies to every later request from this client, including those from other screens,
        // until removed.
        client.addHeader(name, value);
    }

    public static void removeGlobalHeader(String name) {
        client.removeHeader(name);
    }

    public static void addGlobalHeaders(Map<String, String> headers) {
        // A null or empty map is ignored.
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                addGlobalHeader(header.getKey(), header.getValue());
            }
        }
    }

    /** 对Context所有的请求全部取消 */
    public static void cancelRequests(Context context) {
        // false means requests already in progress are not interrupted; only requests tied to this
        // Context are cancelled.
        client.cancelRequests(context, false);
    }
}
