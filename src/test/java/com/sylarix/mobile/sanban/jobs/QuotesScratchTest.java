package com.sylarix.mobile.sanban.jobs;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.TabWidget;
import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.RequestAutoRefreshUtils;
import com.sylarix.mobile.sanban.MainActivity;
import com.sylarix.mobile.sanban.Screens;
import com.sylarix.mobile.sanban.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class QuotesScratchTest {
    static String st(Object f) throws Exception {
        Field a = GXBaseRequestFragment.class.getDeclaredField("mAutoRefreshUtils"); a.setAccessible(true);
        Object u = a.get(f); if (u == null) return "null";
        Field r = RequestAutoRefreshUtils.class.getDeclaredField("isTimerRunning"); r.setAccessible(true);
        Field q = RequestAutoRefreshUtils.class.getDeclaredField("mRequests"); q.setAccessible(true);
        return r.get(u) + " " + q.get(u);
    }
    @Test
    public void explore() throws Exception {
        Screens.open(SplashActivity.class, null);
        Activity[] main = new Activity[1];
        Screens.waitUntil("home", 20, () -> (main[0] = Screens.openStarted()) != null);
        MainActivity home = (MainActivity) main[0];
        TabWidget tabs = main[0].findViewById(android.R.id.tabs);
        tabs.getChildTabViewAt(1).performClick();
        Screens.idle(3000);
        Fragment q = home.getCurrentTabFragment();
        System.out.println("Q " + q.isVisible() + " " + st(q));
        for (Fragment c : q.getChildFragmentManager().getFragments()) System.out.println(c + " " + st(c));
    }
}
