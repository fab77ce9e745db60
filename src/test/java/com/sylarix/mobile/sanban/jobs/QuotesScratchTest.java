package com.sylarix.mobile.sanban.jobs;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.TabWidget;
import com.sylarix.mobile.sanban.MainActivity;
import com.sylarix.mobile.sanban.Screens;
import com.sylarix.mobile.sanban.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuotesScratchTest {
    @Test
    public void explore() throws Exception {
        Screens.open(SplashActivity.class, null);
        Activity[] main = new Activity[1];
        Screens.waitUntil("home", 20, () -> (main[0] = Screens.openStarted()) != null);
        MainActivity home = (MainActivity) main[0];
        org.robolectric.shadows.ShadowLog.stream = System.out;
        TabWidget tabs = main[0].findViewById(android.R.id.tabs);
        tabs.getChildTabViewAt(1).performClick();
        Screens.idle(3000);
        android.widget.TextView p = home.findViewById(com.sylarix.mobile.sanban.R.id.sbzs_tv_price);
        p.setText("x");
        System.out.println("SET X");
        Object frag = home.getCurrentTabFragment();
        java.lang.reflect.Field a = com.sylarix.mobile.base.app.GXBaseRequestFragment.class.getDeclaredField("mAutoRefreshUtils"); a.setAccessible(true);
        Object u = a.get(frag);
        java.lang.reflect.Field l = com.sylarix.mobile.base.http.RequestAutoRefreshUtils.class.getDeclaredField("mAutoRefreshListener"); l.setAccessible(true);
        final com.sylarix.mobile.base.http.RequestAutoRefreshListener orig = (com.sylarix.mobile.base.http.RequestAutoRefreshListener) l.get(u);
        l.set(u, new com.sylarix.mobile.base.http.RequestAutoRefreshListener() {
            public boolean isExcludeRequest(int x, int y) { return orig.isExcludeRequest(x, y); }
            public void onRequestSuccess(int id, com.sylarix.mobile.base.http.Response r) { System.out.println("OK " + id + " " + r.getData()); try { orig.onRequestSuccess(id, r); } catch (Throwable t) { t.printStackTrace(System.out); } }
            public void onRequestFailure(int id, com.sylarix.mobile.base.http.Response r) { System.out.println("FAIL " + id + " " + r.getCode()); orig.onRequestFailure(id, r); }
        });
        for (int i = 0; i < 8; i++) { Screens.idle(1000); System.out.println("Q " + p.getText()); }
    }
}
