package com.sylarix.mobile.sanban.jobs;

import android.app.Activity;
import com.sylarix.mobile.sanban.MainActivity;
import com.sylarix.mobile.sanban.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsScratchTest {
    @Test
    public void explore() {
        Activity main = Screens.open(MainActivity.class, null);
        Screens.idle(6000);
        System.out.println(Screens.texts(main));
    }
}
