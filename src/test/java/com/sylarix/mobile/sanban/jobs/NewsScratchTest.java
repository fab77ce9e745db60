package com.sylarix.mobile.sanban.jobs;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.support.v4.view.ViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylarix.mobile.sanban.MainActivity;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class NewsScratchTest {
    static void drag(View v, float x, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 40; i++)
            { boolean r = v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 40, 0));
              if (v instanceof PullToRefreshListView) System.out.println("move " + r + " " + ((PullToRefreshListView) v).getState() + " sy " + v.getScrollY()); }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y1, 0));
    }
    @Test
    public void explore() {
        Activity main = Screens.open(MainActivity.class, null);
        Screens.idle(4000);
        ViewPager vp = main.findViewById(R.id.mViewPager);
        View page = vp.getChildAt(0);
        PullToRefreshListView ptr = null;
        for (int i = 0; i < vp.getChildCount(); i++) System.out.println("child " + vp.getChildAt(i));
        ptr = (PullToRefreshListView) main.findViewById(R.id.pull_refresh_list);
        ListView lv = ptr.getRefreshableView();
        System.out.println("count " + lv.getCount() + " headers " + lv.getHeaderViewsCount() + " h=" + lv.getHeight());
        System.out.println(Screens.texts(ptr));
        drag(lv, 100, 1500, 200);
        Screens.idle(3000);
        System.out.println("after drag count " + lv.getCount());
        lv.setSelection(0); Screens.idle(300);
        System.out.println("first visible " + lv.getFirstVisiblePosition() + " top " + lv.getChildAt(0).getTop() + " ptrScroll " + ptr.getScrollY() + " mode " + ptr.getMode());
        drag(ptr, 100, 100, 600);
        System.out.println("right after pull refreshing " + ptr.isRefreshing() + " state " + ptr.getState());
        Screens.idle(3000);
        System.out.println("after pull count " + lv.getCount() + " refreshing " + ptr.isRefreshing());
    }
}
