/*
 * Exercises the Me tab's screens under Robolectric against the server, also reading the SMS log it
 * appends to. Most tests first register a new user so the Me tab lists its rows. Screens are
 * reached by clicking rows and taking the next started intent, or by building activities with
 * ActivityController so a caller can be paused and resumed around a child screen. Results that
 * arrive asynchronously are awaited by polling toasts, texts or the state held in UserAuthUtils.
 * Registration and the static reset in setUp keep tests from seeing one another's users.
 */
package com.sylarix.mobile.sanban.jobs;

import static com.sylarix.mobile.sanban.Screens.text;
import static com.sylarix.mobile.sanban.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.sanban.MainActivity;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.Screens;
import com.sylarix.mobile.sanban.activity.AboutActivity;
import com.sylarix.mobile.sanban.activity.ActivityService;
import com.sylarix.mobile.sanban.activity.CheckVipActivity;
import com.sylarix.mobile.sanban.activity.CollectNewsActivity;
import com.sylarix.mobile.sanban.activity.FeedBackActivity;
import com.sylarix.mobile.sanban.activity.HistoryPushActiivty;
import com.sylarix.mobile.sanban.activity.MyAccountActivity;
import com.sylarix.mobile.sanban.activity.MyLiveActivity;
import com.sylarix.mobile.sanban.activity.NewsDetailActivity;
import com.sylarix.mobile.sanban.activity.RefreshRateSetActivity;
import com.sylarix.mobile.sanban.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.sanban.activity.SettingActivity;
import com.sylarix.mobile.sanban.activity.UserRegisterActivity;
import com.sylarix.mobile.sanban.activity.ZhiShuXiangQingActivity;
import com.sylarix.mobile.sanban.fragment.MeFragment;
import com.sylarix.mobile.sanban.utils.FileUtils;
import com.sylarix.mobile.sanban.utils.PushUtil;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.jpush.android.api.JPushInterface;

/** The Me tab's screens (VIP, my lives, third-party sign-in, avatar, collections, settings, push history, feedback, service, about). */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /**
     * JUnit applies this Screens rule around every test in the class.
     */
    @org.junit.Rule
    public final Screens.CloseActivities closeActivities = new Screens.CloseActivities();

    /** A live guest's mobile in the server's lives.json (白雪, live zb2026122101). */
    private static final String GUEST_MOBILE = "13900000041";

    /**
     * Set before each test and used for its shadow (started intents, popups) and for preferences.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserAuthUtils.initUserInfo(app); // static state of an earlier test: the fresh preferences hold no user
    }

    /** A mobile that is no guest is refused; the guest's SMS code makes the new user VIP, and 我的直播 lists the guest's live → its room. */
    @Test
    public void vipVerificationThenMyLives() throws Exception {
        register();
        // The account screen is paused and stopped while the VIP screen runs, then restarted so it
        // reads the new VIP state.
        ActivityController<MyAccountActivity> account = Robolectric.buildActivity(MyAccountActivity.class).setup();
        account.get().findViewById(R.id.vipRel).performClick();
        account.pause().stop();
        CheckVipActivity vip = (CheckVipActivity) Screens.openStarted();
        type(vip, R.id.inputPhoneEt, "13912345678");
        vip.findViewById(R.id.getCodeTv).performClick();
        waitToast("该手机号不是直播嘉宾");

        // File.length() is 0 for a missing file. Recording the log's length before the request
        // makes smsCode read only lines written after it.
        long smsFrom = new java.io.File(SMS_LOG).length();
        type(vip, R.id.inputPhoneEt, GUEST_MOBILE);
        vip.findViewById(R.id.getCodeTv).performClick();
        String[] code = new String[1];
        // The one-element array lets the polling lambda keep the code it found.
        Screens.waitUntil("the VIP code", 20, () -> (code[0] = smsCode(smsFrom, GUEST_MOBILE, "VIP认证")) != null);
        type(vip, R.id.codeET, code[0]);
        vip.findViewById(R.id.commiteBtn).performClick();
        // A successful check finishes the VIP screen, and the stored VIP flag must read "1".
        Screens.waitUntil("VIP verified", 20, vip::isFinishing);
        assertEquals("1", UserAuthUtils.getVip(app));

        account.restart().resume(); // the VIP card itself is AccountJobsTest's (accountPageVipCardAndLogOut)
        account.get().findViewById(R.id.vipMessagesRel).performClick();
        MyLiveActivity lives = (MyLiveActivity) Screens.openStarted();
        Screens.waitUntil("my lives", 20, () -> Screens.shows(lives, "讲解投资者准入条件"));
        clickRow(lives, "讲解投资者准入条件");
        // Tapping the guest's live starts the room with that live's zbid.
        Intent room = shadowOf(app).getNextStartedActivity();
        assertEquals(SanBanLiveDetailActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("zb2026122101", room.getStringExtra("zbid"));
    }

    /** The sign-in stand-in fails; the Me tab says so and stays logged out. */
    @Test
    public void thirdPartySignInFailsAndStaysLoggedOut() {
        // Tapping the third-party sign-in ends in a failure toast, while the login row and the
        // login label stay as for a logged-out user.
        View me = meTab().getView();
        me.findViewById(R.id.weiXinShare).performClick();
        waitToast("第三方登录失败");
        assertFalse(UserAuthUtils.isUserLogin(app));
        assertEquals(View.VISIBLE, me.findViewById(R.id.loginModeLinear).getVisibility());
        assertEquals(app.getString(R.string.action_login), text(me, R.id.me_header_tv));
    }

    /** Avatar → 从相册选择 → crop → uploaded; the app stores the server's URL, which serves the picture sent. */
    @Test
    public void changeAvatarFromGallery() throws Exception {
        // Flow: the photo item in the popup starts a GET_CONTENT request for a result; feeding
        // back a content Uri must start a CROP request for that same Uri. The crop result carries
        // a 320x320 bitmap under "data", which the app uploads.
        register();
        MeFragment me = meTab();
        me.getView().findViewById(R.id.me_header_iv).performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        ShadowActivity main = shadowOf(me.getActivity());
        ShadowActivity.IntentForResult pick = main.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        main.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = main.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        main.receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
        waitToast("头像上传成功");
        String url = UserAuthUtils.getAvatar(app);
        assertTrue(url, url.contains("://passport.app.example/files/"));
        // Compares the avatar file written on the device with the bytes the stored URL now serves.
        try (InputStream in = new URL(url).openStream()) { // the server keeps the uploaded picture
            assertTrue(Arrays.equals(Files.readAllBytes(FileUtils.getAvantarFile().toPath()), in.readAllBytes()));
        }
    }

    /** Two articles collected from their pages show in 我的收藏; one deleted is gone there and on the server. */
    @Test
    public void collectedArticlesDeleteOne() {
        register();
        collect("n1004", "收藏成功");
        collect("n1005", "收藏成功");
        CollectNewsActivity list = (CollectNewsActivity) fromMeTab(R.string.action_collect);
        Screens.waitUntil("the collections", 20, () -> Screens.shows(list, "华晟科技半年报") && Screens.shows(list, "股转系统优化做市商评价指标"));
        rowWith(list, "华晟科技半年报").findViewById(R.id.edit_mystock_list_item_del).performClick();
        waitToast("已取消收藏");
        Screens.waitUntil("the row gone", 5, () -> !Screens.shows(list, "华晟科技半年报"));
        CollectNewsActivity again = Screens.open(CollectNewsActivity.class, null); // the server's list now
        Screens.waitUntil("the collections", 20, () -> Screens.shows(again, "股转系统优化做市商评价指标"));
        assertFalse(Screens.shows(again, "华晟科技半年报"));
        collect("n1005", "已取消收藏"); // the last one taken back on its page: the list pulled down comes back empty
        Screens.pull(again.findViewById(R.id.pull_refresh_list));
        Screens.waitUntil("the emptied list", 20, () -> !Screens.shows(again, "股转系统优化做市商评价指标"));
    }

    /** Clearing the cache empties it; the push switch sets the push tags; the refresh rate chosen shows on return and drives the quote pages. */
    @Test
    public void settingsCacheSwitchAndRefreshRate() throws Exception {
        // 3 * 1024 * 1024 / 2 = 1,572,864 bytes saved in the image loader's disk cache, so the
        // cache size cannot start with 0.00 before clearing.
        byte[] picture = new byte[3 * 1024 * 1024 / 2];
        ImageLoader.getInstance().getDiskCache().getDirectory().mkdirs(); // the loader keeps the first test's folder
        ImageLoader.getInstance().getDiskCache().save("http://apis.service.example/big.jpg", new ByteArrayInputStream(picture), null);
        register();
        click(rowWith(meTab().getView(), app.getString(R.string.action_setting)));
        ActivityController<SettingActivity> settings = openStarted(SettingActivity.class);
        SettingActivity s = settings.get();
        assertFalse(text(s, R.id.cacheSize).startsWith("0.00"));
        s.findViewById(R.id.cleanCache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("缓存已清除");
        assertEquals("0.00MB", text(s, R.id.cacheSize));

        // Turning the push switch off empties the push tags; turning it back on restores the
        // single news tag.
        assertEquals(Collections.singleton("news"), JPushInterface.getTags()); // on by default, news for everyone
        s.findViewById(R.id.pushSetSB).performClick();
        assertFalse(PushUtil.getPushSet(s));
        assertTrue(JPushInterface.getTags().isEmpty());
        s.findViewById(R.id.pushSetSB).performClick();
        assertEquals(Collections.singleton("news"), JPushInterface.getTags());

        assertEquals("5秒", text(s, R.id.rateValue));
        s.findViewById(R.id.refreshRate).performClick();
        // Settings is paused and stopped while the rate screen runs, and restarted afterwards so
        // it rereads the chosen rate.
        settings.pause().stop();
        ActivityController<RefreshRateSetActivity> rate = openStarted(RefreshRateSetActivity.class);
        // The third row moves the arrow from the second row to itself and sets the rate shown
        // later as 10秒.
        rate.get().findViewById(R.id.linear3).performClick();
        assertEquals(View.VISIBLE, rate.get().findViewById(R.id.arrow3).getVisibility());
        assertEquals(View.GONE, rate.get().findViewById(R.id.arrow2).getVisibility());
        rate.pause().stop().destroy();
        settings.restart().resume();
        assertEquals("10秒", text(s, R.id.rateValue));

        // a quote page opened now refreshes every 10 s, not every 5: two refreshes in a row lie well over 5 s apart
        Activity index = Screens.open(ZhiShuXiangQingActivity.class, BundleUtils.forPair("code", "899001.oc"));
        TextView price = index.findViewById(R.id.zsxq_header_price_v_tv);
        Screens.waitUntil("the index's price", 15, () -> price.getText().toString().matches("[\\d.]+"));
        // Writing "x" and waiting for it to be overwritten marks each refresh. The threshold of
        // 7500 ms lies between 5 s and 10 s, so a 5-second rate fails.
        price.setText("x");
        Screens.waitUntil("a refresh", 15, () -> !"x".contentEquals(price.getText()));
        long first = System.currentTimeMillis();
        price.setText("x");
        Screens.waitUntil("the next refresh", 15, () -> !"x".contentEquals(price.getText()));
        long gap = System.currentTimeMillis() - first;
        assertTrue("the next refresh came after " + gap + " ms", gap > 7500);
    }

    /** The server's push history → an article; empty feedback is refused, feedback sent closes the page. */
    @Test
    public void pushHistoryAndFeedback() {
        // The history row must open the article with that push's id.
        register();
        SettingActivity s = Screens.open(SettingActivity.class, null);
        s.findViewById(R.id.historyPush).performClick();
        HistoryPushActiivty history = (HistoryPushActiivty) Screens.openStarted();
        Screens.waitUntil("push history", 20, () -> Screens.shows(history, "今日交易提醒：2家公司权益分派"));
        clickRow(history, "新三板分层管理办法修订稿公开征求意见");
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("n1001", article.getStringExtra("id"));

        s.findViewById(R.id.feedBack).performClick();
        FeedBackActivity feedback = (FeedBackActivity) Screens.openStarted();
        // The empty-content refusal is read right after the click, without waiting.
        feedback.findViewById(R.id.commit).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.feedBackContent, "行情页希望增加夜间模式");
        feedback.findViewById(R.id.commit).performClick();
        waitToast("用户反馈提交成功");
        assertTrue(feedback.isFinishing());
    }

    /** 客户服务 calls or mails the service; 关于我们 shows the app's name and version. */
    @Test
    public void customerServiceAndAbout() {
        // Both rows are looked up in the Me tab's ListView. The phone row must start a call
        // intent, and the email row a SENDTO intent, each to the service's address.
        register(); // the Me tab lists its rows once logged in
        ListView rows = meTab().getView().findViewById(R.id.me_listview);
        click(rowWith(rows, app.getString(R.string.action_customer_service)));
        ActivityService service = (ActivityService) Screens.openStarted();
        service.findViewById(R.id.phoneRel).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
        service.findViewById(R.id.emailRel).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:service@mail.example", mail.getDataString());

        click(rowWith(rows, app.getString(R.string.action_about)));
        AboutActivity about = (AboutActivity) Screens.openStarted();
        assertEquals("新三板", text(about, R.id.appName));
        assertEquals("2.6.0", text(about, R.id.versionName));
    }

    // ---- helpers ----

    private static final String SMS_LOG = "stubs/server/sms.log";

    /** Registers a new user through the register screen; the app stores the login as its register screen does. */
    private String register() {
        // "me" plus System.nanoTime() in base 36 gives each call a different account name, typed
        // into the phone field.
        String name = "me" + Long.toString(System.nanoTime(), 36);
        UserRegisterActivity reg = Screens.open(UserRegisterActivity.class, null);
        type(reg, R.id.phoneNumEt, name);
        type(reg, R.id.passWordEt, "pw123456");
        reg.findViewById(R.id.compeleteBtn).performClick();
        // Waits until UserAuthUtils reports a stored login, then drops the screen that
        // registration starts next.
        Screens.waitUntil("registered", 20, () -> UserAuthUtils.isUserLogin(reg));
        shadowOf(app).clearNextStartedActivities(); // the phone binding it opens next
        return name;
    }

    /** Taps the collect button on an article's page once it has loaded (collects it, or takes back a collected one). */
    private void collect(String id, String toast) {
        // Waits until the WebView has received its article through loadDataWithBaseURL before
        // tapping collect; the toast shows whether the article was collected or taken back.
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("id", id);
        NewsDetailActivity detail = Screens.open(NewsDetailActivity.class, extras);
        WebView page = detail.findViewById(R.id.newsDetail);
        Screens.waitUntil("article " + id, 20, () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        detail.findViewById(R.id.collectBtn).performClick();
        waitToast(toast);
    }

    private MeFragment meTab() {
        // The Me tab is index 4; the idle lets its fragment attach before it is returned.
        MainActivity main = Screens.open(MainActivity.class, null);
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
        Screens.idle(300);
        return (MeFragment) main.getCurrentTabFragment();
    }

    /**
     * Taps the Me tab row whose text contains the label's string and returns the activity it
     * starts.
     */
    private Activity fromMeTab(int label) {
        click(rowWith(meTab().getView(), app.getString(label)));
        return Screens.openStarted();
    }

    /**
     * Asserts the next started intent's class, then builds that activity from the same intent, so
     * the test holds a controller for the screen's lifecycle.
     */
    private <T extends Activity> ActivityController<T> openStarted(Class<T> cls) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup();
    }

    /**
     * Checks only the latest toast, so an earlier toast with the same text also satisfies it.
     */
    private void waitToast(String text) {
        Screens.waitUntil("toast " + text, 20, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The SMS code sent to a mobile for a purpose since the log had the given length. */
    private static String smsCode(long from, String mobile, String purpose) {
        // Reads only what was appended after offset from and keeps the last match, so a code sent
        // again wins. An IOException returns null and the caller keeps polling.
        try (RandomAccessFile f = new RandomAccessFile(SMS_LOG, "r")) {
            f.seek(from);
            byte[] b = new byte[(int) (f.length() - from)];
            f.readFully(b);
            Matcher m = Pattern.compile(mobile + " 【三板】您的" + purpose + "验证码为(\\d{6})").matcher(new String(b, StandardCharsets.UTF_8));
            String code = null;
            while (m.find()) code = m.group(1);
            return code;
        } catch (java.io.IOException e) {
            return null;
        }
    }




    /** The list row (a ListView's child) that shows the text. */
    private static View rowWith(Activity a, String text) {
        // Searches from the window's decor view.
        return rowWith(a.getWindow().getDecorView(), text);
    }

    /**
     * In each ListView found, returns the first laid-out child with a text containing the given
     * text as a substring. Matching ListViews are not searched inside; the search goes on in
     * sibling views, and null means no match.
     */
    private static View rowWith(View root, String text) {
        if (root instanceof ListView) {
            ListView lv = (ListView) root;
            for (int i = 0; i < lv.getChildCount(); i++) {
                if (Screens.texts(lv.getChildAt(i)).stream().anyMatch(t -> t.contains(text))) return lv.getChildAt(i);
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View row = rowWith(((ViewGroup) root).getChildAt(i), text);
                if (row != null) return row;
            }
        }
        return null;
    }

    /**
     * The row's parent must be a ListView. Position and id come from that list, so this works for
     * rows off the first screen too, as long as they are laid out.
     */
    private static void click(View row) {
        ListView lv = (ListView) row.getParent();
        int pos = lv.getPositionForView(row);
        lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
    }

    /**
     * Fails with the row text when no laid-out row contains it.
     */
    private static void clickRow(Activity a, String text) {
        View row = rowWith(a, text);
        assertTrue("no row " + text, row != null);
        click(row);
    }
}
