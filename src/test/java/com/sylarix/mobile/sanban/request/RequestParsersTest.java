/*
 * Robolectric tests that check request factories together with how their replies are parsed. The
 * decode helper wraps a reply in a code-200 Response for a given request and returns its getData.
 * Each test checks the params a factory sets, then what decode yields. The first parser gives only
 * the result object and null on a bad reply, the second gives the whole reply, and the rank-list
 * test checks params only.
 */
package com.sylarix.mobile.sanban.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.model.PanKouResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RequestParsersTest {

    /**
     * The reply is encoded as UTF-8 so that non-ASCII text, such as the Chinese titles below,
     * reaches the parser intact.
     */
    private static Object decode(Request request, String reply) {
        return new Response(request).withCode(200).withBody(reply.getBytes(StandardCharsets.UTF_8)).getData();
    }

    @Test
    public void resultOnlyParserReadsTheResultObject() {
        Request request = PanKouRequest.getPanKou("430002.oc");
        assertEquals(RequestID.CHARTS_PANKOU, request.getId());
        assertEquals("430002.oc", request.getParam("code"));

        Object data = decode(request, "{\"errno\":\"0\",\"result\":{\"pc\":\"1.23\",\"xd\":\"1.30\",\"wb\":\"-5%\"}}");
        assertTrue(data instanceof PanKouResult);
        PanKouResult pankou = (PanKouResult) data;
        assertEquals("1.23", pankou.getPc());
        assertEquals("1.30", pankou.getXd());
        // op is absent from the reply, so its getter gives null rather than an empty string.
        assertNull(pankou.getOp());

        // A nonzero errno and a body that is not JSON both give null data rather than an
        // exception.
        assertNull(decode(request, "{\"errno\":\"1\"}"));
        assertNull(decode(request, "not json"));
    }

    @Test
    public void wholeParserReadsTheWholeReply() {
        Object data = decode(XsbFcRequest.getFC("430002.oc"),
                "{\"errno\":\"0\",\"result\":[{\"title\":\"创新层\",\"subtitle\":\"2016\","
                        + "\"thead\":[\"指标\",\"值\"],\"tbody\":[[{\"v\":\"净利润\"},{\"v\":\"2000万\"}]]}]}");
        assertTrue(data instanceof XsbFcRequest.FcRes);
        XsbFcRequest.FcRes res = (XsbFcRequest.FcRes) data;
        assertFalse(res.isEmpty());
        XsbFcRequest.FcRes.Item item = res.getResult().get(0);
        assertEquals("创新层", item.getTitle());
        assertTrue(item.hasThead());
        // tbody is a list of rows, each row a list of cell maps: row 0, cell 1, key v holds the
        // value column.
        assertEquals("2000万", item.getTbody().get(0).get(1).get("v"));

        // An empty result array still parses to an FcRes, whose isEmpty is then true.
        assertTrue(((XsbFcRequest.FcRes) decode(XsbFcRequest.getFC("x"), "{\"errno\":\"0\",\"result\":[]}")).isEmpty());
    }

    @Test
    public void rankListJoinsTheWatchlistCodes() {
        List<Map<String, String>> list = Arrays.asList(Collections.singletonMap("code", "430719.oc"),
                Collections.singletonMap("code", "832168.oc"));
        // The null sort comes back as an empty string, the codes are joined with commas in list
        // order, and the int 1 comes back as the string "1" under end.
        Request request = MyStockRequest.getRankList(list, null, "desc", 0, 1, true);
        assertEquals("430719.oc,832168.oc", request.getParam("codes"));
        assertEquals("", request.getParam("sort"));
        assertEquals("desc", request.getParam("order"));
        assertEquals("1", request.getParam("end"));
        assertTrue(request.isAutoRefresh());
    }
}
