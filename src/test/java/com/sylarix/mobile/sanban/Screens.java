package com.sylarix.mobile.sanban;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test helper: drives the app's screens as Android would, with the main looper run while replies come in. */
public final class Screens {

    private Screens() {
    }

    /**
     * Rule: when a test ends, the activities it left open are paused, stopped and destroyed and their windows removed,
     * as Android does when their task goes, so that their refresh timers and pending frames don't run into the next test.
     */
    public static final class CloseActivities extends ExternalResource {
        private final Map<Activity, Integer> open = new LinkedHashMap<>(); // 1 created, 2 started, 3 resumed
        private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { open.put(a, 1); }
            public void onActivityStarted(Activity a) { open.put(a, 2); }
            public void onActivityResumed(Activity a) { open.put(a, 3); }
            public void onActivityPaused(Activity a) { open.put(a, 2); }
            public void onActivityStopped(Activity a) { open.put(a, 1); }
            public void onActivityDestroyed(Activity a) { open.remove(a); }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        };

        @Override
        protected void before() {
            RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(callbacks);
        }

        @Override
        protected void after() {
            Instrumentation host = InstrumentationRegistry.getInstrumentation();
            List<Activity> activities = new ArrayList<>(open.keySet());
            Collections.reverse(activities);
            for (Activity a : activities) {
                try {
                    if (open.get(a) == 3) {
                        host.callActivityOnPause(a);
                    }
                    if (open.get(a) >= 2) {
                        host.callActivityOnStop(a);
                    }
                    host.callActivityOnDestroy(a);
                    a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
                } catch (RuntimeException e) {
                    // the activity was closing already
                }
            }
            RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(callbacks);
        }
    }

    public static <T extends Activity> T open(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the activity that the app asked for last, as Android would; null when it asked for none. */
    public static Activity openStarted() {
        Intent next = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after the given seconds. */
    public static void waitUntil(String what, int seconds, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while (replies that may come in). */
    public static void idle(int millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The page at the address as a web view of the app gets it from the server. */
    public static String page(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(url, e);
        }
    }

    /** The texts of the shown TextViews under a view. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The text of the TextView with the id under a view, or in an activity. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Types the text into the EditText with the id. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static boolean shows(Activity activity, String text) {
        for (String t : texts(activity)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A finger's path on a view: down at the first point, moves, up at the last. */
    public static void touch(View v, int... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, xy[i], xy[i + 1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        idle(100);
    }

    /** Pulls a pull-to-refresh view down from its top and lets go. */
    public static void pull(View ptr) {
        touch(ptr, 50, 20, 50, 60, 50, 120, 50, 400, 50, 800, 50, 800);
    }
}
