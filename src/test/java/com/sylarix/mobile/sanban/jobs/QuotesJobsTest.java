package com.sylarix.mobile.sanban.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylarix.mobile.base.http.GXAsyncHttpClient;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.widget.SegmentLayout;
import com.sylarix.mobile.sanban.MainActivity;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.Screens;
import com.sylarix.mobile.sanban.SplashActivity;
import com.sylarix.mobile.sanban.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.sanban.activity.StockRankActivity;
import com.sylarix.mobile.sanban.db.DBMyStockUtils;
import com.sylarix.mobile.sanban.db.DBRecentStockUtils;
import com.sylarix.mobile.sanban.db.DBStockListUtils;
import com.sylarix.mobile.sanban.request.QuotationRequest;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** J9-J15: quotes, watchlist, search and the detail pages, from the start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuotesJobsTest {

    @Before
    public void newUser() throws Exception {
        // each test is a first run: the app's database helpers and login are process-wide
        for (Class<?> cls : new Class<?>[]{DBMyStockUtils.class, DBStockListUtils.class, DBRecentStockUtils.class}) {
            Field f = cls.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        UserAuthUtils.user = null;
        GXAsyncHttpClient.removeGlobalHeader("User-Token");
    }

    @Test
    public void j9QuotationTabShowsIndicesBoardsAndRanks() {
        MainActivity home = startApp();
        tab(home, 1);
        JsonElement indices = reply(QuotationRequest.getIndexList(false)).getAsJsonObject().get("data");
        String zsLast = str(indices.getAsJsonArray().get(0), "last");
        Screens.waitUntil("the index header", 10, () -> zsLast.equals(text(home, R.id.sbzs_tv_price)));
        assertEquals(str(indices.getAsJsonArray().get(1), "last"), text(home, R.id.sbcz_tv_price));

        // the innovation tier's gainers and losers
        JsonObject brief = reply(QuotationRequest.getQuotationList("oc_cx", "zdf__desc,zdf__asc,vol__desc", false)).getAsJsonObject();
        String gainer = str(brief.getAsJsonObject("zdf__desc").getAsJsonArray("data").get(0), "name");
        String loser = str(brief.getAsJsonObject("zdf__asc").getAsJsonArray("data").get(0), "name");
        Screens.waitUntil("the gainers", 10, () -> Screens.shows(home, gainer));
        ExpandableListView board = home.getCurrentTabFragment().getView().findViewById(android.R.id.list);
        board.setSelectedGroup(1);
        Screens.idle(300);
        assertTrue(Screens.shows(home, loser));

        // "more" of the losers: the ranking sorted ascending, a row opens the stock
        ((View) find(home.getWindow().getDecorView(), "跌幅榜").getParent()).findViewById(R.id.quotation_list_item_group_more).performClick();
        Activity rank = Screens.openStarted();
        assertTrue(rank instanceof StockRankActivity);
        assertEquals("oc_cx zdf asc", rank.getIntent().getStringExtra("type") + " " + rank.getIntent().getStringExtra("sort") + " " + rank.getIntent().getStringExtra("order"));
        JsonElement ranked = reply(QuotationRequest.getRankList("oc_cx", "zdf", "asc", 0, 19, false)).getAsJsonObject().get("data");
        String firstCode = str(ranked.getAsJsonArray().get(0), "code");
        Screens.waitUntil("the ranking", 10, () -> Screens.shows(rank, firstCode));
        tap(find(rank.getWindow().getDecorView(), firstCode));
        Activity stock = Screens.openStarted();
        assertTrue(stock instanceof GeGuXiangQingActivity);
        assertEquals(firstCode, stock.getIntent().getStringExtra("code"));

        // 两网及退市 and the industries
        segment(home.getWindow().getDecorView(), R.id.quotation_segment, 4);
        String lw = str(reply(QuotationRequest.getRankList("oc_lw", "zdf", "desc", 0, 100, false)).getAsJsonObject().getAsJsonArray("data").get(0), "name");
        Screens.waitUntil("两网及退市", 10, () -> Screens.shows(home, lw));
        segment(home.getWindow().getDecorView(), R.id.quotation_segment, 6);
        JsonElement block = reply(QuotationRequest.getBlockList(false)).getAsJsonObject().getAsJsonArray("data").get(0);
        Screens.waitUntil("the industries", 10, () -> Screens.shows(home, str(block, "bname")) && Screens.shows(home, str(block, "sname")));
        tap(find(home.getWindow().getDecorView(), str(block, "bname")));
        assertEquals("oc_" + str(block, "bcode"), Screens.openStarted().getIntent().getStringExtra("type"));

        // auto refresh while the tab shows, none while hidden
        TextView price = home.findViewById(R.id.sbzs_tv_price);
        price.setText("x");
        Screens.waitUntil("the index refreshed", 10, () -> zsLast.equals(price.getText().toString()));
        tab(home, 0);
        Screens.idle(300);
        price.setText("x");
        Screens.idle(7000);
        assertEquals("x", price.getText().toString());
    }

    // ---- helpers ----

    static MainActivity startApp() {
        Screens.open(SplashActivity.class, null);
        Activity[] main = new Activity[1];
        Screens.waitUntil("the home screen", 20, () -> (main[0] = Screens.openStarted()) != null);
        return (MainActivity) main[0];
    }

    static void tab(MainActivity home, int index) {
        ((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(index).performClick();
        Screens.idle(100);
    }

    static void segment(View root, int id, int index) {
        ((ViewGroup) ((SegmentLayout) root.findViewById(id)).getChildAt(0)).getChildAt(index).performClick();
        Screens.idle(100);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first shown TextView under root whose text is the given one. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row that holds the view. */
    static void tap(View inRow) {
        View row = inRow;
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Screens.idle(100);
    }

    static String str(JsonElement o, String key) {
        return o.getAsJsonObject().get(key).getAsString();
    }

    /** The server's "result" for the app's own request (same URL, parameters and headers). */
    static JsonElement reply(Request request) {
        try {
            StringBuilder form = new StringBuilder();
            if (request.getParams() != null) {
                for (Map.Entry<String, String> p : request.getParams().entrySet()) {
                    form.append(form.length() > 0 ? "&" : "").append(p.getKey()).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
                }
            }
            boolean post = request.getMethod() == Request.Method.POST;
            HttpURLConnection c = (HttpURLConnection) new URL(request.getUrl() + (post || form.length() == 0 ? "" : "?" + form)).openConnection();
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                    c.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (post) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject().get("result");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
