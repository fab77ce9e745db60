package com.sylarix.mobile.sanban.jobs;

import com.sylarix.mobile.sanban.Screens;
import com.sylarix.mobile.sanban.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.sanban.fragment.XianChangZhiBoFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveScratchTest {
    @Test
    public void rooms() {
        for (String z : new String[]{"zb2026121501", "zb2026122101"}) {
            SanBanLiveDetailActivity room = Screens.open(SanBanLiveDetailActivity.class, LiveJobsTest.zbid(z));
            Screens.idle(3000);
            System.out.println(z + " " + Screens.texts(room));
            System.out.println(LiveJobsTest.current(room));
            if (LiveJobsTest.current(room) instanceof XianChangZhiBoFragment) System.out.println(LiveJobsTest.texts(LiveJobsTest.items((XianChangZhiBoFragment) LiveJobsTest.current(room))));
            for (String t : new String[]{"评论", "课程", "直播"}) {
                System.out.println(t + " -> " + LiveJobsTest.tab(room, t));
                Screens.idle(1500);
                if (LiveJobsTest.current(room) instanceof XianChangZhiBoFragment) System.out.println(LiveJobsTest.texts(LiveJobsTest.items((XianChangZhiBoFragment) LiveJobsTest.current(room))));
            }
        }
    }
}
