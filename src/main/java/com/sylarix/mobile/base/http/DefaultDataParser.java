/*
 * Turns a response body into a String with a configurable charset, utf-8 unless set otherwise.
 */
package com.sylarix.mobile.base.http;

import java.io.UnsupportedEncodingException;

/**
 * @Description 对请求返回数据默认的解析器
 */
public class DefaultDataParser implements DataParserInterface {
    private String contentEncoding = "utf-8";

    /**
     * 设置解析的编码类型
     * @param contentEncoding 编码类型
     */
    public void setContentEncoding(String contentEncoding) {
        this.contentEncoding = contentEncoding;
    }

    @Override
    public Object decode(Request request, byte[] body) {
        // A null or empty body and an unknown charset name both yield null, not an empty string;
        // the request argument is never read.
        if (body == null || body.length == 0) {
            return null;
        }

        try {
            return new String(body, contentEncoding);
        } catch (UnsupportedEncodingException e) {
        }
        return null;
    }
}
