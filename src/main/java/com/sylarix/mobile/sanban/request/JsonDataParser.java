/*
 * Generic DataParserInterface that maps JSON reply bytes onto a class fixed at construction. Many
 * request factories in this package hold one as a shared static instance.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;

public class JsonDataParser implements DataParserInterface {

    private Class<?> mCls;
    /**
     * When true, the parser passes the "result" key to JsonUtils; when false, it maps the entire
     * body. The one-argument constructor picks true.
     */
    private boolean mJustParseResult;

    public JsonDataParser(Class<?> cls) {
        this(cls, true);
    }

    public JsonDataParser(Class<?> cls, boolean justParseResult) {
        mCls = cls;
        this.mJustParseResult = justParseResult;
    }

    @Override
    public Object decode(Request request, byte[] data) {
        // Reads its fields without changing them, so one instance can decode for any number of
        // requests.
        return mJustParseResult ? JsonUtils.fromJsonUTF8(data, "result", mCls) : JsonUtils.fromJsonUTF8(data, mCls);
    }
}
