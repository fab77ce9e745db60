package com.sylarix.mobile.sanban.jobs;

import android.app.Activity;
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
    public void explore() {
        Screens.open(SplashActivity.class, null);
        Activity[] main = new Activity[1];
        Screens.waitUntil("home", 20, () -> (main[0] = Screens.openStarted()) != null);
        TabWidget tabs = main[0].findViewById(android.R.id.tabs);
        tabs.getChildTabViewAt(1).performClick();
        Screens.idle(4000);
        System.out.println(Screens.texts(main[0]));
        tabs.getChildTabViewAt(2).performClick();
        Screens.idle(3000);
        System.out.println(Screens.texts(main[0]));
    }
}
