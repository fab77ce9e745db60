/*
 * Tests that a response decodes its body through its request's parser, that the default parser
 * follows the charset chosen for it, and that header lookup ignores case.
 */
package com.sylarix.mobile.base.http;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.junit.Test;

import static org.junit.Assert.*;

public class ResponseTest {

    @Test
    public void bodyIsDecodedByTheRequestsParser() throws Exception {
        Request plain = new Request(1).withParam("code", "430001").withHeader("token", "x");
        Response response = new Response(plain).withCode(200).withBody("行情".getBytes("UTF-8"));
        assertEquals("行情", response.getData());
        assertEquals("430001", response.getRequestParam("code"));
        assertEquals("x", response.getRequestHeader("token"));

        // Null bodies and zero-length bodies both decode to null.
        assertNull(new Response(plain).withBody(null).getData());
        assertNull(new Response(plain).withBody(new byte[0]).getData());

        Request custom = new Request(2).withDataParser(new DataParserInterface() {
            @Override
            public Object decode(Request request, byte[] body) {
                // Id 2 times 100, plus a three-byte body, gives 203.
                return request.getId() * 100 + body.length;
            }
        });
        assertEquals(203, new Response(custom).withBody(new byte[3]).getData());
    }

    @Test
    public void defaultParserFollowsTheChosenEncoding() throws Exception {
        DefaultDataParser parser = new DefaultDataParser();
        byte[] gbk = "新三板".getBytes("GBK");
        // GBK bytes read with the parser's default encoding do not come back as the original text.
        assertNotEquals("新三板", parser.decode(null, gbk));
        parser.setContentEncoding("GBK");
        assertEquals("新三板", parser.decode(null, gbk));
        parser.setContentEncoding("no-such-charset");
        // An unknown charset name makes decode return null instead of throwing.
        assertNull(parser.decode(null, gbk));
    }

    @Test
    public void headerLookupIgnoresCaseAndTakesTheFirst() {
        Header[] headers = {new BasicHeader("Content-Type", "text/html"), new BasicHeader("Set-Cookie", "a=1"),
                new BasicHeader("set-cookie", "b=2")};
        Response response = new Response(new Request(1)).withHeaders(headers);
        assertEquals("text/html", response.getHeader("content-type"));
        // Case is ignored, and the first of the two Set-Cookie headers wins.
        assertEquals("a=1", response.getHeader("SET-COOKIE"));
        assertNull(response.getHeader("Location"));
        // A response with no headers set also gives null.
        assertNull(new Response(new Request(1)).getHeader("Location"));
    }
}
