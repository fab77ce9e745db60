package com.sylarix.mobile.base.http;

/**
 * @Description 请求服务器解析返回数据的解析接口
 */
public interface DataParserInterface {

    /**
     * 对请求返回的结果解析
     * @param request 请求
     * @param body 请求响应结果
     * @return 对请求返回数据解析后的结果
     */
    Object decode(Request request, byte[] body);

}
