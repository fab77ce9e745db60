/*
 * Callback pair that receives a status code and the Response for one request.
 */
package com.sylarix.mobile.base.http;

/**
 * 请求回调接口
 */
public interface ResponseInterface {

	public void onRequestFailure(int code, Response response);

	public void onRequestSuccess(int code, Response response);

}
