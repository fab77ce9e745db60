package com.sylarix.mobile.sanban.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.sylarix.mobile.sanban.MainActivity;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.Screens;
import com.sylarix.mobile.sanban.SplashActivity;
import com.sylarix.mobile.sanban.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.sanban.activity.NewsDetailActivity;
import com.sylarix.mobile.sanban.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.sanban.activity.SpecialNewsListActivity;
import com.sylarix.mobile.sanban.activity.XinpiCommonWebviewActivity;
import com.sylarix.mobile.sanban.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

/** The app opened from outside, by a push notification or a WeChat message. */
@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {

    @org.junit.Rule
    public final Screens.CloseActivities closeActivities = new Screens.CloseActivities();

    /** Each kind of push opens its screen with its id or URL; through SplashActivity when the app is not running. */
    @Test
    public void pushNotificationOpened() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task)); // the app is running

        NewsDetailActivity article = (NewsDetailActivity) open(push("{\"type\":\"article\",\"newsId\":\"n1001\"}"), NewsDetailActivity.class, "id", "n1001");
        WebView page = article.findViewById(R.id.newsDetail);
        Screens.waitUntil("article", 15, () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("新三板分层管理办法修订稿公开征求意见"));

        String url = "http://m.newsapp.example/h5/qa-suitability.html";
        Activity h5 = open(push("{\"type\":\"h5\",\"url\":\"" + url + "\"}"), XinpiCommonWebviewActivity.class, "url", url);
        assertEquals(url, shadowOf(((PullToRefreshWebView) h5.findViewById(R.id.pull_refresh_webview)).getRefreshableView()).getLastLoadedUrl());

        String pdf = "http://apis.market-data.example/files/notice.pdf"; // an attachment opens like an H5 page
        assertEquals(pdf, open(push("{\"type\":\"file\",\"url\":\"" + pdf + "\"}"), XinpiCommonWebviewActivity.class, "url", pdf).getIntent().getStringExtra("url"));

        Activity special = open(push("{\"type\":\"special\",\"newsId\":\"s01\"}"), SpecialNewsListActivity.class, "id", "s01");
        Screens.waitUntil("special", 15, () -> Screens.shows(special, "从分层到转板，回顾三年来的制度变化与市场表现。"));

        push("{\"type\":\"live\"}"); // no live id: nothing opens
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // not running: SplashActivity first, then the main screen and the live room
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.emptyList());
        Activity splash = open(push("{\"type\":\"live\",\"liveId\":\"zb2026121801\"}"), SplashActivity.class, "zbid", "zb2026121801");
        Screens.waitUntil("splash", 15, splash::isFinishing);
        Intent live = next(); // the last asked for, after the main screen
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        Activity room = open(live, SanBanLiveDetailActivity.class, "zbid", "zb2026121801");
        Screens.waitUntil("live room", 15, () -> Screens.shows(room, "博远医疗定向发行路演"));
    }

    /** A WeChat message carrying a stock opens SplashActivity, then that stock's detail page. */
    @Test
    @Config(instrumentedPackages = "com.tencent.mm.opensdk") // its classes come without stack map frames: instrumenting adds them
    public void weChatMessageOpensStock() {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        WXAppExtendObject stock = new WXAppExtendObject();
        stock.extInfo = "华晟科技,430101.oc";
        req.message = new WXMediaMessage(stock);
        req.transaction = "show" + System.nanoTime();
        Bundle b = new Bundle();
        req.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args(); // as WeChat sends it to the app's entry activity
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendreq?appid=wx";
        args.bundle = b;
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));

        Activity wx = open(next(), WXEntryActivity.class, null, null);
        assertTrue(wx.isFinishing());
        Activity splash = open(next(), SplashActivity.class, "code", "430101.oc");
        Screens.waitUntil("splash", 15, splash::isFinishing);
        Intent quote = next(); // the last asked for, after the main screen
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        Activity detail = open(quote, GeGuXiangQingActivity.class, "name", "华晟科技");
        Screens.waitUntil("quote", 15, () -> Screens.shows(detail, "12.76")); // its last price on the server
    }

    /** Sends the push service's broadcast for an opened notification; returns the screen the app asked for. */
    static Intent push(String extra) {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        shadowOf(Looper.getMainLooper()).idle();
        return next();
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Checks the intent is for this screen with this extra, and opens it as Android would. */
    static Activity open(Intent intent, Class<? extends Activity> screen, String key, String value) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (key != null) assertEquals(value, intent.getStringExtra(key));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
