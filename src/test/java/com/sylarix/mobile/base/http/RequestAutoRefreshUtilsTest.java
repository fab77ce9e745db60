/*
 * Checks the auto-refresh helper against a local HTTP server that answers each path with ok plus
 * the path and records the paths it is asked for. The listener stores code:data answers, and pump
 * runs the main looper so that replies are delivered while the test waits. Tests assert on hits
 * for what was sent and on received for what arrived.
 */
package com.sylarix.mobile.base.http;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestAutoRefreshUtilsTest {

    private HttpServer server;
    /**
     * Copy-on-write lists are used because hits is added to on the server's handler thread while
     * the test thread reads it.
     */
    private final List<String> hits = new CopyOnWriteArrayList<String>();
    private final List<String> received = new CopyOnWriteArrayList<String>();
    private String base;

    private final RequestAutoRefreshListener listener = new RequestAutoRefreshListener() {
        @Override
        public boolean isExcludeRequest(int existingRequestId, int newRequestId) {
            // A shared id marks one group; the tests expect only the last request added for an id
            // to be sent.
            return existingRequestId == newRequestId;
        }

        @Override
        public void onRequestSuccess(int code, Response response) {
            received.add(code + ":" + response.getData());
        }

        @Override
        public void onRequestFailure(int code, Response response) {
            received.add(code + ":failed");
        }
    };

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress(0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                hits.add(path);
                byte[] body = ("ok" + path).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the main looper until the listener has count answers or millis pass. */
    private void pump(long millis, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The loop stops early once count answers have arrived; passing Integer.MAX_VALUE turns it
        // into a plain wait of millis.
        while (received.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void refreshesTheLatestRequestOfEachExcludedGroup() throws Exception {
        RequestAutoRefreshUtils utils = new RequestAutoRefreshUtils(listener);
        utils.setRefreshDelay(0);
        // No initial delay and a short period of 50 let several rounds fit within the pump
        // timeouts.
        utils.setRefreshPeriod(50);
        utils.addAutoRefresh(new Request(1).withUrl(base + "/old").withAutoRefresh(true));
        utils.addAutoRefresh(new Request(1).withUrl(base + "/new").withAutoRefresh(true));
        utils.addAutoRefresh(new Request(2).withUrl(base + "/other").withAutoRefresh(true));
        // Request 3 has auto-refresh off, and the test expects it never to be sent.
        utils.addAutoRefresh(new Request(3).withUrl(base + "/once").withAutoRefresh(false));
        utils.startRefresh();
        pump(2000, 4);
        utils.cancel();
        // Lets replies still in flight after cancel reach the listener before the asserts run.
        pump(200, Integer.MAX_VALUE);

        // Only two requests are sent, so four answers need at least two timer rounds.
        assertTrue(received.size() >= 4);
        assertTrue(received.contains("1:ok/new"));
        assertTrue(received.contains("2:ok/other"));
        assertFalse(hits.contains("/old"));
        assertFalse(hits.contains("/once"));
    }

    @Test
    public void pausedOrCancelledTimerSendsNothing() throws Exception {
        RequestAutoRefreshUtils utils = new RequestAutoRefreshUtils(listener);
        utils.setRefreshDelay(0);
        utils.setRefreshPeriod(50);
        utils.addAutoRefresh(new Request(1).withUrl(base + "/quote").withAutoRefresh(true));
        utils.startRefresh();
        // The timer is paused right after start, so for 300 the server should see no request at
        // all.
        utils.setTimerRunning(false);
        pump(300, 1);
        assertTrue(hits.isEmpty());

        utils.setTimerRunning(true);
        pump(2000, 1);
        assertEquals("1:ok/quote", received.get(0));

        utils.cancel();
        pump(100, Integer.MAX_VALUE);
        int count = hits.size();
        // a screen's late reply may still register a request after the cancel
        utils.addAutoRefresh(new Request(2).withUrl(base + "/late").withAutoRefresh(true));
        pump(300, Integer.MAX_VALUE);
        // An unchanged hit count shows that a request added after cancel starts no new rounds.
        assertEquals(count, hits.size());
    }
}
