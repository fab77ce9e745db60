/*
 * Drives the Market tab's hub and each service it opens under Robolectric. Tests check which
 * activity and extras a hub icon starts, and what each service screen lists once its network
 * replies arrive. Screens are opened through Screens. Because replies come asynchronously, the
 * tests poll with Screens.waitUntil until the expected text shows. The helpers find views by
 * content description or text, tap at computed centres, drive date pickers and read every adapter
 * row, whether laid out or not. Started activities are read from the application shadow's queue,
 * so each read consumes one intent.
 */
package com.sylarix.mobile.sanban.jobs;

import static com.sylarix.mobile.sanban.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylarix.mobile.sanban.MainActivity;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.Screens;
import com.sylarix.mobile.sanban.activity.LvShiAndKuaiJiShiActivity;
import com.sylarix.mobile.sanban.activity.RongZiDetailActivity;
import com.sylarix.mobile.sanban.activity.SanBanFundListActivity;
import com.sylarix.mobile.sanban.activity.XinPiJiaoYiTiXingActivity;
import com.sylarix.mobile.sanban.activity.XinPiQuanShangDetailActivity;
import com.sylarix.mobile.sanban.activity.XinPiRongZiActivity;
import com.sylarix.mobile.sanban.activity.XinPiShiKuangTongJiActivity;
import com.sylarix.mobile.sanban.activity.XinPiSubActivity;
import com.sylarix.mobile.sanban.activity.XinPicommonItemActivity;
import com.sylarix.mobile.sanban.activity.XinpiCommonWebviewActivity;
import com.sylarix.mobile.sanban.activity.XsbFcbzActivity;
import com.sylarix.mobile.sanban.activity.ZhuBanQuanShangActivity;
import com.sylarix.mobile.sanban.activity.ZuoShiShangActivity;
import com.sylarix.mobile.sanban.activity.ZuoShiShangStockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The Market tab's hub and the services it opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {

    /**
     * JUnit applies this Screens rule around every test in the class.
     */
    @org.junit.Rule
    public final Screens.CloseActivities closeActivities = new Screens.CloseActivities();

    /**
     * The hub's 股转公司 icon must start the web page screen with exactly this address. The last test
     * checks that the screen loads it and that the fetched page carries the matching h3 title;
     * QYXX_URL plays the same part for 企业形象.
     */
    private static final String GZGS_URL = "http://h5.china.cn/finance/20150616/9/index.htm";
    private static final String QYXX_URL = "http://h5.china.cn/finance/20150616/11/index.htm";

    // ---- helpers ----

    private static void waitFor(Activity a, String text) {
        // Polls Screens.shows with a limit of 15 passed to waitUntil, using the text itself as the
        // wait's label.
        Screens.waitUntil(text, 15, () -> Screens.shows(a, text));
    }

    /**
     * Takes alternating keys and values, so extras("url", u, "title", t) yields two string extras;
     * an odd count fails with an index error at kv[i + 1].
     */
    private static Bundle extras(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        return b;
    }

    /**
     * Removes and returns the next intent queued on the application shadow, or null when none is
     * waiting; the drag check depends on that null.
     */
    private static Intent started() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Formats today moved by offset days as yyyy-MM-dd. It uses the same Calendar arithmetic as
     * pickDate, so day(-2) is the text a screen shows after pickDate(..., -2).
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Clicks the view that opens a date picker and sets the date offset days from today. */
    private static void pickDate(View opener, int offset) {
        // The opener's click must raise a DatePickerDialog as the latest dialog, or the cast below
        // fails. Calendar.MONTH is zero-based, and updateDate expects exactly that. After the
        // positive button confirms, the short idle lets the screen show the new date.
        opener.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
    }

    /** The centre of a view in the coordinates of one of its ancestors. */
    private static int[] centre(View v, View ancestor) {
        // Adds the left and top of v and of each parent up to, but not including, the ancestor,
        // which must lie on v's parent chain. Example: a 100x60 view at left 20 in a parent at
        // left 300 under the ancestor gives x = 50 + 20 + 300 = 370.
        int x = v.getWidth() / 2, y = v.getHeight() / 2;
        for (View p = v; p != ancestor; p = (View) p.getParent()) {
            x += p.getLeft();
            y += p.getTop();
        }
        return new int[]{x, y};
    }

    /**
     * Depth-first, pre-order search that returns the root itself when it matches and null when
     * nothing under it does.
     */
    private static <T extends View> T first(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T v = first(((ViewGroup) root).getChildAt(i), cls);
            if (v != null) {
                return v;
            }
        }
        return null;
    }


    /**
     * Several screens tested here share this pulled-list id, so list(a) serves the financing,
     * fund, maker and firm screens alike.
     */
    private static PullToRefreshListView list(Activity a) {
        return a.findViewById(R.id.pull_refresh_list);
    }

    private static void waitForRow(Activity a, String text) {
        // Matches a whole row text through List.contains (equals), not a substring, across every
        // adapter row.
        Screens.waitUntil(text, 15, () -> rows(list(a).getRefreshableView()).contains(text));
    }

    /**
     * Depth-first match on the exact content description. String.valueOf turns a missing
     * description into "null", so views without one never match a real label.
     */
    private static View find(View root, String description) {
        if (description.contentEquals(String.valueOf(root.getContentDescription()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), description);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Scrolls a pulled list to its end as a fling does: the last rows shown, then the scroll comes to rest. */
    private static void scrollToEnd(PullToRefreshListView list) {
        // Steps half a list height at a time, at most 20 times, stopping as soon as the last
        // adapter position is visible. The idle state is then reported straight to the pulled view
        // through its scroll listener, which is what makes it ask for the next page.
        ListView lv = list.getRefreshableView();
        for (int i = 0; i < 20 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
            lv.scrollListBy(lv.getHeight() / 2);
            Screens.idle(50);
        }
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The texts of every row of a list, shown or not (a list lays out only the rows that fit). */
    private static List<String> rows(AdapterView<?> list) {
        // Builds a fresh view for each position with no recycled view, so rows outside the layout
        // count too. Texts of all rows are flattened into one list, so row boundaries are lost; an
        // empty adapter gives an empty list.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(Screens.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /**
     * Searches only laid-out children, so the row must be on screen. The adapter position is the
     * first visible position plus the child index, and the id passed is 0.
     */
    private static void clickRow(PullToRefreshListView list, String text) {
        ListView lv = list.getRefreshableView();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            if (Screens.texts(row).contains(text)) {
                lv.performItemClick(row, lv.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    // ---- the hub ----

    @Test
    public void hubTapOpensTheNamedServiceAndDragOpensNothing() {
        // The hub sits on the fourth tab (index 3); the idle lets it lay out before centres are
        // measured.
        MainActivity main = Screens.open(MainActivity.class, null);
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
        Screens.idle(500);
        View hub = main.findViewById(R.id.containerLinear);
        View law = find(hub, "律所");
        int[] c = centre(law, hub);
        // Two drags of 150 px start at the 律所 icon's centre, one upward and one leftward, to tell
        // a drag from a tap.
        Screens.touch(hub, c[0], c[1], c[0], c[1] - 150, c[0], c[1] - 150);
        Screens.touch(hub, c[0], c[1], c[0] - 150, c[1], c[0] - 150, c[1]);
        // Neither drag may queue an activity, so the next started intent must be null.
        assertNull("a drag opens nothing", started());
        // Each row holds the label (matched as content description), the expected activity class,
        // then key/value pairs of expected string extras. A null key ends the pairs, so rows with
        // null check only the class.
        Object[][] icons = {
                {"律所", LvShiAndKuaiJiShiActivity.class, "shiWuSuo_TAG", "律所"},
                {"法律法规", XinPicommonItemActivity.class, "NEWSTAG", "flfg"},
                {"业务规则", XinPicommonItemActivity.class, "NEWSTAG", "ywgz"},
                {"部门规章", XinPicommonItemActivity.class, "NEWSTAG", "bmgz"},
                {"服务指南", XinPicommonItemActivity.class, "NEWSTAG", "fwzn"},
                {"投资问答", XinPicommonItemActivity.class, "NEWSTAG", "tzwd"},
                {"市况统计", XinPiShiKuangTongJiActivity.class, null, null},
                {"股转公司", XinpiCommonWebviewActivity.class, "url", GZGS_URL, "title", "股转公司"},
                {"最新动态", XinPicommonItemActivity.class, "NEWSTAG", "zxdt"},
                {"公司公告", XinPiSubActivity.class, "tite", "公司公告"},
                {"监管信息", XinPiSubActivity.class, "tite", "监管信息"},
                {"审查信息", XinPiSubActivity.class, "tite", "审查信息"},
                {"信息披露", XinPiSubActivity.class, "tite", "信息披露"},
                {"业务信息", XinPiSubActivity.class, "tite", "业务信息"},
                {"交易提醒", XinPiJiaoYiTiXingActivity.class, null, null},
                {"交易公开", XinPiSubActivity.class, "tite", "交易公开"},
                {"做市商", ZuoShiShangActivity.class, null, null},
                {"融资信息", XinPiRongZiActivity.class, null, null},
                {"三板基金", SanBanFundListActivity.class, null, null},
                {"主办券商", ZhuBanQuanShangActivity.class, "tite", "主办券商"},
                {"路演", XinPicommonItemActivity.class, "NEWSTAG", "ly"},
                {"企业形象", XinpiCommonWebviewActivity.class, "url", QYXX_URL, "title", "企业形象"},
                {"今日挂牌", XinPicommonItemActivity.class, "NEWSTAG", "jrgp"},
                {"会计所", LvShiAndKuaiJiShiActivity.class, "shiWuSuo_TAG", "会计所"}};
        // Each icon is tapped with the same down and up point. started() consumes the intent, so
        // every tap's intent is read on its own.
        for (Object[] icon : icons) {
            View v = find(hub, (String) icon[0]);
            c = centre(v, hub);
            Screens.touch(hub, c[0], c[1], c[0], c[1]);
            Intent next = started();
            String name = (String) icon[0];
            assertNotNull("tap on " + name, next);
            assertEquals(name, ((Class<?>) icon[1]).getName(), next.getComponent().getClassName());
            // Steps two at a time over the key/value pairs and stops at a null key or the row's
            // end.
            for (int i = 2; i < icon.length && icon[i] != null; i += 2) {
                assertEquals(name, icon[i + 1], next.getExtras().getString((String) icon[i]));
            }
        }
    }

    // ---- disclosures ----

    @Test
    public void disclosuresOfEachKindFollowDatesTypeAndPages() {
        // Each kind is opened with its tite extra, and the test waits for a headline belonging to
        // that kind only.
        String[][] kinds = {
                {"业务信息", "关于远航物流股票变更交易方式的周知"},
                {"监管信息", "关于对新源环保及相关责任主体采取出具警示函措施的决定"},
                {"审查信息", "关于江南智造股份有限公司挂牌申请文件的反馈意见"},
                {"信息披露", "博远医疗：股票定向发行情况报告书"}};
        for (String[] kind : kinds) {
            waitFor(Screens.open(XinPiSubActivity.class, extras("tite", kind[0])), kind[1]);
        }

        // trade disclosures: the last two days, then from five days back
        XinPiSubActivity trades = Screens.open(XinPiSubActivity.class, extras("tite", "交易公开"));
        // The default range shows one stock's row but not another's that appears only once the
        // range reaches five days back.
        ExpandableListView tradeList = trades.findViewById(R.id.main_expandablelistview);
        waitFor(trades, "华晟科技 430101");
        assertFalse(rows(tradeList).contains("云帆数据 834120"));
        // Two days back on bottomDateRel must appear on the screen; five days back on leftDateRel,
        // followed by a query, widens the range until the missing row loads.
        pickDate(trades.findViewById(R.id.bottomDateRel), -2);
        assertTrue(Screens.shows(trades, day(-2)));
        pickDate(trades.findViewById(R.id.leftDateRel), -5);
        trades.findViewById(R.id.queryBtn).performClick();
        Screens.waitUntil("trades of 5 days", 15, () -> rows(tradeList).contains("云帆数据 834120"));

        // company announcements: interim notices of the last days; then all kinds of 30 days, page 2, pull to refresh
        XinPiSubActivity anns = Screens.open(XinPiSubActivity.class, extras("tite", "公司公告"));
        waitFor(anns, "博远医疗：股票定向发行情况报告书");
        ListView annList = anns.findViewById(R.id.mListView);
        // Tapping the first announcement opens a page screen whose WebView URL carries the file as
        // furl= before &title=.
        annList.performItemClick(annList.getChildAt(0), 0, 0);
        Activity doc = Screens.openStarted();
        String docUrl = Shadows.shadowOf(first(doc.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        // The regex deletes everything up to furl= and everything from &title= on, and the rest is
        // URL-decoded. Example: "…?furl=a%2Fb.pdf&title=T" yields "a/b.pdf".
        String file = URLDecoder.decode(docUrl.replaceAll(".*furl=|&title=.*", ""), StandardCharsets.UTF_8), docPage = Screens.page(docUrl);
        // The fetched page must show the intent's title in an h3 and link to exactly that file,
        // and the file itself must begin as a PDF.
        assertTrue(docPage, docPage.contains("<h3>" + doc.getIntent().getStringExtra("title") + "</h3>") && docPage.contains("href=\"" + file + "\""));
        assertTrue(Screens.page(file).startsWith("%PDF"));
        assertFalse(Screens.shows(anns, "华晟科技：2026年半年度报告"));
        // Thirty days back, then the kind popup; row 3 of its list must set the label to 全部公告
        // before querying.
        pickDate(anns.findViewById(R.id.leftDateRel), -30);
        anns.findViewById(R.id.linShiGongGaoRel).performClick();
        ListView kindsList = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gonggao_LV);
        Screens.idle(100);
        // The idle above lets the popup list lay out, which getChildAt(3) needs.
        kindsList.performItemClick(kindsList.getChildAt(3), 3, 3);
        assertTrue(Screens.shows(anns, "全部公告"));
        anns.findViewById(R.id.queryBtn).performClick();
        waitFor(anns, "华晟科技：2026年半年度报告");
        assertFalse(Screens.shows(anns, "博远医疗：2026年半年度报告"));
        // Scrolling the pulled scroll view to the bottom of its content loads page 2, whose rows
        // then join page 1's.
        PullToRefreshBase<ScrollView> scroll = anns.findViewById(R.id.pull_refresh_scrollview);
        Screens.idle(300);
        ScrollView sv = scroll.getRefreshableView();
        sv.scrollTo(0, sv.getChildAt(0).getHeight());
        waitFor(anns, "博远医疗：2026年半年度报告");
        assertTrue(Screens.shows(anns, "华晟科技：董事会决议公告"));
        // Back at the top, a pull reloads page 1 only, so page 2's row must disappear while page
        // 1's returns.
        sv.scrollTo(0, 0);
        Screens.pull(scroll);
        Screens.waitUntil("page 1 again", 15, () -> !Screens.shows(anns, "博远医疗：2026年半年度报告") && Screens.shows(anns, "华晟科技：2026年半年度报告"));
    }

    // ---- regulatory columns ----

    @Test
    public void regulatoryColumnsListTheirOwnNews() {
        // Each column gives its NEWSTAG value, the heading it must show and one headline of its
        // own.
        String[][] columns = {{"flfg", "法律法规", "非上市公众公司监督管理办法"}, {"ywgz", "业务规则", "股票挂牌规则"},
                {"bmgz", "部门规章", "挂牌公司治理规则"}, {"fwzn", "服务指南", "挂牌公司信息披露操作指南"},
                {"tzwd", "投资问答", "问：协议转让与做市转让有什么区别？"}, {"zxdt", "最新动态", "股转公司举办挂牌公司董秘培训"},
                {"ly", "路演", "博远医疗定向发行路演"}, {"jrgp", "挂牌仪式", "今日新增挂牌公司3家"}};
        for (String[] column : columns) {
            XinPicommonItemActivity a = Screens.open(XinPicommonItemActivity.class, extras("NEWSTAG", column[0]));
            waitFor(a, column[2]);
            assertTrue(column[0], Screens.shows(a, column[1]));
            // flfg must not show the ywgz headline, and every other column must not show the flfg
            // headline, so no column lists another's news.
            assertFalse(column[0], Screens.shows(a, column[0].equals("flfg") ? "股票挂牌规则" : "非上市公众公司监督管理办法"));
        }
    }

    // ---- trade reminders ----

    @Test
    public void tradeRemindersOfTheChosenDay() {
        // Today's reminders are of one kind; yesterday's have three other kinds and none of
        // today's.
        XinPiJiaoYiTiXingActivity a = Screens.open(XinPiJiaoYiTiXingActivity.class, null);
        waitFor(a, "暂停转让");
        assertTrue(Screens.shows(a, "金穗食品"));
        pickDate(a.findViewById(R.id.leftDateRel), -1);
        assertTrue(Screens.shows(a, day(-1)));
        a.findViewById(R.id.queryBtn).performClick();
        waitFor(a, "恢复转让");
        assertTrue(Screens.shows(a, "新源环保") && Screens.shows(a, "交易方式变更") && Screens.shows(a, "远航物流"));
        assertFalse(Screens.shows(a, "暂停转让"));
        // a day with no reminders: the list empties
        pickDate(a.findViewById(R.id.leftDateRel), -5);
        a.findViewById(R.id.queryBtn).performClick();
        ViewGroup content = a.findViewById(R.id.contentLinear);
        Screens.waitUntil("no reminders", 15, () -> content.getChildCount() == 0);
    }

    // ---- financing ----

    @Test
    public void financingEventsByPeriodPagedAndOneEvent() {
        // The new, month and year tabs each add companies the narrower period lacked.
        XinPiRongZiActivity a = Screens.open(XinPiRongZiActivity.class, null);
        ListView lv = list(a).getRefreshableView();
        waitForRow(a, "博远医疗");
        assertTrue(rows(lv).contains("云帆数据") && rows(lv).contains("华晟科技"));
        assertFalse(rows(lv).contains("远航物流"));
        a.findViewById(R.id.monthTypeTV).performClick();
        waitForRow(a, "远航物流");
        assertFalse(rows(lv).contains("润田种业"));
        a.findViewById(R.id.yearTypeTV).performClick();
        waitForRow(a, "润田种业");
        assertFalse(rows(lv).contains("星河传媒"));
        // Reaching the end of the year list loads the next page, which holds a row missing from
        // page 1.
        scrollToEnd(list(a));
        waitForRow(a, "星河传媒");
        // the reply for a tab left while it loads is dropped
        a.findViewById(R.id.monthTypeTV).performClick();
        a.findViewById(R.id.newTypeTV).performClick();
        waitForRow(a, "博远医疗");
        Screens.idle(1000);
        assertFalse(rows(lv).contains("远航物流"));
        // clickRow finds only laid-out rows, so the list returns to its top first.
        lv.setSelection(0);
        Screens.idle(200);
        clickRow(list(a), "博远医疗");
        Activity detail = Screens.openStarted();
        assertTrue(detail instanceof RongZiDetailActivity);
        // The detail screen receives the event id as pid and shows its amount, shares and price.
        assertEquals("r01", detail.getIntent().getStringExtra("pid"));
        waitFor(detail, "12000.00 万元");
        assertTrue(Screens.shows(detail, "博远医疗831006") && Screens.shows(detail, "1000 万股") && Screens.shows(detail, "12.00 元/股"));
    }

    // ---- funds ----

    @Test
    public void fundsOfEachKind() {
        // Private, broker and public funds each list only their own kind.
        SanBanFundListActivity a = Screens.open(SanBanFundListActivity.class, null);
        waitForRow(a, "三板精选成长一号私募基金");
        assertFalse(rows(list(a).getRefreshableView()).contains("创新层优选证券投资基金"));
        a.findViewById(R.id.quanShangTV).performClick();
        waitForRow(a, "华信证券三板掘金集合资产管理计划");
        assertFalse(rows(list(a).getRefreshableView()).contains("三板精选成长一号私募基金"));
        a.findViewById(R.id.gongMuTV).performClick();
        waitForRow(a, "创新层优选证券投资基金");
        assertFalse(rows(list(a).getRefreshableView()).contains("华信证券三板掘金集合资产管理计划"));
        // the reply for a tab left while it loads is dropped
        a.findViewById(R.id.shiMuTV).performClick();
        a.findViewById(R.id.quanShangTV).performClick();
        waitForRow(a, "华信证券三板掘金集合资产管理计划");
        Screens.idle(1000);
        assertFalse(rows(list(a).getRefreshableView()).contains("三板精选成长一号私募基金"));
    }

    // ---- sponsoring brokers ----

    @Test
    public void sponsoringBrokersAndOneBrokersProfile() {
        // The grid's second cell must open that broker's detail screen with id QS002.
        ZhuBanQuanShangActivity a = Screens.open(ZhuBanQuanShangActivity.class, extras("tite", "主办券商"));
        waitFor(a, "南方联合证券");
        GridView grid = a.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Activity broker = Screens.openStarted();
        assertTrue(broker instanceof XinPiQuanShangDetailActivity);
        assertEquals("QS002", broker.getIntent().getStringExtra("id"));
        waitFor(broker, "丁磊");
        assertTrue(Screens.shows(broker, "东岳证券") && Screens.shows(broker, "白雪"));
        // quanShangTV switches the detail screen to the broker's company profile.
        broker.findViewById(R.id.quanShangTV).performClick();
        waitFor(broker, "东岳证券股份有限公司");
        assertTrue(Screens.shows(broker, "许文博"));
    }

    // ---- market makers ----

    @Test
    public void marketMakersWithCountsAndOneMakersStocks() {
        // Once the counts load, the header shows the number of makers, of stocks and their
        // average.
        ZuoShiShangActivity a = Screens.open(ZuoShiShangActivity.class, null);
        waitForRow(a, "北辰证券");
        Screens.waitUntil("maker counts", 15, () -> text(a, R.id.shuLiangTV).equals("4"));
        assertEquals("7", text(a, R.id.zhuanRangTV));
        assertEquals("1.86", text(a, R.id.pjShuLiangTV));
        clickRow(list(a), "东岳证券");
        Activity maker = Screens.openStarted();
        assertTrue(maker instanceof ZuoShiShangStockActivity);
        assertEquals("QS002", maker.getIntent().getStringExtra("code"));
        waitForRow(maker, "润田种业");
        assertTrue(rows(list(maker).getRefreshableView()).containsAll(Arrays.asList("博远医疗", "华晟科技", "1200000")));
        assertFalse(rows(list(maker).getRefreshableView()).contains("天衡股份"));
        Screens.waitUntil("stock counts", 15, () -> text(maker, R.id.shuLiangTV).equals("3"));
        assertEquals("2", text(maker, R.id.zhuanRangTV));
        // 0xfffd4040 and 0xff30ac30 are the opaque ARGB colours the maker rows use for rising and
        // falling.
        assertEquals(0xfffd4040, priceColour(maker, "博远医疗")); // rising: red
        // The maker list is still laid out under the opened screen, so a second maker can be
        // tapped from it.
        clickRow(list(a), "华信证券");
        Activity other = Screens.openStarted();
        waitForRow(other, "天衡股份");
        assertEquals(0xff30ac30, priceColour(other, "天衡股份")); // falling: green
        assertEquals(0xfffd4040, priceColour(other, "华晟科技"));
    }

    /** The colour of the price in the maker's row of the stock. */
    private static int priceColour(Activity maker, String name) {
        // Builds each row fresh, as rows() does, and takes the price colour from the first row
        // whose texts include the name.
        ListView lv = list(maker).getRefreshableView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (Screens.texts(row).contains(name)) {
                return ((TextView) row.findViewById(R.id.priceTV)).getCurrentTextColor();
            }
        }
        throw new AssertionError("no row " + name);
    }

    // ---- law and accounting firms ----

    @Test
    public void lawFirmsAndAccountingFirms() {
        // The shiWuSuo_TAG extra selects law firms or accounting firms, and each list excludes the
        // other kind.
        LvShiAndKuaiJiShiActivity law = Screens.open(LvShiAndKuaiJiShiActivity.class, extras("shiWuSuo_TAG", "律所"));
        waitForRow(law, "北京正衡律师事务所");
        assertFalse(rows(list(law).getRefreshableView()).contains("华南众信会计师事务所"));
        clickRow(list(law), "上海锦天律师事务所");
        // Tapping a firm starts the web page screen with that firm's page address and its name as
        // title.
        Intent page = started();
        assertEquals(XinpiCommonWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/h5/firm/law02.html"));
        assertEquals("上海锦天律师事务所", page.getStringExtra("title"));
        LvShiAndKuaiJiShiActivity acc = Screens.open(LvShiAndKuaiJiShiActivity.class, extras("shiWuSuo_TAG", "会计所"));
        waitForRow(acc, "华南众信会计师事务所");
        assertFalse(rows(list(acc).getRefreshableView()).contains("北京正衡律师事务所"));
    }

    // ---- tier standards, statistics, H5 pages ----

    @Test
    public void tierStandardsStatisticsAndH5Pages() {
        XsbFcbzActivity tiers = Screens.open(XsbFcbzActivity.class, null);
        waitFor(tiers, "创新层标准一");
        assertTrue(Screens.shows(tiers, "净利润≥2000万元；净资产收益率≥10%") && Screens.shows(tiers, "市值与流动性"));
        XinPiShiKuangTongJiActivity stats = Screens.open(XinPiShiKuangTongJiActivity.class, null);
        // Waits until the total reads as digits. The total must equal the market-making count plus
        // the agreement count.
        Screens.waitUntil("statistics", 15, () -> text(stats, R.id.gp_zgp).matches("\\d+"));
        assertEquals(Integer.parseInt(text(stats, R.id.gp_zgp)), Integer.parseInt(text(stats, R.id.zs_zszr1)) + Integer.parseInt(text(stats, R.id.xy_xyzr1)));
        // Each H5 page must load exactly the given address, show its title and serve a page with
        // that title in an h3.
        for (String[] h5 : new String[][]{{GZGS_URL, "股转公司"}, {QYXX_URL, "企业形象"}}) {
            XinpiCommonWebviewActivity web = Screens.open(XinpiCommonWebviewActivity.class, extras("url", h5[0], "title", h5[1]));
            assertEquals(h5[0], Shadows.shadowOf(first(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
            assertTrue(Screens.shows(web, h5[1]));
            assertTrue(Screens.page(h5[0]).contains("<h3>" + h5[1] + "</h3>"));
        }
    }
}
