/*
 * Mutable description of one HTTP call, built by chaining with* setters that each return the same
 * object. It carries an id used to match responses, GET or POST, a URL, header and parameter maps,
 * a body encoding and type, an auto-refresh flag, an opaque tag and a response parser. The build
 * methods turn the maps into the Header array and RequestParams that the async client takes,
 * returning null when a map is absent or empty. One static DefaultDataParser is shared by every
 * request that sets no parser of its own.
 */
package com.sylarix.mobile.base.http;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * @Description Http请求
 */
public class Request {
    private int id; // 请求id
    private Method method; // 请求方法
    private String url; // 请求URL
    private Map<String, String> headers; // 请求头部
    private Map<String, String> params; // 请求参数
    private String contentEncoding; // 请求内容的编码
    private String contentType; // 请求内容类型MIME
    private boolean autoRefresh; // 是否自动刷新
    private Object tag; // 区分Request的标记位(非必须)
    private DataParserInterface dataParser; // 请求返回数据解析
    /**
     * Static and shared, so changing its encoding through withDefaultDataParserEncode affects
     * every request that falls back to it, including ones built earlier.
     */
    private static DefaultDataParser defaultDataParser = new DefaultDataParser();

    public Request(int id) {
        this.id = id;
        // Method defaults to GET; every other field stays null or false until set.
        this.method = Method.GET;
    }

    /**
     * 设置请求的方法（即GET或POST）
     * @param method 请求的方法
     * @return 请求本身
     */
    public Request withMethod(Method method) {
        this.method = method;
        return this;
    }

    /**
     * 设置请求的url
     * @param url 地址url
     * @return 请求本身
     */
    public Request withUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 将请求携带的头部统一封装在一个Map类型中
     * @param key 头部key
     * @param value 头部value
     * @return 请求本身
     */
    public Request withHeader(String key, String value) {
        // Header and parameter maps are created lazily, so getHeaders() and getParams() return
        // null until something is added. A repeated key overwrites the earlier value.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(key, value);
        return this;
    }

    /**
     * 批量设置请求携带的头部
     * @param headers 请求携带的头部
     * @return 请求本身
     */
    public Request withHeaders(Map<String, String> headers) {
        // A null map is ignored. Otherwise the entries are copied into this request's own map, so
        // later changes to the caller's map do not reach it.
        if (headers == null) {
            return this;
        }
        if (this.headers == null) {
            this.headers = new HashMap<String, String>();
        }
        this.headers.putAll(headers);
        return this;
    }

    /**
     * 指定请求url后缀给的参数
     * @param key 参数key
     * @param value 参数value
     * @return 请求本身
     */
    public Request withParam(String key, String value) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put(key, value);
        return this;
    }

    /**
     * 指定请求url后缀的参数
     * @param key 参数key
     * @param value 参数value
     * @return 请求本身
     */
    public Request withParam(String key, int value) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // Int values are stored as their decimal string, so withParam("page", 2) stores "2".
        params.put(key, String.valueOf(value));
        return this;
    }

    public Request withParams(Map<String, String> params) {
        if (params == null) {
            return this;
        }
        // Same lazy creation and copying as withHeaders: a null argument is ignored and entries
        // are copied in.
        if (this.params == null) {
            this.params = new HashMap<String, String>();
        }
        this.params.putAll(params);
        return this;
    }

    /**
     * 设置请求内容的编码
     * @param contentEncoding 请求内容的编码
     * @return 请求本身
     */
    public Request withContentEncoding(String contentEncoding) {
        this.contentEncoding = contentEncoding;
        return this;
    }

    /**
     * 设置请求内容类型
     * @param contentType 请求内容类型
     * @return 请求本身
     */
    public Request withContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    /**
     * 设置请求自动刷新
     * @param autoRefresh 是否自动刷新
     * @return 请求本身
     */
    public Request withAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
        return this;
    }

    /**
     * 主要用于区分那些Request的标记Flag
     * @param tag 标记Flag
     * @return 请求本身
     */
    public Request withTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 请求返回数据的解析器
     * @param dataParser 请求返回数据的解析器
     * @return 请求本身
     */
    public Request withDataParser(DataParserInterface dataParser) {
        this.dataParser = dataParser;
        return this;
    }

    /**
     * 设置默认的数据解析器
     * @param contentEncoding 默认数据解析的编码格式
     * @return 请求本身
     */
    public Request withDefaultDataParserEncode(String contentEncoding) {
        // Changes the static shared parser, not this request, so the returned object is untouched
        // apart from being returned for chaining.
        defaultDataParser.setContentEncoding(contentEncoding);
        return this;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public Method getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getHeader(String key) {
        return headers == null ? null : headers.get(key);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getParam(String key) {
        return params == null ? null : params.get(key);
    }

    public String getContentType() {
        return contentType;
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    public Object getTag() {
        return tag;
    }

    public DataParserInterface getDataParser() {
        // Falls back to the shared default parser, so this never returns null.
        return dataParser == null ? defaultDataParser : dataParser;
    }

    /** 构建请求头部 将头部转换为Header数组 */
    public final Header[] buildRequestHeaders() {
        // Returning null rather than an empty array signals that there are no extra headers.
        // Entries come out in HashMap order, which is unspecified.
        if (headers == null || headers.isEmpty()) {
            return null;
        }
        List<Header> temp = new ArrayList<Header>();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            temp.add(new BasicHeader(entry.getKey(), entry.getValue()));
        }
        return temp.toArray(new Header[temp.size()]);
    }

    /** 构建请求参数 将参数转换为RequestParams */
    public final RequestParams buildRequestParams() {
        if (params == null || params.isEmpty()) {
            return null;
        }
        RequestParams temp = new RequestParams();

        // The encoding is applied only when parameters exist, since an empty map has already
        // returned null above.
        if (contentEncoding != null) {
            temp.setContentEncoding(contentEncoding);
        }

        for (Map.Entry<String, String> param : params.entrySet()) {
            temp.add(param.getKey(), param.getValue());
        }
        return temp;
    }

    /** 拷贝当前Request对象 */
    public Request copy() {
        // Headers and params are copied into new maps through withHeaders and withParams, while
        // tag and dataParser are shared by reference. The default parser's encoding is global and
        // not part of the copy.
        Request request = new Request(id);
        request
                .withUrl(url)
                .withMethod(method)
                .withHeaders(headers)
                .withParams(params)
                .withContentEncoding(contentEncoding)
                .withContentType(contentType)
                .withTag(tag)
                .withDataParser(dataParser)
                .withAutoRefresh(autoRefresh);
        return request;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Logs the id, URL, params and headers, but not the method, content type or tag.
        stringBuilder.append("Request:{id:" + id).append(" url:" + url).append(" params:" + params).append(" headers:" + headers).append(" }");
        return stringBuilder.toString();
    }

    public static enum Method {
        GET, POST;
    }
}
