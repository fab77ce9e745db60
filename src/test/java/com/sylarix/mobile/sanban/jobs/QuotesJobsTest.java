/*
 * Drives the app in Robolectric from its splash screen through the quotation board, watchlist,
 * search, stock detail and index detail screens. Each check compares what the views show with the
 * server's own answer, which reply() gets by sending the app's Request objects again over
 * HttpURLConnection. newUser clears the shared database helpers and the login before each test,
 * and startApp then waits for MainActivity. The helpers tab and segment switch pages. find, shown,
 * names and row walk the view tree and skip any hidden subtree, while tap, tapAt and drag act as a
 * finger would. newAccount stores the account name in mUser and logIn reads it, so newAccount must
 * run first.
 */
package com.sylarix.mobile.sanban.jobs;

import static com.sylarix.mobile.sanban.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylarix.mobile.base.http.GXAsyncHttpClient;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.widget.SegmentLayout;
import com.sylarix.mobile.sanban.MainActivity;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.Screens;
import com.sylarix.mobile.sanban.SplashActivity;
import com.sylarix.mobile.sanban.Stock;
import com.sylarix.mobile.sanban.activity.EditMyStockActivity;
import com.sylarix.mobile.sanban.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.sanban.activity.LogInActivity;
import com.sylarix.mobile.sanban.activity.MarketValueManageActivity;
import com.sylarix.mobile.sanban.activity.StockRankActivity;
import com.sylarix.mobile.sanban.activity.XsbFcbzActivity;
import com.sylarix.mobile.sanban.activity.ZhiShuXiangQingActivity;
import com.sylarix.mobile.sanban.chart.Chart;
import com.sylarix.mobile.sanban.chart.data.ChartEntity;
import com.sylarix.mobile.sanban.db.DBMyStockUtils;
import com.sylarix.mobile.sanban.db.DBRecentStockUtils;
import com.sylarix.mobile.sanban.db.DBStockListUtils;
import com.sylarix.mobile.sanban.request.ChartsRequest;
import com.sylarix.mobile.sanban.request.F10Request;
import com.sylarix.mobile.sanban.request.MarketManageRequest;
import com.sylarix.mobile.sanban.request.MyStockRequest;
import com.sylarix.mobile.sanban.request.NewsRequest;
import com.sylarix.mobile.sanban.request.QuotationRequest;
import com.sylarix.mobile.sanban.request.UserRegistRequest;
import com.sylarix.mobile.sanban.request.XinPiGongGaoListRequest;
import com.sylarix.mobile.sanban.request.XinPiJiaoYiGongKaiRequest;
import com.sylarix.mobile.sanban.request.XsbFcRequest;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;
import com.sylarix.mobile.sanban.widget.PullToRefreshStickyScrollView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Quotes, watchlist, search and the detail pages, from the start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuotesJobsTest {

    @org.junit.Rule
    public final Screens.CloseActivities closeActivities = new Screens.CloseActivities();

    /**
     * Reflection is used because the field named instance is private and static. If any of the
     * three classes renames that field, getDeclaredField throws NoSuchFieldException, and every
     * test fails before its first step.
     */
    @Before
    public void newUser() throws Exception {
        // each test is a first run: the app's database helpers and login are process-wide
        for (Class<?> cls : new Class<?>[]{DBMyStockUtils.class, DBStockListUtils.class, DBRecentStockUtils.class}) {
            Field f = cls.getDeclaredField("instance");
            f.setAccessible(true);
            // The receiver argument is null because the field is static, and the new value null
            // empties the slot.
            f.set(null, null);
        }
        // Both the stored user and the token header are cleared, so a login from an earlier test
        // in the same process cannot leak into this one.
        UserAuthUtils.user = null;
        GXAsyncHttpClient.removeGlobalHeader("User-Token");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone's screen: lists select no row
    }

    /**
     * Tab 1 is the quotation board. The first two entries of the index reply feed the two header
     * prices, then the gainers, losers, ranking, 两网及退市 and industries pages are each checked
     * against their own request.
     */
    @Test
    public void quotationTabShowsIndicesBoardsAndRanks() {
        MainActivity home = startApp();
        tab(home, 1);
        View board = home.getCurrentTabFragment().getView();
        JsonElement indices = reply(QuotationRequest.getIndexList(false)).getAsJsonObject().get("data");
        String zsLast = str(indices.getAsJsonArray().get(0), "last");
        TextView zsPrice = board.findViewById(R.id.sbzs_tv_price);
        // The test waits instead of asserting, because the header only changes once the app has
        // received and shown its reply.
        Screens.waitUntil("the index header", 10, () -> zsLast.equals(zsPrice.getText().toString()));
        // This is asserted without waiting, which relies on the app filling both headers from the
        // same index reply as the first one.
        assertEquals(str(indices.getAsJsonArray().get(1), "last"), ((TextView) board.findViewById(R.id.sbcz_tv_price)).getText().toString());

        // the innovation tier's gainers and losers
        JsonObject brief = reply(QuotationRequest.getQuotationList("oc_cx", "zdf__desc,zdf__asc,vol__desc", false)).getAsJsonObject();
        // The combined reply holds one object per sort key. zdf__desc gives the top gainer and
        // zdf__asc gives the top loser.
        String gainer = str(brief.getAsJsonObject("zdf__desc").getAsJsonArray("data").get(0), "name");
        String loser = str(brief.getAsJsonObject("zdf__asc").getAsJsonArray("data").get(0), "name");
        Screens.waitUntil("the gainers", 10, () -> find(board, gainer) != null);
        ((ExpandableListView) board.findViewById(android.R.id.list)).setSelectedGroup(1);
        // Selecting group 1 scrolls the losers into view. The pause lets the list lay out their
        // rows, because find only sees views the list has actually created.
        Screens.idle(300);
        assertNotNull(find(board, loser));

        // "more" of the losers: the ranking sorted ascending, a row opens the stock
        ((View) find(board, "跌幅榜").getParent()).findViewById(R.id.quotation_list_item_group_more).performClick();
        Activity rank = Screens.openStarted();
        assertTrue(rank instanceof StockRankActivity);
        assertEquals("oc_cx zdf asc", rank.getIntent().getStringExtra("type") + " " + rank.getIntent().getStringExtra("sort") + " "
                + rank.getIntent().getStringExtra("order"));
        // Only the first code of the page from 0 to 19 is compared, and that row is then tapped to
        // open the stock.
        String firstCode = str(reply(QuotationRequest.getRankList("oc_cx", "zdf", "asc", 0, 19, false)).getAsJsonObject().getAsJsonArray("data").get(0), "code");
        Screens.waitUntil("the ranking", 10, () -> Screens.shows(rank, firstCode));
        tap(find(rank.getWindow().getDecorView(), firstCode));
        Activity stock = Screens.openStarted();
        assertTrue(stock instanceof GeGuXiangQingActivity);
        assertEquals(firstCode, stock.getIntent().getStringExtra("code"));

        // 两网及退市 and the industries
        segment(board, R.id.quotation_segment, 4);
        // Segment 4 is expected to list the oc_lw ranking sorted by zdf descending, and the name
        // of its first row must appear.
        String lw = str(reply(QuotationRequest.getRankList("oc_lw", "zdf", "desc", 0, 100, false)).getAsJsonObject().getAsJsonArray("data").get(0), "name");
        Screens.waitUntil("两网及退市", 10, () -> find(board, lw) != null);
        segment(board, R.id.quotation_segment, 6);
        JsonElement block = reply(QuotationRequest.getBlockList(false)).getAsJsonObject().getAsJsonArray("data").get(0);
        // Both names come from the first block entry, and both must be on screen before the
        // industry is tapped.
        Screens.waitUntil("the industries", 10, () -> find(board, str(block, "bname")) != null && find(board, str(block, "sname")) != null);
        tap(find(board, str(block, "bname")));
        // The ranking opened from an industry carries "oc_" plus the block's bcode. For example, a
        // bcode of "01" gives a type of "oc_01".
        assertEquals("oc_" + str(block, "bcode"), Screens.openStarted().getIntent().getStringExtra("type"));

        // auto refresh while the tab shows, none while hidden
        zsPrice.setText("x");
        // The price is set to "x" and the test waits for the real value to come back. This proves
        // a refresh happened with no user action.
        Screens.waitUntil("the index refreshed", 10, () -> zsLast.equals(zsPrice.getText().toString()));
        tab(home, 0);
        zsPrice.setText("x");
        // After switching to tab 0, a seven-second pause with "x" still showing means the hidden
        // board fetched nothing in that time.
        Screens.idle(7000);
        assertEquals("x", zsPrice.getText().toString());
    }

    /**
     * Before login the watchlist shows two default stocks. After a server account that holds
     * another stock logs in, that stock joins the list at the top.
     */
    @Test
    public void watchlistShowsDefaultsThenTheServersListOnceLoggedIn() {
        MainActivity home = startApp();
        tab(home, 2);
        View list = home.getCurrentTabFragment().getView();
        // The two default codes are joined by a comma into one request. The quotes come back in
        // the same order, first 九鼎投资 and then 中科招商.
        JsonElement quotes = reply(MyStockRequest.getRankList("430719.oc,832168.oc", null, null, 0, 1, false)).getAsJsonObject().get("data");
        String jdLast = str(quotes.getAsJsonArray().get(0), "last");
        // find is checked first, so row() is only called once the name is shown, and row() cannot
        // walk up from a null view.
        Screens.waitUntil("the default stocks' prices", 10, () -> find(list, "九鼎投资") != null && row(list, "九鼎投资").contains(jdLast)
                && row(list, "中科招商").contains(str(quotes.getAsJsonArray().get(1), "last")));

        // the server's list of a user who logs in joins the watchlist, first
        String token = newAccount();
        // The stock is added on the server under the new token before login, so the app can only
        // learn about it through the login.
        reply(MyStockRequest.add(token, new Stock(null, "831006.oc", "博远医疗")));
        tab(home, 4);
        logIn(home);
        tab(home, 2);
        String byLast = str(reply(MyStockRequest.getRankList("831006.oc", null, null, 0, 0, false)).getAsJsonObject().getAsJsonArray("data").get(0), "last");
        Screens.waitUntil("the server's stock", 10, () -> find(list, "博远医疗") != null && row(list, "博远医疗").contains(byLast));
        // The order checks that the server's stock comes first and the two defaults keep their
        // places after it.
        assertEquals(Arrays.asList("博远医疗", "九鼎投资", "中科招商"), names(list, R.id.mystock_list_item_name_tv));

        tap(find(list, "博远医疗"));
        Activity stock = Screens.openStarted();
        assertTrue(stock instanceof GeGuXiangQingActivity);
        assertEquals("831006.oc", stock.getIntent().getStringExtra("code"));
    }

    /**
     * A logged-in user reorders the watchlist by dragging and deletes a row by swiping. After each
     * back press the order on the server and the tab's order are both checked.
     */
    @Test
    public void editWatchlistReordersDeletesAndSyncs() {
        MainActivity home = startApp();
        String token = newAccount();
        tab(home, 4);
        logIn(home);
        tab(home, 2);
        View list = home.getCurrentTabFragment().getView();
        Screens.waitUntil("the watchlist", 10, () -> find(list, "中科招商") != null);

        // drag the second stock above the first, back: saved here and on the server in the new order
        find(list, "编辑").performClick();
        Activity edit = Screens.openStarted();
        assertTrue(edit instanceof EditMyStockActivity);
        View second = find(edit.getWindow().getDecorView(), "中科招商");
        // The finger moves up by one and a half row heights. With rows 100 high, the second row's
        // centre at y=150 moves by -150 to y=0, which is the top of the first row.
        drag(edit, second, -((View) second.getParent()).getHeight() * 3 / 2);
        assertEquals(Arrays.asList("中科招商", "九鼎投资"), names(edit.getWindow().getDecorView(), R.id.edit_mystock_list_item_name_tv));
        // Going back is what the test expects to save the new order and send it to the server, so
        // the server list is then polled.
        edit.onBackPressed();
        Screens.waitUntil("the sync", 10, () -> serverList(token).equals(Arrays.asList("832168.oc", "430719.oc")));
        // Leaving the tab and coming back makes the watchlist show again before its order is read.
        tab(home, 0);
        tab(home, 2);
        Screens.idle(300);
        assertEquals(Arrays.asList("中科招商", "九鼎投资"), names(list, R.id.mystock_list_item_name_tv));

        // swipe a stock open and tap 删除
        find(list, "编辑").performClick();
        Activity edit2 = Screens.openStarted();
        View row = (View) find(edit2.getWindow().getDecorView(), "中科招商").getParent();
        // Clicking the handle opens the row to show its delete button, and the pause lets that
        // opening settle.
        row.findViewById(R.id.edit_mystock_list_item_del_switch_handle).performClick();
        Screens.idle(500);
        // The delete view is looked up under the row's parent, not the row itself. It is hit with
        // real touch events, because a tap while the row is open has to go through touch handling.
        tapAt(edit2, ((View) row.getParent()).findViewById(R.id.edit_mystock_list_item_del));
        Screens.waitUntil("the row removed", 5, () -> find(edit2.getWindow().getDecorView(), "中科招商") == null);
        edit2.onBackPressed();
        // Only 九鼎投资 must remain on the server, which confirms the delete was synced.
        Screens.waitUntil("the sync", 10, () -> serverList(token).equals(Arrays.asList("430719.oc")));
        tab(home, 0);
        tab(home, 2);
        Screens.idle(300);
        assertEquals(Arrays.asList("九鼎投资"), names(list, R.id.mystock_list_item_name_tv));
    }

    /**
     * Search matches a code prefix ("8310"), pinyin initials ("hs") or a name fragment ("博远"). A
     * result can be added from its row, and an opened result then shows under recent searches.
     */
    @Test
    public void searchByCodePinyinOrNameAddsAndKeepsRecent() {
        MainActivity home = startApp();
        Shadows.shadowOf(home).clickMenuItem(R.id.action_search);
        Activity search = Screens.openStarted();
        View screen = search.getWindow().getDecorView();
        TextView input = search.findViewById(R.id.search_edit);
        input.setText("8310");
        // A fixed pause is used instead of a wait, so the results are expected to appear within
        // 200 ms of typing.
        Screens.idle(200);
        assertEquals(Arrays.asList("博远医疗"), names(screen, R.id.stock_search_list_item_name_tv));
        input.setText("hs");
        Screens.idle(200);
        assertEquals(Arrays.asList("华晟科技"), names(screen, R.id.stock_search_list_item_name_tv));
        input.setText("博远");
        Screens.idle(200);
        // The name search is checked by the code column, which shows that the match was 831006.oc.
        assertEquals(Arrays.asList("831006.oc"), names(screen, R.id.stock_search_list_item_code_tv));

        // add it, then open it: a recent search
        View add = ((View) find(screen, "博远医疗").getParent()).findViewById(R.id.stock_search_list_item_status_iv);
        add.performClick();
        Screens.idle(200);
        // The status icon switches to selected once the stock is added.
        assertTrue(add.isSelected());
        tap(find(screen, "博远医疗"));
        Activity stock = Screens.openStarted();
        assertTrue(stock instanceof GeGuXiangQingActivity);
        assertEquals("831006.oc", stock.getIntent().getStringExtra("code"));
        // The search screen is closed and opened again. The only row is now the stock that was
        // opened, listed under 最近搜索 with the option to clear the history.
        search.finish();
        Shadows.shadowOf(home).clickMenuItem(R.id.action_search);
        Activity again = Screens.openStarted();
        assertEquals(Arrays.asList("博远医疗"), names(again.getWindow().getDecorView(), R.id.stock_search_list_item_name_tv));
        assertTrue(Screens.shows(again, "最近搜索") && Screens.shows(again, "清除搜索记录"));

        // the watchlist shows it first, with its price
        tab(home, 2);
        View list = home.getCurrentTabFragment().getView();
        String last = str(reply(MyStockRequest.getRankList("831006.oc", null, null, 0, 0, false)).getAsJsonObject().getAsJsonArray("data").get(0), "last");
        Screens.waitUntil("the added stock's price", 10, () -> find(list, "博远医疗") != null && row(list, "博远医疗").contains(last));
        // The stock was added without logging in, and it still goes ahead of the two defaults.
        assertEquals(Arrays.asList("博远医疗", "九鼎投资", "中科招商"), names(list, R.id.mystock_list_item_name_tv));
    }

    /**
     * Opens the detail screen of 831006.oc and checks the quote header, the order book, the
     * intraday, tick, line and K-line charts, the tier popup, the link to market value management,
     * adding to the watchlist and sharing.
     */
    @Test
    public void stockDetailShowsQuoteChartsTierAndShares() throws Exception {
        startApp();
        GeGuXiangQingActivity stock = Screens.open(GeGuXiangQingActivity.class, BundleUtils.forPair("code", "831006.oc"));
        View screen = stock.getWindow().getDecorView();
        JsonObject detail = reply(ChartsRequest.getDetail("831006.oc", false)).getAsJsonObject();
        Screens.waitUntil("the quote", 10, () -> str(detail, "last").equals(text(screen, R.id.ggxq_header_price_v_tv)));
        assertEquals(str(detail, "pc"), text(screen, R.id.ggxq_header_zuoshou_v_tv));
        // The total shares come from the app's stock table, not from the detail reply.
        assertEquals("9500万", text(screen, R.id.ggxq_header_zongguben_v_tv)); // the Stock table's shares
        assertTrue(Screens.shows(stock, "博远医疗 831006.oc"));
        // intraday chart, the five-level book and the ticks
        Screens.waitUntil("the book", 10, () -> detail.getAsJsonArray("buyPrice").get(0).getAsString().equals(text(screen, R.id.wudang_buy_1_price_tv))
                && detail.getAsJsonArray("sellPrice").get(4).getAsString().equals(text(screen, R.id.wudang_sale_1_price_tv)));
        // The wait above pairs the reply's last sellPrice (index 4) with the first ask row. That
        // means the displayed asks run in reverse of the array, and this checks that the fifth ask
        // is above the first.
        assertTrue(Double.parseDouble(text(screen, R.id.wudang_sale_5_price_tv)) > Double.parseDouble(text(screen, R.id.wudang_sale_1_price_tv)));
        JsonObject fenshi = reply(ChartsRequest.getFenShi("831006.oc", false)).getAsJsonObject();
        assertChart(screen, R.id.ggxq_fenshi_chart, fenshi.getAsJsonArray("mins"));
        // Segment 1 of the intraday panel shows the ticks instead of the five-level book.
        segment(screen, R.id.ggxq_fenshi_wudang_mingxi, 1);
        JsonElement tick = reply(ChartsRequest.getMingXi("831006.oc", false)).getAsJsonObject().getAsJsonArray("data").get(0);
        // Only the first five characters of trtime are compared. For example "09:31:05" becomes
        // "09:31", which is the form the list is expected to show.
        Screens.waitUntil("the latest tick", 10, () -> names(screen, R.id.stock_mx_list_item_time_tv).contains(str(tick, "trtime").substring(0, 5)));
        // line chart, day and week K-lines
        JsonElement days = reply(ChartsRequest.getKXian("831006.oc", "day1")).getAsJsonObject().get("days");
        segment(screen, R.id.ggxq_chart_segment, 1);
        assertChart(screen, R.id.ggxq_xiantu_chart, days.getAsJsonArray());
        segment(screen, R.id.ggxq_chart_segment, 2);
        assertChart(screen, R.id.ggxq_kxian_chart, days.getAsJsonArray());
        segment(screen, R.id.ggxq_chart_segment, 3);
        assertChart(screen, R.id.ggxq_kxian_chart, reply(ChartsRequest.getKXian("831006.oc", "day7")).getAsJsonObject().getAsJsonArray("days"));

        // the tier, its standards page
        screen.findViewById(R.id.ggxq_header_fc_tv).performClick();
        // The tier label opens a popup, and the application's latest popup window gives its
        // content view.
        View tiers = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String tier = str(reply(XsbFcRequest.getFC("831006.oc")).getAsJsonArray().get(0), "title");
        Screens.waitUntil("the tier check", 10, () -> find(tiers, tier) != null);
        tiers.findViewById(R.id.fcgz).performClick();
        assertTrue(Screens.openStarted() instanceof XsbFcbzActivity);

        // market value management, from the title
        JsonObject manage = reply(MarketManageRequest.getMarketManageRequest("831006")).getAsJsonObject();
        // The logo becoming visible is taken as the sign that the management reply has been
        // applied, and only then is the title clicked.
        Screens.waitUntil("the company logo", 10, () -> screen.findViewById(R.id.toolbar_manage_logo).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.centreTitleLinear).performClick();
        Activity manager = Screens.openStarted();
        assertTrue(manager instanceof MarketValueManageActivity);
        assertEquals(str(manage, "url"), manager.getIntent().getStringExtra("url"));

        // add to the watchlist; share the chart
        assertFalse(DBMyStockUtils.getInstance().has("831006.oc"));
        // The add menu item writes the stock to the local watchlist straight away, so there is no
        // wait before it is checked.
        Shadows.shadowOf(stock).clickMenuItem(R.id.action_add);
        assertTrue(DBMyStockUtils.getInstance().has("831006.oc"));
        Shadows.shadowOf(stock).clickMenuItem(R.id.action_share);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wxLinear).performClick();
        // The started activity's intent wraps the share intent in EXTRA_INTENT, which is the form
        // Intent.createChooser produces.
        Intent shared = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is also the failure message, so a mismatch prints the full text.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).contains("最新价: " + str(detail, "last")));
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("/oc/831006.html"));
    }

    /**
     * The lower tabs of the detail screen show paged announcements, the profile, shareholders and
     * financials for an ordinary stock. For an agreement-transfer stock the tabs shift, and
     * segment 1 becomes the trades.
     */
    @Test
    public void stockLowerTabsShowAnnouncementsProfileHoldersFinancialsAndTrades() {
        startApp();
        GeGuXiangQingActivity stock = Screens.open(GeGuXiangQingActivity.class, BundleUtils.forPair("code", "831006.oc"));
        View bottom = stock.findViewById(R.id.ggxq_bottom_container);
        // announcements, the next page when scrolled to the end
        JsonObject first = reply(XinPiGongGaoListRequest.getGeGuGongGao("831006.oc", 1)).getAsJsonObject();
        JsonObject second = reply(XinPiGongGaoListRequest.getGeGuGongGao("831006.oc", 2)).getAsJsonObject();
        // Exactly two pages are required, so there is a second page for the scroll to load.
        assertEquals(2, first.get("pageCount").getAsInt());
        Screens.waitUntil("the first page", 10, () -> Screens.texts(bottom).containsAll(values(first.getAsJsonArray("data"), "ANNTITLE")));
        // Before the scroll, the second page's titles must not all be shown, otherwise the next
        // check would prove nothing.
        assertFalse(Screens.texts(bottom).containsAll(values(second.getAsJsonArray("data"), "ANNTITLE")));
        ScrollView scroll = ((PullToRefreshStickyScrollView) stock.findViewById(R.id.ptr_scrollview)).getRefreshableView();
        // Scrolling by the content's full height reaches its end, which is expected to request
        // page 2.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        Screens.waitUntil("the next page", 10, () -> Screens.texts(bottom).containsAll(values(second.getAsJsonArray("data"), "ANNTITLE")));

        // profile, shareholders, financials with their pictures
        segment(stock.getWindow().getDecorView(), R.id.ggxq_bottom_segment, 1);
        JsonElement profile = reply(F10Request.getJianKuang("831006.oc")).getAsJsonArray().get(0);
        // Only the first four values are required, so the profile reply needs at least four rows
        // or subList throws.
        Screens.waitUntil("the profile", 10, () -> Screens.texts(bottom).containsAll(values(profile.getAsJsonObject().getAsJsonArray("data"), "v").subList(0, 4)));
        segment(stock.getWindow().getDecorView(), R.id.ggxq_bottom_segment, 2);
        JsonElement holders = reply(F10Request.getGuDong("831006.oc")).getAsJsonArray().get(0);
        Screens.waitUntil("the shareholders", 10, () -> Screens.texts(bottom).containsAll(values(holders.getAsJsonObject().getAsJsonArray("data"), "gdmc")));
        segment(stock.getWindow().getDecorView(), R.id.ggxq_bottom_segment, 3);
        int pictures = reply(F10Request.getCaiWuImage("831006.oc")).getAsJsonArray().size();
        JsonObject figures = reply(F10Request.getCaiWu("831006.oc")).getAsJsonArray().get(0).getAsJsonObject();
        // shown() picks the visible list, because the tabs may each hold a view with
        // android.R.id.list.
        ExpandableListView caiwu = (ExpandableListView) shown(bottom, android.R.id.list);
        // The first child of the list is expected to hold one view per picture in the picture
        // reply.
        Screens.waitUntil("the pictures", 10, () -> caiwu.getExpandableListAdapter() != null && ((ViewGroup) caiwu.getChildAt(0)).getChildCount() == pictures);
        caiwu.setSelectedGroup(0);
        Screens.idle(300);
        assertTrue(Screens.texts(bottom).containsAll(Arrays.asList(str(figures, "desc"), str(figures.getAsJsonArray("data").get(0), "v"))));

        // an agreement-transfer stock has the trades tab
        GeGuXiangQingActivity agreement = Screens.open(GeGuXiangQingActivity.class, BundleUtils.forPair("code", "430215.oc"));
        assertTrue(Screens.shows(agreement, "交易"));
        segment(agreement.getWindow().getDecorView(), R.id.ggxq_bottom_segment, 1);
        JsonArray trades = reply(XinPiJiaoYiGongKaiRequest.getGeGuJiaoYiGongKaiRequest("430215.oc", 1)).getAsJsonObject().getAsJsonArray("data");
        View tradeTab = agreement.findViewById(R.id.ggxq_bottom_container);
        Screens.waitUntil("the trades", 10, () -> Screens.texts(tradeTab).containsAll(values(trades, "tdate"))
                && Screens.texts(tradeTab).containsAll(Arrays.asList(str(trades.get(0), "tradeprice"), str(trades.get(0), "beraccname"))));
    }

    @Test
    public void noTradesShowsTheEmptyNote() {
        startApp();
        // Segment 1 of this stock's bottom panel is expected to show 暂无数据 because it has no
        // trades.
        GeGuXiangQingActivity stock = Screens.open(GeGuXiangQingActivity.class, BundleUtils.forPair("code", "831288.oc"));
        segment(stock.getWindow().getDecorView(), R.id.ggxq_bottom_segment, 1);
        Screens.waitUntil("the empty note", 10, () -> find(stock.findViewById(R.id.ggxq_bottom_container), "暂无数据") != null);
    }

    /**
     * Clicking the first index header on the quotation board opens 899002.oc. Its quote, intraday
     * and daily K-line charts and the market news list are checked against their replies.
     */
    @Test
    public void indexDetailShowsChartsAndMarketNews() throws Exception {
        MainActivity home = startApp();
        tab(home, 1);
        home.getCurrentTabFragment().getView().findViewById(R.id.sbzs_container).performClick();
        Activity index = Screens.openStarted();
        assertTrue(index instanceof ZhiShuXiangQingActivity);
        assertEquals("899002.oc", index.getIntent().getStringExtra("code"));
        View screen = index.getWindow().getDecorView();
        JsonObject detail = reply(ChartsRequest.getDetail("899002.oc", false)).getAsJsonObject();
        Screens.waitUntil("the quote", 10, () -> str(detail, "last").equals(text(screen, R.id.zsxq_header_price_v_tv)));
        assertEquals(str(detail, "pc"), text(screen, R.id.zsxq_header_pc_v_tv));
        assertChart(screen, R.id.zsxq_fenshi_chart, reply(ChartsRequest.getFenShi("899002.oc", false)).getAsJsonObject().getAsJsonArray("mins"));
        // On this screen segment 2 of the chart switch shows the daily K-line.
        segment(screen, R.id.zsxq_chart_segment, 2);
        assertChart(screen, R.id.zsxq_kxian_chart, reply(ChartsRequest.getKXian("899002.oc", "day1")).getAsJsonObject().getAsJsonArray("days"));

        // the market news under it
        JsonArray news = reply(NewsRequest.getNewsList("sc", 1)).getAsJsonObject().getAsJsonArray("data");
        Screens.waitUntil("the market news", 10, () -> Screens.texts(screen.findViewById(R.id.zsxq_bottom_container)).containsAll(values(news, "title")));
    }

    // ---- helpers ----

    static MainActivity startApp() {
        // The splash screen is opened with no extras. The test then waits up to 20 for the
        // activity it starts.
        Screens.open(SplashActivity.class, null);
        // A one-slot array holds the result, because the lambda cannot assign a local variable.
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


    /** The shown chart with the id holds the reply's points, the last one's price the reply's last. */
    static void assertChart(View root, int id, JsonArray points) throws Exception {
        // Chart keeps its points in the private field mData, so reflection reads them for
        // comparison.
        Field data = Chart.class.getDeclaredField("mData");
        data.setAccessible(true);
        Screens.waitUntil("the chart's data", 10, () -> {
            View chart = shown(root, id);
            try {
                // The wait ends only when a visible chart with the id holds as many points as the
                // reply. The checked exception cannot occur after setAccessible, but the lambda
                // still has to handle it.
                return chart != null && data.get(chart) != null && ((ChartEntity<?>) data.get(chart)).size() == points.size();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        ChartEntity<?> entity = (ChartEntity<?>) data.get(shown(root, id));
        // The last point's price must match within 0.001. For example, a reply of "12.34" passes
        // against 12.3400001.
        assertEquals(Double.parseDouble(str(points.get(points.size() - 1), "last")), entity.getLastElement().price(), 0.001);
    }

    /** The view with the id that shows (its ancestors visible). */
    static View shown(View root, int id) {
        // A hidden or gone view hides its whole subtree, so nothing under it counts as shown. The
        // search is depth-first in child order and returns the first match.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown TextView under root whose text is the given one. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must be equal. For example, "博远医疗" does not match a view showing "博远医疗
        // 831006.oc".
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
        // The walk climbs until the parent is an AdapterView. With no such ancestor it ends in a
        // cast or null error.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        // performItemClick calls the list's item-click listener with the row, its position and its
        // id, as a real tap on the row would.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Screens.idle(100);
    }

    /** A new account on the server (unique name); returns its token. */
    String newAccount() {
        // The name is the nanoTime in base 36 after "quotes", so each run registers a new user. It
        // is kept in mUser for logIn.
        mUser = "quotes" + Long.toString(System.nanoTime(), 36);
        try {
            // The password is the same one logIn types.
            return str(reply(UserRegistRequest.getUserRegist(mUser, "pw123456", "3")), "access_token");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Set by newAccount and read by logIn. It is per test, because JUnit builds a new instance for
     * each test method.
     */
    private String mUser;

    /** Logs the new account in through the login screen. */
    void logIn(Activity from) {
        // The login screen is built and taken to resumed directly, not reached through the app's
        // own navigation.
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class, new Intent(from, LogInActivity.class)).setup().get();
        ((TextView) login.findViewById(R.id.accountName)).setText(mUser);
        ((TextView) login.findViewById(R.id.accountPassword)).setText("pw123456");
        login.findViewById(R.id.queryBtn).performClick();
        // The screen finishing is taken as the sign of a successful login.
        Screens.waitUntil("the login", 10, login::isFinishing);
    }

    /**
     * The codes are returned in the server's order, so equals() on the result also checks the
     * order.
     */
    static List<String> serverList(String token) {
        List<String> codes = new ArrayList<>();
        for (JsonElement c : reply(MyStockRequest.get(token)).getAsJsonObject().getAsJsonArray("codes")) {
            codes.add(c.getAsString());
        }
        return codes;
    }

    /** The texts of the list row that shows the given text. */
    static String row(View root, String text) {
        View row = find(root, text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        // contains() on this string matches text inside any of the row's views, for example the
        // price next to the name.
        return Screens.texts(row).toString();
    }

    /** The texts of the shown views with the given id, top to bottom. */
    static List<String> names(View root, int id) {
        // The order is the tree's child order, which the callers take as the order from top to
        // bottom.
        List<String> names = new ArrayList<>();
        collectIds(root, id, names);
        return names;
    }

    private static void collectIds(View v, int id, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextViews add their text. Other views with the id are passed over, but their
        // children are still searched.
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectIds(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** A finger's tap on the screen where the view is. */
    static void tapAt(Activity activity, View target) {
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        // The tap lands on the view's centre in screen coordinates, which is what the decor view's
        // dispatch expects.
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        // The events go through the decor view so the touch travels down the hierarchy as a real
        // one would, which performClick would skip.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event keeps the same down time and point and comes 50 ms later, so together the
        // two events form one short tap.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Screens.idle(300);
    }

    /** A finger's long press on the view, then a move by dy and the release. */
    static void drag(Activity activity, View target, int dy) {
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding still for a second is longer than the platform's default long-press timeout, so
        // the press starts a drag.
        Screens.idle(1000);
        for (int i = 1; i <= 10; i++) {
            // Ten moves of one tenth of dy each, all sharing the down time t, form one gesture.
            // For example, dy=-150 steps -15, -30 and so on up to -150.
            decor.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
            Screens.idle(50);
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        // The pause after release lets the list settle before its order is read.
        Screens.idle(1000);
    }

    static List<String> values(JsonArray rows, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement row : rows) {
            out.add(str(row, key));
        }
        return out;
    }

    static String str(JsonElement o, String key) {
        // A missing key makes get return null, and the call then fails with NullPointerException.
        return o.getAsJsonObject().get(key).getAsString();
    }

    /** The server's "result" for the app's own request (same URL, parameters and headers). */
    static JsonElement reply(Request request) {
        try {
            StringBuilder form = new StringBuilder();
            // A request with no parameters sends an empty form.
            if (request.getParams() != null) {
                for (Map.Entry<String, String> p : request.getParams().entrySet()) {
                    // Only the values are URL-encoded, and the pairs follow the map's own order.
                    // For example, code=831006.oc and page=2 give "code=831006.oc&page=2".
                    form.append(form.length() > 0 ? "&" : "").append(p.getKey()).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
                }
            }
            boolean post = request.getMethod() == Request.Method.POST;
            // A POST keeps the URL bare and sends the form in the body. Any other request with
            // parameters gets them appended after "?".
            HttpURLConnection c = (HttpURLConnection) new URL(request.getUrl() + (post || form.length() == 0 ? "" : "?" + form)).openConnection();
            // The app's headers, such as a token, are copied so the server answers as it would to
            // the app.
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                    c.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (post) {
                // Enabling output makes HttpURLConnection send a POST with the form as its body.
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // Only the "result" member is returned, which is null if it is absent. Any failure,
            // including an error status that makes getInputStream throw, becomes an
            // AssertionError.
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject().get("result");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
