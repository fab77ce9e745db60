/*
 * Plain JUnit checks of the request builder. Headers and params exist only once set, and repeated
 * headers keep the last value. A copy carries every field but gets maps of its own.
 */
package com.sylarix.mobile.base.http;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.junit.Test;

import static org.junit.Assert.*;

public class RequestTest {

    @Test
    public void headersAndParamsAreBuiltOnlyWhenSet() {
        Request empty = new Request(1).withUrl("http://apis.market-data.example/list");
        // With nothing set, both builders give null rather than empty containers.
        assertNull(empty.buildRequestHeaders());
        assertNull(empty.buildRequestParams());
        assertNull(empty.getParam("page"));
        // GET is the default method.
        assertSame(Request.Method.GET, empty.getMethod());

        Request request = new Request(2).withParam("page", 3).withParam("code", "430001")
                .withHeader("token", "a").withHeader("token", "b");
        Header[] headers = request.buildRequestHeaders();
        // Two withHeader calls for token leave one header, which holds the later value b.
        assertEquals(1, headers.length);
        assertEquals("token", headers[0].getName());
        assertEquals("b", headers[0].getValue());
        // The integer 3 is read back as the string 3.
        assertEquals("3", request.getParam("page"));
        RequestParams params = request.buildRequestParams();
        assertTrue(params.has("page"));
        assertTrue(params.has("code"));
    }

    @Test
    public void copyKeepsEverythingButSharesNoMaps() {
        DataParserInterface parser = new DefaultDataParser();
        Request request = new Request(7).withMethod(Request.Method.POST).withUrl("http://apis.stockapp.example/a")
                .withParam("k", "v").withHeader("h", "1").withContentType("application/json")
                .withTag("t").withDataParser(parser).withAutoRefresh(true);
        Request copy = request.copy();
        // Changing the copy's param must leave the original's k as v, which shows that the param
        // maps are separate.
        copy.withParam("k", "changed");

        assertEquals(7, copy.getId());
        assertSame(Request.Method.POST, copy.getMethod());
        assertEquals("http://apis.stockapp.example/a", copy.getUrl());
        assertEquals("1", copy.getHeader("h"));
        assertEquals("application/json", copy.getContentType());
        assertEquals("t", copy.getTag());
        assertSame(parser, copy.getDataParser());
        assertTrue(copy.isAutoRefresh());
        assertEquals("v", request.getParam("k"));
    }
}
