/*
 * Wraps one HTTP reply to a Request. A caller builds it by chaining withCode, withHeaders and
 * withBody, each of which returns this, and the body is decoded at once by the request's own data
 * parser, so getData later returns the decoded object. The Request passed in is kept for the
 * object's life, and the request-header and parameter getters simply read through to it.
 */
package com.sylarix.mobile.base.http;

import java.util.Map;

import org.apache.http.Header;

/**
 * 网络请求回调参数封装,包含基础的请求响应数据
 */
public class Response {

	private int code;

	private Header[] headers;

	private Object result;

	private Request request;

	public Response(Request request) {
		this.request = request;
	}

	public Response withCode(int code) {
		this.code = code;
		return this;
	}

	public Response withHeaders(Header[] headers) {
		this.headers = headers;
		return this;
	}

	/**
	 * A null body skips decoding and leaves getData returning null; a non-null body needs a
	 * request that has a data parser.
	 */
	public Response withBody(byte[] body) {
		if (body != null) {
			result = request.getDataParser().decode(request, body);
		}
		return this;
	}

	public Request getRequest() {
		return request;
	}

	/** 返回HTTP响应码*/
	public int getCode() {
		return code;
	}

	/** 返回HTTP响应头*/
	public Header[] getHeaders() {
		return headers;
	}

	/**
	 * 根据Key值取HTTP响应头的值
	 * 返回空说明无此响应头
	 * @param key
	 * @return
	 */
	public String getHeader(String key) {
		// Names match without regard to case and the first match wins; null headers or no match
		// give null.
		String value = null;
		if (headers != null) {
			for (Header header : headers) {
				if (header.getName().equalsIgnoreCase(key)) {
					value = header.getValue();
					break;
				}
			}
		}
		return value;
	}

	public Map<String, String> getRequestHeaders() {
		return request.getHeaders();
	}

	/**
	 * 根据Key值取此请求的HTTP头的值
	 * @param key
	 * @return
	 */
	public String getRequestHeader(String key) {
		return request.getHeader(key);
	}

	public Map<String, String> getRequestParams() {
		return request.getParams();
	}

	/**
	 * 根据Key值取此请求的参数值
	 * @param key
	 * @return
	 */
	public String getRequestParam(String key) {
		return request.getParam(key);
	}

	/**
	 * 获取解析后的返回数据
	 * @return
	 */
	public final Object getData() {
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Response{");
		sb.append(" Code:").append(code);
		sb.append(" Result:").append(result == null ? "" : result);
		sb.append("}");
		return sb.toString();
	}

}
