/*
 * Exercises the database helper singletons against a database set up on the Robolectric
 * application. Before each test, every helper's static instance field is cleared by reflection and
 * the session helper is set up again, so getInstance creates fresh objects. The tests cover the
 * default watchlist and its ordering, stock-list search by code, spelling or name, updates keyed
 * by code, and the recent-stock history.
 */
package com.sylarix.mobile.sanban.db;

import com.google.gson.Gson;
import com.sylarix.mobile.base.app.GXBaseApplication;
import com.sylarix.mobile.sanban.MyStock;
import com.sylarix.mobile.sanban.RecentStock;
import com.sylarix.mobile.sanban.Stock;
import com.sylarix.mobile.sanban.model.StockList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = GXBaseApplication.class)
public class DBUtilsTest {

    /**
     * The last row has three fields against seven headers. 430003.oc has flag 0, so search hides
     * it.
     */
    private static final String STOCKS = "{\"timestamp\":\"1\","
            + "\"thead\":[\"flag\",\"marketcode\",\"stockcode\",\"stockname\",\"spell\",\"xxzrlx\",\"xxzsssl\"],"
            + "\"tbody\":[[\"1\",\"oc\",\"430719.oc\",\"九鼎投资\",\"JDTZ\",\"M\",\"5\"],"
            + "[\"1\",\"oc\",\"832168.oc\",\"中科招商\",\"ZKZS\",\"T\",\"0\"],"
            + "[\"1\",\"oc\",\"430002.oc\",\"中科软\",\"ZKR\",\"T\",\"0\"],"
            + "[\"0\",\"oc\",\"430003.oc\",\"北京时代\",\"BJSD\",\"T\",\"0\"],"
            + "[\"1\",\"oc\",\"broken row\"]]}";

    @Before
    public void setUp() throws Exception {
        // The instance fields are nulled first so each getInstance call below builds a new helper,
        // and the session is then set up before any other helper uses it.
        for (Class<?> cls : Arrays.asList(DBDaoSessionUtils.class, DBMyStockUtils.class, DBStockListUtils.class, DBRecentStockUtils.class)) {
            Field field = cls.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        DBDaoSessionUtils.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * Keeps list order so the assertions also check ordering.
     */
    private static List<String> codes(List<? extends Stock> stocks) {
        List<String> codes = new ArrayList<String>();
        for (Stock s : stocks) {
            codes.add(s.getCode());
        }
        return codes;
    }

    private static void saveStockList() {
        // Gson maps the thead/tbody table to Stock objects through StockList.
        List<Stock> stocks = new Gson().fromJson(STOCKS, StockList.class).getStocks();
        assertEquals(4, stocks.size()); // 列数不符的行被跳过
        DBStockListUtils.getInstance().saveAll(stocks);
    }

    @Test
    public void watchlistStartsWithTheDefaultsOnlyOnce() {
        DBMyStockUtils utils = DBMyStockUtils.getInstance();
        // The first read of an empty watchlist yields the two default codes. After deleteAll they
        // do not return.
        assertEquals(Arrays.asList("430719.oc", "832168.oc"), codes(utils.loadAll()));
        assertTrue(utils.has("832168.oc"));

        utils.deleteAll();
        assertTrue(utils.loadAll().isEmpty());
        // An empty watchlist gives null from loadAllMap, not an empty list.
        assertNull(utils.loadAllMap());
    }

    @Test
    public void watchlistKeepsTheSavedOrderAndAddsToTheFront() {
        DBMyStockUtils utils = DBMyStockUtils.getInstance();
        utils.loadAll(); // 首次读取时写入默认自选股
        // saveAll stores the codes in the order given, and loadAll returns them in that order.
        utils.saveAll(Arrays.asList(new Stock(null, "b.oc", "B"), new Stock(null, "a.oc", "A"), new Stock(null, "c.oc", "C")));
        assertEquals(Arrays.asList("b.oc", "a.oc", "c.oc"), codes(utils.loadAll()));

        // saveStock returns true for a new code and false for one already present. A new code goes
        // to the front and gets id 1.
        assertTrue(utils.saveStock(new Stock(null, "d.oc", "D")));
        assertFalse(utils.saveStock(new Stock(null, "a.oc", "A")));
        List<MyStock> all = utils.loadAll();
        assertEquals(Arrays.asList("d.oc", "b.oc", "a.oc", "c.oc"), codes(all));
        assertEquals(Long.valueOf(1), all.get(0).getId());

        // loadAllMap gives one map per stock with "code" and "name" keys, in watchlist order.
        Map<String, String> first = utils.loadAllMap().get(0);
        assertEquals("d.oc", first.get("code"));
        assertEquals("D", first.get("name"));
    }

    @Test
    public void searchByCodePinyinOrNamePrefixAmongListedStocks() {
        saveStockList();
        DBStockListUtils utils = DBStockListUtils.getInstance();
        // The prefix "430" matches 430002 and 430719 but not the flag-0 430003. Results come back
        // in code order, and a limit of 1 keeps only the first.
        assertEquals(Arrays.asList("430002.oc", "430719.oc"), codes(utils.search("430", 20)));
        assertEquals(Arrays.asList("430002.oc"), codes(utils.search("430", 1)));
        // Lower-case "jd" matches the spelling JDTZ, so spelling matches ignore case.
        assertEquals(Arrays.asList("430719.oc"), codes(utils.search("jd", 20)));
        assertEquals(Arrays.asList("430002.oc", "832168.oc"), codes(utils.search("中科", 20)));
        assertTrue(utils.search("北京", 20).isEmpty()); // flag为0的不出现

        // The trade type is the xxzrlx column, and getZsssl returns the xxzsssl column as an
        // Integer.
        assertEquals("M", utils.getTradeType("430719.oc"));
        assertEquals(Integer.valueOf(5), utils.search("430719.oc").getZsssl());
        assertNull(utils.search("999999.oc"));
        // searchAll keeps the order of the codes asked for and drops codes that are not found.
        assertEquals(Arrays.asList("832168.oc", "430719.oc"), codes(utils.searchAll(Arrays.asList("832168.oc", "nope", "430719.oc"))));
    }

    @Test
    public void savingTheListAgainUpdatesByCode() {
        saveStockList();
        Stock renamed = new Stock(null, "430719.oc", "九鼎集团");
        // Flag "1" keeps the row visible to search after the save.
        renamed.setFlag("1");
        DBStockListUtils.getInstance().saveAll(Arrays.asList(renamed));
        // There is still one match for "4307", so the save updated the existing row instead of
        // adding a second one.
        assertEquals(1, DBStockListUtils.getInstance().search("4307", 20).size());
        assertEquals("九鼎集团", DBStockListUtils.getInstance().search("430719.oc").getName());
    }

    @Test
    public void recentStocksAreKeptOnceInOrder() {
        DBRecentStockUtils utils = DBRecentStockUtils.getInstance();
        utils.save(new Stock(null, "b.oc", "B"));
        utils.save(new Stock(null, "a.oc", "A"));
        // Saving b again does not add a duplicate. The list is newest first, so b leads and a
        // follows.
        utils.save(new Stock(null, "b.oc", "B"));
        List<RecentStock> recent = utils.loadAll();
        assertEquals(Arrays.asList("b.oc", "a.oc"), codes(recent));
        assertEquals("A", recent.get(1).getName());

        utils.delAll();
        assertTrue(utils.loadAll().isEmpty());
    }
}
