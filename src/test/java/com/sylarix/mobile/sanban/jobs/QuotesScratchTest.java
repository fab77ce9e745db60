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
        for (int i = 0; i < 8; i++) { Screens.idle(1000); System.out.println("Q " + p.getText()); }
    }
}
