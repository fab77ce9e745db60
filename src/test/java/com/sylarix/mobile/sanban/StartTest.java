/*
 * Drives the app launch under Robolectric. It opens SplashActivity, polls until another activity
 * has been started, and checks that the splash is finishing, that the new screen is MainActivity,
 * and that a known stock is now in the local stock table. It then switches the home screen to each
 * of five tags and checks that a fragment of the matching class is current and visible.
 */
package com.sylarix.mobile.sanban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.sylarix.mobile.sanban.db.DBStockListUtils;
import com.sylarix.mobile.sanban.fragment.FragmentTag;
import com.sylarix.mobile.sanban.fragment.MarketFragment;
import com.sylarix.mobile.sanban.fragment.MeFragment;
import com.sylarix.mobile.sanban.fragment.MyStockFragment;
import com.sylarix.mobile.sanban.fragment.NewsFragment;
import com.sylarix.mobile.sanban.fragment.QuotationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher fills the Stock table from the server and opens the five-tab home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * JUnit applies this rule around the test method.
     */
    @org.junit.Rule
    public final Screens.CloseActivities closeActivities = new Screens.CloseActivities();

    @Test
    public void launcherFillsStockTableAndOpensTheFiveTabs() {
        Activity splash = Screens.open(SplashActivity.class, null);
        // A one-element array is used because the lambda below cannot assign a local variable, so
        // the activity it finds is stored here.
        Activity[] main = new Activity[1];
        // The condition both polls and records the activity, so main[0] is set once the wait ends.
        Screens.waitUntil("the home screen", 20, () -> (main[0] = Screens.openStarted()) != null);
        assertTrue(splash.isFinishing());
        assertTrue(main[0] instanceof MainActivity);
        // A lookup by full code returns a single Stock, or null when the code is not in the table.
        Stock stock = DBStockListUtils.getInstance().search("430101.oc");
        assertNotNull("stock list saved", stock);
        assertEquals("华晟科技", stock.getName());

        MainActivity home = (MainActivity) main[0];
        // tags and fragments are parallel arrays, so index i of one must match index i of the
        // other.
        String[] tags = {FragmentTag.QUOTATION, FragmentTag.MYSTOCK, FragmentTag.MARKET, FragmentTag.ME, FragmentTag.NEWS};
        Class<?>[] fragments = {QuotationFragment.class, MyStockFragment.class, MarketFragment.class, MeFragment.class,
                NewsFragment.class};
        // The news tab is current before any switch is made.
        assertTrue(home.getCurrentTabFragment() instanceof NewsFragment);
        for (int i = 0; i < tags.length; i++) {
            home.setCurrentTabByTag(tags[i]);
            // Lets the tab switch settle before visibility is read.
            Screens.idle(300);
            Fragment shown = home.getCurrentTabFragment();
            // The tag is the failure message, so a failing case names its tab.
            assertTrue(tags[i], fragments[i].isInstance(shown) && shown.isVisible());
        }
    }
}
