/*
 * Callback pair that receives the id and the Response of one request.
 */
package com.sylarix.mobile.base.http;

/**
 * 请求回调接口
 */
public interface ResponseInterface {

	public void onRequestFailure(int requestID, Response response);

	public void onRequestSuccess(int requestID, Response response);

}
