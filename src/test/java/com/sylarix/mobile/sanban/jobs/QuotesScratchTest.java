package com.sylarix.mobile.sanban.jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuotesScratchTest {
    @Test
    public void one() throws Exception {
        QuotesJobsTest t = new QuotesJobsTest();
        t.newUser();
        String m = System.getProperty("only");
        QuotesJobsTest.class.getMethod(m).invoke(t);
    }
}
