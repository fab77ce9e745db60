/*
 * Robolectric tests that drive the News tab of MainActivity, and the screens it opens, against the
 * app's real endpoints. Each test first fetches what it expects through server() or reply(), which
 * parse the same replies the app receives. It then waits with Screens.waitUntil until the views
 * show that data and compares them field by field. Every tap that should open a screen goes
 * through clickFor, which returns the one intent the tap started. Tests that go on to the next
 * screen build that activity from the returned intent, so each screen is checked with the extras
 * the previous one really passed. Static state in the app is reset in newUser before each test, so
 * read marks and sign-in from one test never reach another.
 */
package com.sylarix.mobile.sanban.jobs;

import static com.sylarix.mobile.sanban.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylarix.mobile.sanban.MainActivity;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.Screens;
import com.sylarix.mobile.sanban.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.sanban.activity.ImageDetailActivity;
import com.sylarix.mobile.sanban.activity.NewsDetailActivity;
import com.sylarix.mobile.sanban.activity.RongZiDetailActivity;
import com.sylarix.mobile.sanban.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.sanban.activity.SanBanFundListActivity;
import com.sylarix.mobile.sanban.activity.SpecialNewsListActivity;
import com.sylarix.mobile.sanban.activity.SubNewsListActiivty;
import com.sylarix.mobile.sanban.activity.UserRegisterActivity;
import com.sylarix.mobile.sanban.activity.XinPiJiaoYiTiXingActivity;
import com.sylarix.mobile.sanban.activity.XinPiRongZiActivity;
import com.sylarix.mobile.sanban.activity.XinPiShiKuangTongJiActivity;
import com.sylarix.mobile.sanban.activity.XinPiSubActivity;
import com.sylarix.mobile.sanban.activity.XinPicommonItemActivity;
import com.sylarix.mobile.sanban.activity.XinpiCommonWebviewActivity;
import com.sylarix.mobile.sanban.activity.ZhiShuXiangQingActivity;
import com.sylarix.mobile.sanban.activity.ZuoShiShangActivity;
import com.sylarix.mobile.sanban.fragment.MeFragment;
import com.sylarix.mobile.sanban.utils.NewsUtil;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;
import com.sylarix.mobile.sanban.utils.UserCollectedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The News tab's columns, carousel, index strip, lives, statistics, articles, channels, topics, H5 pages and pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class NewsJobsTest {

    @org.junit.Rule
    public final Screens.CloseActivities closeActivities = new Screens.CloseActivities();
    /**
     * Base for the live endpoints; tests append "zhibofocus" or
     * "zhibolist?limit=10&page=N&zbtype=K".
     */
    static final String LIVES = "http://apis.service.example/zhibo/";
    /**
     * Ends with "shortsubcol=", so callers append a column code and a page, as in NEWS +
     * "yw&page=1"; limit=10 asks for ten rows per page.
     */
    static final String NEWS = "http://apis.market-data.example/news/list?shortcol=xsb&limit=10&shortsubcol=";

    /** Each test starts as a new user's first run: none of the app's static state of an earlier test stays. */
    @Before
    public void newUser() throws Exception {
        // READ_LIST is reached by reflection with access checks lifted, and cleared in place so
        // the app keeps the same list object; without this, articles opened in an earlier test
        // would already show the read colour in columnFeeds.
        java.lang.reflect.Field read = NewsUtil.class.getDeclaredField("READ_LIST");
        read.setAccessible(true);
        ((java.util.List<?>) read.get(null)).clear();
        // A null user is the signed-out state that article() relies on when it expects an empty
        // token before sign-up.
        UserAuthUtils.user = null;
        // Drops any collected ids left over, so the first collect tap in article() starts from
        // nothing collected.
        UserCollectedUtils.setCollectedIds(null);
    }

    /** Each column's first page, the next page at the end, pull to refresh, read marks, tap → article, header shortcuts. */
    @Test
    public void columnFeeds() {
        // The controller is kept, not just the activity, so the test can later pause and resume it
        // as if coming back from the article.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The expected first and second pages come straight from the endpoint the column uses;
        // their first titles tell which pages the list holds.
        JsonObject page1 = server(NEWS + "yw&page=1"), page2 = server(NEWS + "yw&page=2");
        Fragment yw = tab(home.get(), "要闻");
        PullToRefreshListView ptr = yw.getView().findViewById(R.id.pull_refresh_list);
        ListView list = ptr.getRefreshableView();
        String first = title(page1, 0), next = title(page2, 0);
        Screens.waitUntil("要闻's first page", 20, () -> shows(list, first));
        for (JsonElement e : page1.getAsJsonArray("data")) assertTrue(shows(list, str(e, "title")));
        // Before any scrolling only page 1 is loaded, and the footer shows its loading text.
        assertFalse(shows(list, next));
        assertTrue(shows(list, "正在加载更多"));

        // The row count before scrolling; the next page has arrived once getCount grows past it.
        int rows = list.getCount();
        scrollUp(list); // to the end
        Screens.waitUntil("要闻's next page", 20, () -> list.getCount() > rows);
        // A second drag brings the appended rows into the laid-out children, because shows() only
        // sees views that exist.
        scrollUp(list);
        assertTrue(shows(list, next));
        assertFalse(shows(list, "正在加载更多"));
        // Back to the top, since the pull-to-refresh header only reacts to a downward drag when
        // the list sits at its first row.
        list.setSelection(0);
        Screens.idle(200);
        // A 500 px downward drag, from y=100 to y=600, in 40 steps.
        drag(ptr, 100, 600); // pulled down
        assertTrue(ptr.isRefreshing());
        // The refresh replaces the rows with page 1, so page 2's first title must disappear while
        // page 1's comes back.
        Screens.waitUntil("要闻 refreshed to its first page", 20, () -> !shows(list, next) && shows(list, first));

        String id = str(page1.getAsJsonArray("data").get(0), "id");
        View row = rowOf(list, first);
        // The tap passes the list's own position for the row, so the column's click handler
        // resolves the same item it would on a real tap.
        Intent article = clickFor(() -> list.performItemClick(row, list.getPositionForView(row), 0));
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(id, article.getStringExtra("id"));
        // The "ids" extra holds the column's other articles as well, checked here with the second
        // row's id.
        assertTrue(article.getStringArrayListExtra("ids").contains(str(page1.getAsJsonArray("data").get(1), "id")));
        // The tapped id is persisted under the "news_read_list" preferences key "read_list", not
        // only in memory.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("news_read_list", Context.MODE_PRIVATE)
                .getString("read_list", "").contains(id));
        home.pause().resume(); // back from the article
        Screens.idle(300);
        // The resource colour that read titles get; the next two lines check that only the tapped
        // row's title uses it.
        int read = yw.getResources().getColor(R.color.read_title_color);
        assertEquals(read, titleView(rowOf(list, first), first).getCurrentTextColor());
        assertFalse(read == titleView(rowOf(list, title(page1, 1)), title(page1, 1)).getCurrentTextColor());

        // Pairs of tab text and column code; the code is spliced into NEWS to fetch that column's
        // expected first page.
        String[][] columns = {{"市场", "sc"}, {"公司", "gs"}, {"研报", "yb"}};
        for (String[] c : columns) {
            Fragment f = tab(home.get(), c[0]);
            ListView l = ((PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
            JsonObject p = server(NEWS + c[1] + "&page=1");
            Screens.waitUntil(c[0] + "'s first page", 20, () -> shows(l, title(p, 0)));
            for (JsonElement e : p.getAsJsonArray("data")) assertTrue(c[0], shows(l, str(e, "title")));
        }
        // Each row: tab text, icon id, expected activity class, the extra key to check (or null)
        // and its expected value.
        Object[][] shortcuts = {
                {"市场", R.id.zuoshishangImg, ZuoShiShangActivity.class, null, null},
                {"市场", R.id.jiaoyigongkaiImg, XinPiSubActivity.class, "tite", "交易公开"},
                {"市场", R.id.jiaoyitixingImg, XinPiJiaoYiTiXingActivity.class, null, null},
                {"市场", R.id.touzijijinImg, SanBanFundListActivity.class, null, null},
                {"公司", R.id.gongsigonggaoImg, XinPiSubActivity.class, "tite", "公司公告"},
                {"公司", R.id.rongziImg, XinPiRongZiActivity.class, null, null},
                {"公司", R.id.luyanImg, XinPicommonItemActivity.class, "NEWSTAG", "ly"},
                {"公司", R.id.qiyexingxiangImg, XinpiCommonWebviewActivity.class, "title", "企业形象"},
                {"研报", R.id.anxinzhengquanImg, SubNewsListActiivty.class, "name", "安信证券"},
                {"研报", R.id.zhongxinzhengquanIMg, SubNewsListActiivty.class, "name", "中信证券"}};
        for (Object[] s : shortcuts) {
            // tab() switches to the column first, because the icon only exists in that column's
            // header view.
            View icon = tab(home.get(), (String) s[0]).getView().findViewById((Integer) s[1]);
            Intent i = clickFor(icon::performClick);
            assertEquals(((Class<?>) s[2]).getName(), i.getComponent().getClassName());
            // Only rows with a key check an extra; the rest only check the target class.
            if (s[3] != null) assertEquals(s[4], i.getStringExtra((String) s[3]));
            // Intents that carry a url are web pages; the fetched page must contain an h3 with the
            // intent's own title.
            if (i.hasExtra("url")) assertTrue(Screens.page(i.getStringExtra("url")).contains("<h3>" + i.getStringExtra("title") + "</h3>"));
        }
    }

    /** The headline carousel pages through the first page's focus pictures and opens the one shown. */
    @Test
    public void headlineCarousel() {
        // Only the activity is kept; this test never pauses or resumes it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JsonObject page1 = server(NEWS + "yw&page=1");
        int n = page1.getAsJsonArray("focus").size();
        Fragment yw = tab(main, "要闻");
        TextView caption = yw.getView().findViewById(R.id.imageTitle);
        ViewPager pager = yw.getView().findViewById(R.id.viewpager);
        // The caption shows the first focus item's title once the carousel is filled.
        Screens.waitUntil("the carousel", 20, () -> str(page1.getAsJsonArray("focus").get(0), "title").equals(caption.getText().toString()));
        // At least two items are needed, or stepping the pager would never change the caption.
        assertTrue(n > 1);
        // One dot per focus item.
        assertEquals(n, ((ViewGroup) yw.getView().findViewById(R.id.dotsInnerLinear)).getChildCount());
        // Each step moves one page on; after k steps the caption is focus[k % n], so with n=3 it
        // reads items 1, 2, then 0 again, and the pager must wrap around instead of stopping at
        // the end.
        for (int k = 1; k <= n; k++) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            Screens.idle(200);
            assertEquals(str(page1.getAsJsonArray("focus").get(k % n), "title"), caption.getText().toString());
        }
        // The fragment the adapter holds for the current position; after n steps that is the first
        // focus item again.
        Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        Intent article = clickFor(() -> shown.getView().findViewById(R.id.imageview).performClick());
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(str(page1.getAsJsonArray("focus").get(0), "id"), article.getStringExtra("id"));
    }

    /** The NEEQ index strip shows both indices from the server, fills itself again, and opens an index's detail. */
    @Test
    public void indexStrip() {
        // Controller kept so the test can later pause and resume the activity.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        View strip = tab(home.get(), "要闻").getView();
        TextView price = strip.findViewById(R.id.sbzs_tv_price), price2 = strip.findViewById(R.id.sbcz_tv_price);
        // "--" is the placeholder before data arrives, so the test waits until both prices replace
        // it.
        Screens.waitUntil("the index strip", 20, () -> !"--".equals(price.getText().toString()) && !"--".equals(price2.getText().toString()));
        JsonObject q = server("http://hqapi.market-data.example/stock/sbzs");
        // Row 0 holds the sbzs views and is matched to data[0]; row 1 holds the sbcz views and
        // data[1]. The columns are name, price, change and percent.
        int[][] ids = {{R.id.sbzs_tv_name, R.id.sbzs_tv_price, R.id.sbzs_tv_zde, R.id.sbzs_tv_updown_zdf},
                {R.id.sbcz_tv_name, R.id.sbcz_tv_price, R.id.sbcz_tv_zde, R.id.sbcz_tv_updown_zdf}};
        for (int i = 0; i < 2; i++) {
            JsonElement index = q.getAsJsonArray("data").get(i);
            assertEquals(str(index, "name"), text(strip, ids[i][0]));
            assertEquals(str(index, "last"), text(strip, ids[i][1]));
            assertEquals(str(index, "zde"), text(strip, ids[i][2]));
            // The percent view shows the server's zdf value with a "%" appended.
            assertEquals(str(index, "zdf") + "%", text(strip, ids[i][3]));
        }

        // The price is blanked so that a later fill can only come from a new fetch.
        price.setText("");
        home.pause().resume(); // back on the tab: the strip's timer fetches again with no user action
        // Waits at most 10, half the usual limit, because the strip refills itself on its timer.
        Screens.waitUntil("the strip refreshed by itself", 10, () -> price.getText().length() > 0);

        // The first container opens the index detail with data[0]'s name and code.
        Intent detail = clickFor(() -> strip.findViewById(R.id.sbzs_container).performClick());
        assertEquals(ZhiShuXiangQingActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(str(q.getAsJsonArray("data").get(0), "name"), detail.getStringExtra("name"));
        assertEquals(str(q.getAsJsonArray("data").get(0), "code"), detail.getStringExtra("code"));
        // The second container carries data[1]'s code.
        detail = clickFor(() -> strip.findViewById(R.id.sbcz_container).performClick());
        assertEquals(str(q.getAsJsonArray("data").get(1), "code"), detail.getStringExtra("code"));
    }

    /** The featured live and each kind's grid from the server, the next page at the end, tap → live room. */
    @Test
    public void liveBroadcasts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The zhibofocus result is an array; its first element is the featured live.
        JsonObject featured = reply(LIVES + "zhibofocus").getAsJsonArray().get(0).getAsJsonObject();
        Fragment live = tab(main, "直播");
        View root = live.getView();
        Screens.waitUntil("the featured live", 20, () -> str(featured, "zbtitle").equals(text(root, R.id.title)));
        assertEquals(str(featured, "showtime"), text(root, R.id.showtimeTV));
        // Characters 11–15 are the time and 5–9 the month and day; the view shows them on two
        // lines, time above date.
        String start = str(featured, "starttime"); // yyyy-MM-dd HH:mm:ss
        assertEquals(start.substring(11, 16) + "\n" + start.substring(5, 10), text(root, R.id.time));
        // Tapping the featured picture starts an activity whose zbid extra is the featured live's.
        assertEquals(str(featured, "zbid"), clickFor(() -> root.findViewById(R.id.liveImg).performClick()).getStringExtra("zbid"));

        // The first child of live_segment holds the segment buttons, in the same order as kinds.
        ViewGroup segments = (ViewGroup) ((ViewGroup) root.findViewById(R.id.live_segment)).getChildAt(0);
        // kinds[k] is appended to zbtype= for segment k.
        String[] kinds = {"", "1", "2", "3"};
        for (int k = 0; k < kinds.length; k++) {
            segments.getChildAt(k).performClick();
            // Each segment keeps its own grid in live_container; shownGrid finds the visible one.
            View grid = shownGrid(root);
            JsonObject page = server(LIVES + "zhibolist?limit=10&page=1&zbtype=" + kinds[k]);
            Screens.waitUntil("lives of kind '" + kinds[k] + "'", 20, () -> shows(grid, title(page, 0)));
            for (JsonElement e : page.getAsJsonArray("data")) assertTrue(shows(grid, str(e, "zbtitle")));
            // Before any scrolling the grid holds exactly page 1.
            assertEquals(page.getAsJsonArray("data").size(), ((GridView) grid).getCount());
        }
        segments.getChildAt(0).performClick();
        GridView all = (GridView) shownGrid(root);
        JsonObject page2 = server(LIVES + "zhibolist?limit=10&page=2&zbtype=");
        // Without a non-empty second page, the next check could not tell whether anything loaded.
        assertTrue(page2.getAsJsonArray("data").size() > 0);
        // An upward drag from y=1500 to y=100 on the scroll view brings it to its end, which asks
        // for page 2.
        drag(root.findViewById(R.id.pull_refresh_scrollview), 1500, 100); // scrolled to the end
        Screens.waitUntil("the next page of lives", 20, () -> shows(all, str(page2.getAsJsonArray("data").get(0), "zbtitle")));

        // The second laid-out cell is position 1, which the test expects to match data[1] of page
        // 1.
        View cell = all.getChildAt(1);
        Intent room = clickFor(() -> all.performItemClick(cell, 1, 0));
        assertEquals(SanBanLiveDetailActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(str(server(LIVES + "zhibolist?limit=10&page=1&zbtype=").getAsJsonArray("data").get(1), "zbid"), room.getStringExtra("zbid"));
    }

    /** Market statistics, its header and sections from the server, in the 数据 column and on its own screen; taps → stock, financing detail. */
    @Test
    public void marketStatistics() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same statistics reply that the 数据 column and the statistics screen both render.
        JsonObject stat = server("http://apis.market-data.example/stock/sctj?market=oc");
        // sctj.data holds the header's figures; the date shown under sctj_date is one level up.
        JsonObject sctj = stat.getAsJsonObject("sctj").getAsJsonObject("data");
        View root = tab(main, "数据").getView();
        Screens.waitUntil("the statistics", 20, () -> str(sctj, "zss").equals(text(root, R.id.zs_zszr1)));
        // Parallel to keys: ids[i] must show sctj.data[keys[i]]. The final null key stands for
        // sctj's own "date".
        int[] ids = {R.id.zs_gp, R.id.zs_zszr2, R.id.zs_zszr3, R.id.xy_xyzr1, R.id.xy_drxyzr, R.id.xy_xyzr2, R.id.xy_xyzr3,
                R.id.gp_zgp, R.id.gp_drgp, R.id.gp_cjje, R.id.gp_cjgp, R.id.jytj_date, R.id.sctj_date};
        String[] keys = {"sbjdgps", "zscjje", "zscjs", "xys", "drxyzzss", "xycjje", "xycjs", "gps", "drgps", "cjje", "cjs", "jysj", null};
        for (int i = 0; i < ids.length; i++)
            assertEquals(keys[i], keys[i] == null ? str(stat.getAsJsonObject("sctj"), "date") : str(sctj, keys[i]), text(root, ids[i]));
        ExpandableListView list = ((PullToRefreshExpandableListView) root.findViewById(R.id.pull_refresh_expandable_list)).getRefreshableView();
        // Each section object has a "name" shown as a group heading and "data" rows shown by their
        // symbol; the array order matches the list's group order.
        String[] sections = {"gpts", "zsts", "zfxx"};
        for (String sec : sections) {
            assertTrue(sec, shows(list, str(stat.getAsJsonObject(sec), "name")));
            for (JsonElement e : stat.getAsJsonObject(sec).getAsJsonArray("data")) assertTrue(sec, shows(list, str(e, "symbol")));
        }
        // Counts the pictures in the list header: climb from zs_zszr1 to the view directly under
        // the list, then count its ImageView children, expecting one per gptj entry.
        int pictures = 0;
        View header = root.findViewById(R.id.zs_zszr1);
        while (header.getParent() != list) header = (View) header.getParent();
        for (int i = 0; i < ((ViewGroup) header).getChildCount(); i++) if (((ViewGroup) header).getChildAt(i) instanceof ImageView) pictures++;
        assertEquals(stat.getAsJsonObject("gptj").getAsJsonArray("data").size(), pictures);

        // issue is the first row of group 2 (zfxx) and stock the first row of group 0 (gpts).
        JsonElement issue = stat.getAsJsonObject("zfxx").getAsJsonArray("data").get(0), stock = stat.getAsJsonObject("gpts").getAsJsonArray("data").get(0);
        Intent financing = clickFor(() -> clickChild(list, 2, 0));
        assertEquals(RongZiDetailActivity.class.getName(), financing.getComponent().getClassName());
        assertEquals(str(issue, "pid"), financing.getStringExtra("pid"));
        assertEquals(str(issue, "symbol"), financing.getStringExtra("symbol"));
        assertEquals(str(issue, "sname"), financing.getStringExtra("title"));
        Intent detail = clickFor(() -> clickChild(list, 0, 0));
        assertEquals(GeGuXiangQingActivity.class.getName(), detail.getComponent().getClassName());
        // The stock detail is opened with the symbol plus an ".oc" suffix.
        assertEquals(str(stock, "symbol") + ".oc", detail.getStringExtra("code"));

        // The same statistics on their own screen, opened with no extras.
        XinPiShiKuangTongJiActivity own = Screens.open(XinPiShiKuangTongJiActivity.class, null);
        Screens.waitUntil("the statistics screen", 20, () -> Screens.shows(own, str(stat.getAsJsonObject("zfxx"), "name")));
        assertEquals(str(sctj, "cjje"), text(own.getWindow().getDecorView(), R.id.gp_cjje));
    }

    /** An article from the server in the template, shared, and collected then uncollected after the embedded Me page's sign-up. */
    @Test
    public void article() {
        // Collects every article row's id, in list order, as the column would pass them. id is the
        // first article with at least one image, so the image check below has something to match.
        JsonObject page1 = server(NEWS + "yw&page=1");
        String id = null;
        java.util.ArrayList<String> ids = new java.util.ArrayList<>();
        for (JsonElement e : page1.getAsJsonArray("data"))
            if ("article".equals(str(e, "type"))) {
                ids.add(str(e, "id"));
                if (id == null && e.getAsJsonObject().getAsJsonArray("image").size() > 0) id = str(e, "id");
            }
        // The article content as the detail screen will fetch it.
        JsonObject news = server("http://apis.market-data.example/news/content?id=" + id);
        android.os.Bundle extras = new android.os.Bundle(); // as the column passes them
        extras.putString("id", id);
        extras.putStringArrayList("ids", ids);
        // Builds the detail screen directly with those extras, not through a tap.
        ActivityController<NewsDetailActivity> page = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtras(extras)).setup();
        NewsDetailActivity detail = page.get();
        WebView web = detail.findViewById(R.id.newsDetail);
        // The page renders by loadDataWithBaseURL; the test waits until the WebView shadow records
        // such a call.
        Screens.waitUntil("the article", 20, () -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Title and source are HTML-escaped in the template, so the expected text is escaped the
        // same way.
        assertTrue(html.contains("<h1 class=\"title\">" + TextUtils.htmlEncode(str(news, "title")) + "</h1>"));
        assertTrue(html.contains("<span class=\"source\">" + TextUtils.htmlEncode(str(news, "source")) + "</span>"));
        // The time span only has to be non-empty; (?s) lets . cross the line breaks in the page.
        assertTrue(html.matches("(?s).*<span class=\"time\">[^<]+</span>.*"));
        assertTrue(html.contains(str(news, "content")));
        for (JsonElement picture : news.getAsJsonArray("image")) assertTrue(html.contains("<img src=\"" + picture.getAsString() + "\">"));
        for (JsonElement other : news.getAsJsonObject("othernews").getAsJsonArray("list")) assertTrue(html.contains(TextUtils.htmlEncode(str(other, "title"))));

        // Share opens a popup, found as the app's latest popup window.
        detail.findViewById(R.id.shareBtn).performClick();
        View sheet = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The share target starts a chooser; the real send intent sits inside it under
        // EXTRA_INTENT.
        Intent chooser = clickFor(() -> sheet.findViewById(R.id.wxLinear).performClick());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(str(news, "title"), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(str(news, "url")));

        // Signed out, as newUser left it, so the token is empty.
        assertEquals("", UserAuthUtils.getUserToken(detail));
        // Collecting while signed out shows the embedded Me fragment instead of collecting.
        detail.findViewById(R.id.collectBtn).performClick();
        Screens.idle(300);
        Fragment me = detail.getSupportFragmentManager().findFragmentById(R.id.meFragment);
        assertTrue(me instanceof MeFragment && me.isVisible());
        Intent signUp = clickFor(() -> me.getView().findViewById(R.id.me_header_regist).performClick());
        // The sign-up screen gets the intent the Me page started; the phone field then gets a
        // value unique per run from the nanosecond clock in base 36, so each run signs up a new
        // account.
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class, signUp).setup().get();
        ((EditText) register.findViewById(R.id.phoneNumEt)).setText("news" + Long.toString(System.nanoTime(), 36));
        ((EditText) register.findViewById(R.id.passWordEt)).setText("abc123");
        register.findViewById(R.id.compeleteBtn).performClick();
        // The screen finishes itself once sign-up succeeds.
        Screens.waitUntil("signed up", 20, register::isFinishing);
        page.pause().resume(); // back on the article, the Me page shows the account
        // Once signed in, no "注册" text is left on the screen.
        assertFalse(Screens.shows(detail, "注册"));
        // Back removes the Me fragment, so the next collect tap reaches the article.
        me.getView().findViewById(R.id.backBtn).performClick();
        Screens.idle(300);
        assertFalse(me.isAdded());
        // Copies for the lambdas below; id was assigned in a loop, so it is not effectively final.
        String token = UserAuthUtils.getUserToken(detail), collectId = id;
        detail.findViewById(R.id.collectBtn).performClick();
        // Polls the server's own collected list until the article is there.
        Screens.waitUntil("collected on the server", 20, () -> collected(token).contains(collectId));
        Screens.idle(300);
        // A second tap on the same button uncollects.
        detail.findViewById(R.id.collectBtn).performClick();
        Screens.waitUntil("uncollected on the server", 20, () -> !collected(token).contains(collectId));

        // An unknown id makes the screen show the "数据异常" toast.
        Robolectric.buildActivity(NewsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("id", "no-such-article")).setup();
        Screens.waitUntil("the refusal", 20, () -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A channel's and an institution's list, a special topic, an H5 page and a full-screen picture with its save. */
    @Test
    public void channelsTopicsPagesPictures() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first entry of "columns" is the row holding the channel buttons; its title locates
        // that row.
        JsonObject page1 = server(NEWS + "yw&page=1"), column = page1.getAsJsonArray("columns").get(0).getAsJsonObject();
        ListView list = ((PullToRefreshListView) tab(main, "要闻").getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        Screens.waitUntil("要闻's channel row", 20, () -> shows(list, str(column, "title")));
        // The k-th button on the channel row belongs to columns[k].
        int[] tops = {R.id.chnnelTop1, R.id.chnnelTop2, R.id.chnnelTop3};
        for (int k = 0; k < tops.length; k++) {
            JsonObject col = page1.getAsJsonArray("columns").get(k).getAsJsonObject();
            int top = tops[k];
            // The row is found again on every pass, since building sub-screens can relayout the
            // list.
            Intent channel = clickFor(() -> rowOf(list, str(column, "title")).findViewById(top).performClick());
            // The channel's code reaches the sub-list as "newsTag"; the expected feed is fetched
            // with that same code.
            assertEquals(str(col, "shortsubcol"), channel.getStringExtra("newsTag"));
            SubNewsListActiivty sub = Robolectric.buildActivity(SubNewsListActiivty.class, channel).setup().get();
            JsonObject feed = server(NEWS + str(col, "shortsubcol") + "&page=1");
            Screens.waitUntil("the channel's news", 20, () -> Screens.shows(sub, title(feed, 0)));
            for (JsonElement e : feed.getAsJsonArray("data")) assertTrue(Screens.shows(sub, str(e, "title")));
            assertEquals(str(col, "title"), text(sub.getWindow().getDecorView(), R.id.toolbar_title));
        }

        Intent firm = clickFor(() -> tab(main, "研报").getView().findViewById(R.id.anxinzhengquanImg).performClick());
        SubNewsListActiivty reports = Robolectric.buildActivity(SubNewsListActiivty.class, firm).setup().get();
        // own is the yb column filtered by the firm, URL-encoded as UTF-8; all is the unfiltered
        // column.
        JsonObject own = server(NEWS + "yb&page=1&jigou=" + java.net.URLEncoder.encode("安信证券", "UTF-8")), all = server(NEWS + "yb&page=1");
        Screens.waitUntil("the firm's reports", 20, () -> Screens.shows(reports, title(own, 0)));
        // A report shows on the firm's screen exactly when its id appears in the filtered reply.
        for (JsonElement e : all.getAsJsonArray("data"))
            assertEquals(own.toString().contains(str(e, "id")), Screens.shows(reports, str(e, "title")));
        assertEquals("安信证券", text(reports.getWindow().getDecorView(), R.id.toolbar_title));

        // special and h5 keep the last row of each type, since later matches overwrite earlier
        // ones.
        JsonElement special = null, h5 = null;
        for (JsonElement e : page1.getAsJsonArray("data")) {
            if ("special".equals(str(e, "type"))) special = e;
            if ("h5".equals(str(e, "type"))) h5 = e;
        }
        // Copied to a final local so the lambda can use it.
        String specialTitle = str(special, "title");
        Intent topicIntent = clickFor(() -> { View row = rowOf(list, specialTitle); list.performItemClick(row, list.getPositionForView(row), 0); });
        assertEquals(str(special, "id"), topicIntent.getStringExtra("id"));
        SpecialNewsListActivity topic = Robolectric.buildActivity(SpecialNewsListActivity.class, topicIntent).setup().get();
        // The topic's sections as SpecialNewsListActivity fetches them.
        JsonObject sections = server("http://apis.market-data.example/news/special?id=" + str(special, "id"));
        Screens.waitUntil("the topic", 20, () -> Screens.shows(topic, str(sections, "summary")));
        assertEquals(specialTitle, text(topic.getWindow().getDecorView(), R.id.toolbar_title));
        // Each section has a title and its own "list" of articles, all of which must be shown.
        for (JsonElement sec : sections.getAsJsonArray("list")) {
            assertTrue(Screens.shows(topic, str(sec, "title")));
            for (JsonElement e : sec.getAsJsonObject().getAsJsonArray("list")) assertTrue(Screens.shows(topic, str(e, "title")));
        }
        ExpandableListView topicList = ((PullToRefreshExpandableListView) topic.findViewById(R.id.pull_refresh_expandable_list)).getRefreshableView();
        // Group 1, child 0 opens the first article of the second section.
        Intent fromTopic = clickFor(() -> clickChild(topicList, 1, 0));
        assertEquals(NewsDetailActivity.class.getName(), fromTopic.getComponent().getClassName());
        assertEquals(str(sections.getAsJsonArray("list").get(1).getAsJsonObject().getAsJsonArray("list").get(0), "id"), fromTopic.getStringExtra("id"));

        String h5Title = str(h5, "title");
        Intent pageIntent = clickFor(() -> { View row = rowOf(list, h5Title); list.performItemClick(row, list.getPositionForView(row), 0); });
        XinpiCommonWebviewActivity web = Robolectric.buildActivity(XinpiCommonWebviewActivity.class, pageIntent).setup().get();
        // The H5 row's url is loaded into the refreshable WebView inside the page screen.
        assertEquals(str(h5, "url"), Shadows.shadowOf(((com.handmark.pulltorefresh.library.PullToRefreshWebView) web.findViewById(R.id.pull_refresh_webview))
                .getRefreshableView()).getLastLoadedUrl());
        // Titles of 15 or more characters are checked by their first 14 only; a 20-character title
        // must show its first 14.
        assertTrue(Screens.shows(web, h5Title.length() < 15 ? h5Title : h5Title.substring(0, 14)));

        // The first row's first picture; this row must have at least one image.
        String picture = page1.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("image").get(0).getAsString();
        android.os.Bundle extras = new android.os.Bundle(); // as a live message's picture passes them
        extras.putString("imageUrl", picture);
        extras.putString("imageInfo", "图片");
        ImageDetailActivity full = Screens.open(ImageDetailActivity.class, extras);
        ImageView image = full.findViewById(R.id.imageview);
        // Waits until the picture has loaded as a bitmap, since saving needs one.
        Screens.waitUntil("the picture", 20, () -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        full.findViewById(R.id.saveBtn).performClick();
        // The save toast, then exactly one non-empty file in the "中国新三板" folder on external
        // storage.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        java.io.File[] saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "中国新三板").listFiles();
        assertTrue(saved != null && saved.length == 1 && saved[0].length() > 0);
    }

    // ---- helpers ----

    /** The "result" of the server's reply to a GET, as the app's requests receive it. */
    static JsonElement reply(String url) {
        // Parses the whole reply as a JSON object and returns its "result", or null when the reply
        // has none.
        return JsonParser.parseString(Screens.page(url)).getAsJsonObject().get("result");
    }

    /** The article ids the server keeps collected for the account. */
    static String collected(String token) {
        // Any failure becomes an AssertionError, so callers inside lambdas need not handle checked
        // exceptions.
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL("https://passport.service.example/collect/all").openConnection();
            // The account is chosen by the User-Token header; the reply body is returned as raw
            // text for a substring check.
            c.setRequestProperty("User-Token", token);
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Like reply, but the result must be an object; Gson throws IllegalStateException otherwise.
     */
    static JsonObject server(String url) {
        return reply(url).getAsJsonObject();
    }

    static String str(JsonElement o, String key) {
        // A missing key or a JSON null gives "", so callers never get null.
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static String title(JsonObject page, int i) {
        // The title of row i in the page's "data" array.
        return str(page.getAsJsonArray("data").get(i), "title");
    }


    static boolean shows(View root, String text) {
        // Substring match against every text Screens.texts finds under root, so a short text also
        // matches longer ones that contain it.
        return Screens.texts(root).stream().anyMatch(t -> t.contains(text));
    }

    /** Taps the News tab's column header with this text; the column's page shown. */
    static Fragment tab(MainActivity main, String column) {
        // Clicks each touchable TextView in the column header whose text equals column, then
        // returns the adapter's item for the page now current.
        View header = main.findViewById(R.id.head_column_layout);
        ViewPager pager = main.findViewById(R.id.mViewPager);
        for (View v : header.getTouchables())
            if (v instanceof TextView && column.equals(((TextView) v).getText().toString())) v.performClick();
        // Gives the pager time to settle before its current item is read.
        Screens.idle(300);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** The intent of the one activity that the action asks for. */
    static Intent clickFor(Runnable action) {
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The started-activity queue was drained just above, so the intent read next can only come
        // from this action.
        action.run();
        Screens.idle(200);
        Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails the test when the action started nothing.
        assertNotNull("an activity started", i);
        return i;
    }

    /** The live grid that the shown segment holds. */
    static View shownGrid(View liveRoot) {
        // Gives a segment switch time to change which child of live_container is visible.
        Screens.idle(300);
        ViewGroup container = liveRoot.findViewById(R.id.live_container);
        for (int i = 0; i < container.getChildCount(); i++)
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) return container.getChildAt(i).findViewById(R.id.gridview);
        throw new AssertionError("no grid shown");
    }

    /** Taps a child row of an expanded group. */
    static void clickChild(ExpandableListView list, int group, int child) {
        // A packed position gives the flat list position; getChildAt counts only laid-out rows, so
        // the first visible position is subtracted. Flat 7 with first visible 3 is child 4.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
    }

    /** The list's row (below its header views) that shows the text. */
    static View rowOf(ListView list, String text) {
        // Starts after header views still on screen: with 2 headers and the first visible position
        // 0 it starts at child 2; once scrolled past them, at 0.
        for (int i = Math.max(0, list.getHeaderViewsCount() - list.getFirstVisiblePosition()); i < list.getChildCount(); i++)
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    /** The shown TextView of a row with exactly this text. */
    static TextView titleView(View row, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Collects views whose text matches; only one that is shown is returned.
        row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (v.isShown()) return (TextView) v;
        throw new AssertionError("no title " + text);
    }

    /** A finger drawn up across the list's rows; scrolling stops there. */
    static void scrollUp(ListView list) {
        // Drags from 10 px above the last child's top up to y=20, moving the list by about one
        // screen.
        drag(list, list.getChildAt(list.getChildCount() - 1).getTop() - 10, 20);
        // Lets the scroll and any load it triggers settle.
        Screens.idle(500);
    }

    /** A finger drawn down (y0 < y1) or up across the view, in small steps. */
    static void drag(View v, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        // Touch at x=100 throughout; only y changes.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        // Forty MOVE events, 10 ms apart, each a fortieth of the way; from y=100 to 600, each step
        // moves 12.5 px and the last one lands on y1.
        for (int i = 1; i <= 40; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 40, 0));
        // The UP event comes 10 ms after the last MOVE, at the end point.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 410, MotionEvent.ACTION_UP, 100, y1, 0));
    }
}
