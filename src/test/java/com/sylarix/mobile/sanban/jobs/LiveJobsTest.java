package com.sylarix.mobile.sanban.jobs;

import android.os.Bundle;

import com.sylarix.mobile.sanban.Screens;
import com.sylarix.mobile.sanban.activity.SanBanLiveDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

    @Test
    public void watch() {
        Bundle b = new Bundle();
        b.putString("zbid", "zb2026121801");
        SanBanLiveDetailActivity a = Screens.open(SanBanLiveDetailActivity.class, b);
        Screens.idle(4000);
        System.out.println(Screens.texts(a));
    }
}
