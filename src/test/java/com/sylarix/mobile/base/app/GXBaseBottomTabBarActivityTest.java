/*
 * Robolectric test of the bottom tab activity base. A two-tab subclass and its fragments log their
 * callbacks into one shared list. The test clicks between the tabs to check that switching hides
 * and shows fragments and does not create them again.
 */
package com.sylarix.mobile.base.app;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabWidget;

import com.sylarix.mobile.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GXBaseBottomTabBarActivityTest {

    /**
     * The list is static so that fragments created by the framework can reach it; it is cleared at
     * the start of the test because it outlives each run.
     */
    static final List<String> events = new ArrayList<String>();

    public static class TabFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Logs the fragment's tag and the argument set by withArg, which shows which tab item
            // built it.
            events.add("create " + getTag() + " " + getArguments().getString("k"));
            return new FrameLayout(getContext());
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            events.add((hidden ? "hide " : "show ") + getTag());
        }
    }

    public static class TabActivity extends GXBaseBottomTabBarActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.GXBaseTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected List<BottomTabProvider> buildBottomTabs() {
            return Arrays.<BottomTabProvider>asList(
                    new BottomTabItem("news").withIcon(R.drawable.indicator_normal).withCls(TabFragment.class).withArg("k", "1"),
                    new BottomTabItem("me").withIcon(R.drawable.indicator_normal).withCls(TabFragment.class).withArg("k", "2"));
        }

        @Override
        public void onTabChanged(String tabId) {
            events.add("tab " + tabId);
        }
    }

    @Test
    public void tabsAreHiddenAndShownNotRecreated() {
        events.clear();
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("news", activity.getCurrentTabFragment().getTag());

        tabs.getChildTabViewAt(1).performClick();
        // Runs queued main-thread work so that the click's fragment transaction is done before the
        // next click.
        ShadowLooper.idleMainLooper();
        tabs.getChildTabViewAt(0).performClick();
        ShadowLooper.idleMainLooper();

        // Only the first visit to a tab creates its fragment, so returning to news logs show news
        // rather than a second create. Each tab event comes before the hide of the previous tab.
        assertEquals(Arrays.asList("create news 1", "tab me", "hide news", "create me 2", "tab news", "hide me", "show news"), events);
        assertEquals("news", activity.getCurrentTabTag());
        assertTrue(activity.getCurrentTabFragment().isVisible());
        assertTrue(tabs.getChildTabViewAt(0).isSelected());
    }
}
