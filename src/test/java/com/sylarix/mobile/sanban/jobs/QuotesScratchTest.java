package com.sylarix.mobile.sanban.jobs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import com.sylarix.mobile.base.widget.SegmentLayout;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.Screens;
import com.sylarix.mobile.sanban.SplashActivity;
import com.sylarix.mobile.sanban.activity.GeGuXiangQingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuotesScratchTest {
    static void seg(Activity a, int id, int i) {
        SegmentLayout s = a.findViewById(id);
        ((ViewGroup) s.getChildAt(0)).getChildAt(i).performClick();
    }
    @Test
    public void explore() {
        Screens.open(SplashActivity.class, null);
        Activity[] main = new Activity[1];
        Screens.waitUntil("home", 20, () -> (main[0] = Screens.openStarted()) != null);
        Bundle b = new Bundle(); b.putString("code", "430215.oc");
        Activity d = Screens.open(GeGuXiangQingActivity.class, b);
        Screens.idle(4000);
        System.out.println(Screens.texts(d));
        for (int i = 1; i < 5; i++) { seg(d, R.id.ggxq_bottom_segment, i); Screens.idle(2500); System.out.println(i + " " + Screens.texts(d.findViewById(R.id.ggxq_bottom_container))); }
        for (int i = 1; i < 4; i++) { seg(d, R.id.ggxq_chart_segment, i); Screens.idle(2500); System.out.println(i + " " + Screens.texts(d.findViewById(R.id.ggxq_chart_container))); }
    }
}
