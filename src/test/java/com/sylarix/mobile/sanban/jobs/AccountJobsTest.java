/*
 * Runs account flows end to end by clicking through the app's screens. Each test starts signed out
 * and makes fresh names and phone numbers from random suffixes, so repeated runs do not collide on
 * the server. Navigation is followed by taking the next intent the application started and
 * building that activity, and a covered screen is paused and stopped so that restart and resume
 * make it refresh. Asynchronous results are awaited by polling Screens.waitUntil: toasts, screens
 * closing, and SMS codes. A code is read from log lines that appear after a count taken before the
 * request, so a code sent earlier to the same number is never picked up.
 */
package com.sylarix.mobile.sanban.jobs;

import static com.sylarix.mobile.sanban.Screens.text;
import static com.sylarix.mobile.sanban.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseRequestActivity;
import com.sylarix.mobile.base.http.GXAsyncHttpClient;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.http.ResponseInterface;
import com.sylarix.mobile.sanban.MainActivity;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.Screens;
import com.sylarix.mobile.sanban.activity.BindMobileActivity;
import com.sylarix.mobile.sanban.activity.ChangeNicknameActivity;
import com.sylarix.mobile.sanban.activity.ChangePwdActivity;
import com.sylarix.mobile.sanban.activity.CheckVipActivity;
import com.sylarix.mobile.sanban.activity.ForgetPwd_InputPhone;
import com.sylarix.mobile.sanban.activity.ForgetPwd_InputVerificationCode;
import com.sylarix.mobile.sanban.activity.LogInActivity;
import com.sylarix.mobile.sanban.activity.LoginByMobileActivity;
import com.sylarix.mobile.sanban.activity.MyAccountActivity;
import com.sylarix.mobile.sanban.activity.UserRegisterActivity;
import com.sylarix.mobile.sanban.activity.YongHuXieYiActivity;
import com.sylarix.mobile.sanban.model.CommonResult;
import com.sylarix.mobile.sanban.request.AddCollectNewsRequest;
import com.sylarix.mobile.sanban.request.CollectNewsIdListRequest;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;
import com.sylarix.mobile.sanban.utils.UserCollectedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** Accounts: through the app's screens against the server stand-in (SMS codes read from its sms.log). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @org.junit.Rule
    public final Screens.CloseActivities closeActivities = new Screens.CloseActivities();

    /**
     * Shared by suffix and newMobile.
     */
    private static final Random RND = new Random();
    /**
     * A relative path, resolved against the test's working directory.
     */
    private static final Path SMS = Paths.get("stubs/server/sms.log");
    /** A live guest's mobile (lives.json): verifying it makes the account a VIP. */
    private static final String GUEST_MOBILE = "13900000031";

    @Before
    public void signedOut() {
        // Clears the static signed-in user and collected ids, so a previous test's sign-in cannot
        // leak into this one.
        UserAuthUtils.user = null;
        UserCollectedUtils.setCollectedIds(null);
    }

    /** Me tab → 登录; a wrong password is refused with the server's words; the right one signs in and loads the collected ids. */
    @Test
    public void logInWithEmailLoadsCollectedIds() {
        // The suffix makes the email and password unique on each run.
        String email = "u" + suffix() + "@mail.example", pwd = "pw" + suffix();
        Activity bind = register(email, pwd); // an account with one collected article, signed out again
        // Goes through the HTTP layer directly instead of the screens; an errno of "0" is the
        // success expected here.
        assertEquals("0", call(bind, AddCollectNewsRequest.getAddCollectNewsRequest(UserAuthUtils.getUserToken(bind), "n1001",
                "新三板分层管理办法修订稿公开征求意见", "")).getErrno());
        UserAuthUtils.exitAccount((GXBaseRequestActivity) bind);

        // Index 4 in the tab widget is the tab holding me_header_tv and me_listview.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabHost) main.get().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
        Screens.idle(200);
        // While signed out, the header shows the log-in label.
        assertEquals(main.get().getString(R.string.action_login), text(main.get(), R.id.me_header_tv));
        main.get().findViewById(R.id.me_header_tv).performClick();
        // Pausing and stopping the home screen mimics it being covered by the log-in screen;
        // restart and resume below make it redraw.
        main.pause().stop();
        Activity login = started(LogInActivity.class).get();
        type(login, R.id.accountName, email);
        // Appending "x" makes a password that is guaranteed to be wrong.
        type(login, R.id.accountPassword, pwd + "x");
        expectToast(() -> click(login, R.id.queryBtn), "密码错误");
        type(login, R.id.accountPassword, pwd);
        click(login, R.id.queryBtn);
        finished(login);
        // Collected ids arrive asynchronously after sign-in, so this polls.
        Screens.waitUntil("collected ids", 15, () -> Collections.singletonList("n1001").equals(UserCollectedUtils.getCollectedIds()));
        main.restart().resume();
        assertEquals(email, text(main.get(), R.id.me_header_tv));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.me_listview).getVisibility());
    }

    /** The SMS code for a new number signs in (a new account named after the number); a wrong code is refused. */
    @Test
    public void logInWithPhoneAndSmsCode() {
        String mobile = newMobile();
        Activity a = Screens.open(LoginByMobileActivity.class, null);
        // The count is taken before the request, so code() reads the SMS this click triggers.
        int before = sms(mobile).size();
        type(a, R.id.accountName, mobile);
        expectToast(() -> click(a, R.id.getCodeBtn), "验证码获取成功");
        String code = code(mobile, before);
        // Prefixing "1" always differs from the real code, so the server must refuse it.
        type(a, R.id.accountPassword, "1" + code);
        expectToast(() -> click(a, R.id.queryBtn), "验证码错误或已过期");
        type(a, R.id.accountPassword, code);
        click(a, R.id.queryBtn);
        finished(a);
        assertEquals(mobile, UserAuthUtils.getUserMobile(a));
        // For an 11-digit number, substring(7) is the last four digits; 13712345678 gives 5678.
        assertTrue(UserAuthUtils.getUserName(a).startsWith("手机用户" + mobile.substring(7)));
        assertFalse(UserAuthUtils.getUserToken(a).isEmpty());
    }

    /** The agreement opens from the assets; registering signs in and offers to bind a phone (skippable); a taken name is refused. */
    @Test
    public void registerAfterReadingTheAgreement() throws Exception {
        String name = "reg" + suffix();
        Activity reg = Screens.open(UserRegisterActivity.class, null);
        click(reg, R.id.xieYiTV);
        Activity xieYi = started(YongHuXieYiActivity.class).get();
        assertTrue(Screens.shows(xieYi, "用户协议"));
        // The shadow only records the URL, so the asset's text is checked by reading the file
        // directly.
        assertEquals("file:///android_asset/regist.html", Shadows.shadowOf((WebView) xieYi.findViewById(R.id.webView)).getLastLoadedUrl());
        try (InputStream in = xieYi.getAssets().open("regist.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("用户注册协议"));
        }

        // On this screen phoneNumEt holds the user name.
        type(reg, R.id.phoneNumEt, name);
        type(reg, R.id.passWordEt, "secret1");
        expectToast(() -> click(reg, R.id.compeleteBtn), "用户注册成功");
        finished(reg);
        assertEquals(name, UserAuthUtils.getUserName(reg));
        Activity bind = started(BindMobileActivity.class).get();
        assertEquals("跳过", text(bind, R.id.toolbar_right_action));
        click(bind, R.id.toolbar_right_action);
        assertTrue(bind.isFinishing());

        Activity again = Screens.open(UserRegisterActivity.class, null);
        // The same name in upper case is refused, so names are compared without regard to case.
        type(again, R.id.phoneNumEt, name.toUpperCase());
        type(again, R.id.passWordEt, "secret2");
        expectToast(() -> click(again, R.id.compeleteBtn), "用户名已被注册");
        assertFalse(again.isFinishing());
    }

    /**
     * 忘记密码 on the log-in screen → name and bound phone → the SMS code. The screens send that code as the new
     * password (the SMS says so): afterwards it logs in and the old password no longer does. A phone not bound is refused.
     */
    @Test
    public void resetForgottenPasswordBySmsCode() {
        String name = "fp" + suffix(), pwd = "old" + suffix(), mobile = newMobile();
        bindPhone(register(name, pwd), mobile);
        Activity login = Screens.open(LogInActivity.class, null);
        // Signs out while the log-in screen is open, so the forgotten-password path starts signed
        // out.
        UserAuthUtils.exitAccount((GXBaseRequestActivity) login);
        click(login, R.id.forgetPwdTv);
        Activity phone = started(ForgetPwd_InputPhone.class).get();
        type(phone, R.id.phoneNumEt, name.toUpperCase()); // names match in any case
        // A fresh random number is not the bound one and must be refused.
        type(phone, R.id.verificationCodeEt, newMobile());
        expectToast(() -> click(phone, R.id.getCodeBtn), "手机号与账号绑定的手机号不一致");
        int before = sms(mobile).size();
        type(phone, R.id.verificationCodeEt, mobile);
        click(phone, R.id.getCodeBtn);
        Activity verify = started(ForgetPwd_InputVerificationCode.class).get();
        assertEquals(mobile, text(verify, R.id.phoneNum));
        String code = code(mobile, before);
        type(verify, R.id.inputCodeEt, code);
        click(verify, R.id.nextStepBtn);
        // Entering the code signs in and opens the home screen.
        started(MainActivity.class);
        assertEquals(name, UserAuthUtils.getUserName(verify));
        assertEquals(mobile, UserAuthUtils.getUserMobile(verify));

        UserAuthUtils.exitAccount((GXBaseRequestActivity) verify);
        // The old password is refused, and the SMS code now works as the password.
        logIn(name, pwd, "密码错误");
        logIn(name, code, null);
    }

    /** Bind a phone after registering, then change it from the account page; a wrong code is refused; then switch account. */
    @Test
    public void bindThenChangePhone() {
        String first = newMobile(), second = newMobile();
        bindPhone(register("bm" + suffix(), "secret1"), first);
        ActivityController<MyAccountActivity> account = Robolectric.buildActivity(MyAccountActivity.class).setup();
        // The account page shows the number masked, with the first three and last four digits
        // kept.
        assertEquals(masked(first), text(account.get(), R.id.accountNum));

        click(account.get(), R.id.accountNumRel);
        account.pause().stop();
        Activity change = started(BindMobileActivity.class).get();
        // When opened from the account page, the skip action is hidden.
        assertEquals(View.GONE, change.findViewById(R.id.toolbar_right_action).getVisibility());
        int before = sms(second).size();
        type(change, R.id.inputPhoneEt, second);
        expectToast(() -> click(change, R.id.getCodeTv), "发送验证码成功");
        String code = code(second, before);
        type(change, R.id.codeET, "1" + code);
        expectToast(() -> click(change, R.id.commiteBtn), "验证码错误或已过期");
        type(change, R.id.codeET, code);
        click(change, R.id.commiteBtn);
        finished(change);
        account.restart().resume();
        assertEquals(masked(second), text(account.get(), R.id.accountNum));
        // 切换账号: signed out, and the log-in screen opens
        click(account.get(), R.id.swithAccount);
        finished(account.get());
        started(LogInActivity.class);
        // Signing out leaves an empty token rather than null.
        assertEquals("", UserAuthUtils.getUserToken(account.get()));
    }

    /**
     * Me tab → 账号管理 shows the account (name, no phone, last sign-in); after VIP verification the VIP card shows
     * the guest's data; 退出登录 drops the token on the server and the Me tab offers 登录 again.
     */
    @Test
    public void accountPageVipCardAndLogOut() throws Exception {
        String name = "vip" + suffix();
        // Closing the bind screen skips phone binding, so the account has no phone.
        register(name, "secret1").finish();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabHost) main.get().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
        Screens.idle(200);
        assertEquals(name, text(main.get(), R.id.me_header_tv));
        ListView list = main.get().findViewById(R.id.me_listview);
        // A null view is enough for the list's item click listener to run.
        list.performItemClick(null, 2, 2); // 账号管理
        main.pause().stop();
        ActivityController<?> account = started(MyAccountActivity.class);
        Activity a = account.get();
        assertEquals(name, text(a, R.id.accountName));
        assertEquals("未绑定", text(a, R.id.accountNum));
        long shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text(a, R.id.preSignInTime)).getTime();
        // The last sign-in time must be within two minutes (120000 ms) of now.
        assertTrue(Math.abs(System.currentTimeMillis() - shown) < 120_000);
        assertEquals(View.GONE, a.findViewById(R.id.vipCheckInfos).getVisibility());

        click(a, R.id.vipRel);
        account.pause().stop();
        Activity vip = started(CheckVipActivity.class).get();
        // Verifying GUEST_MOBILE's code turns this account into a VIP.
        int before = sms(GUEST_MOBILE).size();
        type(vip, R.id.inputPhoneEt, GUEST_MOBILE);
        click(vip, R.id.getCodeTv);
        type(vip, R.id.codeET, code(GUEST_MOBILE, before));
        click(vip, R.id.commiteBtn);
        finished(vip);
        account.restart().resume();
        // The VIP data loads asynchronously after resume, so the first field is polled before the
        // rest are checked.
        Screens.waitUntil("VIP card", 15, () -> "李晓静".equals(text(a, R.id.vipName)));
        assertEquals("华晟科技", text(a, R.id.vipComName));
        assertEquals("董事会秘书", text(a, R.id.vipPosition));
        assertEquals(View.VISIBLE, a.findViewById(R.id.vipCheckInfos).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.vipRel).getVisibility());

        // The token is kept so it can be checked on the server after signing out.
        String token = UserAuthUtils.getUserToken(a);
        click(a, R.id.exitAccount);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finished(a);
        assertEquals("", UserAuthUtils.getUserToken(a));
        // The server's drop of the token is asynchronous, so the request is repeated until errno
        // "1001" comes back for the old token.
        Screens.waitUntil("token dropped", 15, () -> "1001".equals(call(a, CollectNewsIdListRequest.getCollectNewsIdList(token)).getErrno()));
        main.restart().resume();
        assertEquals(main.get().getString(R.string.action_login), text(main.get(), R.id.me_header_tv));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.me_header_regist).getVisibility());
    }

    /** From the account page: the new nickname shows (a taken one is refused); after a password change (a wrong old one is refused) only the new password logs in. */
    @Test
    public void changeNicknameThenPassword() {
        String name = "nk" + suffix(), newName = "新名" + suffix(), pwd = "old" + suffix(), newPwd = "new" + suffix();
        register(name, pwd).finish();
        ActivityController<MyAccountActivity> account = Robolectric.buildActivity(MyAccountActivity.class).setup();
        click(account.get(), R.id.accountHeadRel);
        account.pause().stop();
        Activity nick = started(ChangeNicknameActivity.class).get();
        assertEquals(name, text(nick, R.id.ninaName));
        // "demo" is expected to be a name that already exists on the server.
        type(nick, R.id.newNickNameEt, "demo");
        expectToast(() -> click(nick, R.id.nextStepBtn), "用户名已被注册");
        type(nick, R.id.newNickNameEt, newName);
        click(nick, R.id.nextStepBtn);
        finished(nick);
        account.restart().resume();
        assertEquals(newName, text(account.get(), R.id.accountName));

        click(account.get(), R.id.changePasswordRel);
        account.pause().stop();
        Activity change = started(ChangePwdActivity.class).get();
        assertEquals(newName, text(change, R.id.currName));
        type(change, R.id.prePwdEt, pwd + "x");
        type(change, R.id.newPwdEt, newPwd);
        type(change, R.id.confirmNewPwdEt, newPwd);
        expectToast(() -> click(change, R.id.confirmBtn), "原密码错误");
        type(change, R.id.prePwdEt, pwd);
        click(change, R.id.confirmBtn);
        finished(change);

        UserAuthUtils.exitAccount((GXBaseRequestActivity) change);
        // The old password is refused after the change, and the new one signs in under the new
        // name.
        logIn(newName, pwd, "密码错误");
        logIn(newName, newPwd, null);
        assertEquals(newName, UserAuthUtils.getUserName(change));
    }

    // ---- helpers ----

    private static String suffix() {
        // Milliseconds mod 1e9 in base 36, followed by a number from 0 to 999. For example,
        // 123456789 and 42 give "21i3v942".
        return Long.toString(System.currentTimeMillis() % 1_000_000_000L, 36) + RND.nextInt(1000);
    }

    private static String newMobile() {
        // Builds 137 followed by eight zero-padded random digits, an 11-digit number.
        return String.format("137%08d", RND.nextInt(100_000_000));
    }

    private static String masked(String mobile) {
        // For example, 13712345678 becomes 137****5678.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }


    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }


    private static void expectToast(Runnable action, String text) {
        // The count is taken before the action, so an earlier toast with the same text cannot
        // satisfy the wait.
        int n = ShadowToast.shownToastCount();
        action.run();
        Screens.waitUntil("toast " + text, 15, () -> ShadowToast.shownToastCount() > n && text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void finished(Activity a) {
        // Polls until the activity is finishing, which is how these screens signal they are done.
        Screens.waitUntil(a.getClass().getSimpleName() + " closing", 15, a::isFinishing);
    }

    /** Waits for the app to start an activity of the class and opens it as Android would. */
    private static <T extends Activity> ActivityController<T> started(Class<T> cls) {
        // getNextStartedActivity consumes the intent it returns, so each started screen is matched
        // once. The class check fails if a different screen was started first.
        Intent[] next = new Intent[1];
        Screens.waitUntil(cls.getSimpleName(), 15,
                () -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        // setup takes the new activity through create, start and resume.
        return Robolectric.buildActivity(cls, next[0]).setup();
    }

    /** Registers through UserRegisterActivity (signed in afterwards) and returns the BindMobileActivity it opens. */
    private static Activity register(String name, String pwd) {
        // Expects a successful registration; the fields are filled before the click so the screen
        // reads both.
        Activity reg = Screens.open(UserRegisterActivity.class, null);
        type(reg, R.id.phoneNumEt, name);
        type(reg, R.id.passWordEt, pwd);
        click(reg, R.id.compeleteBtn);
        finished(reg);
        return started(BindMobileActivity.class).get();
    }

    /** Binds the phone on a BindMobileActivity with the code the server sent. */
    private static void bindPhone(Activity bind, String mobile) {
        // Counts the number's SMS lines before requesting, so the code read is the one this
        // request sends.
        int before = sms(mobile).size();
        type(bind, R.id.inputPhoneEt, mobile);
        expectToast(() -> click(bind, R.id.getCodeTv), "发送验证码成功");
        type(bind, R.id.codeET, code(mobile, before));
        click(bind, R.id.commiteBtn);
        finished(bind);
        // The server's copy of the user must now carry the bound number.
        assertEquals(mobile, UserAuthUtils.getUserMobile(bind));
    }

    /** LogInActivity with name and password: refused with the given message, or (null) signed in and closed. */
    private static void logIn(String name, String pwd, String refusal) {
        Activity a = Screens.open(LogInActivity.class, null);
        type(a, R.id.accountName, name);
        type(a, R.id.accountPassword, pwd);
        // A refused attempt must leave the screen open; a successful one must close it.
        if (refusal != null) {
            expectToast(() -> click(a, R.id.queryBtn), refusal);
            assertFalse(a.isFinishing());
        } else {
            click(a, R.id.queryBtn);
            finished(a);
        }
    }

    /** Sends one of the app's requests through its HTTP layer and returns the decoded reply. */
    private static CommonResult call(Activity a, Request request) {
        // A failed request stores an empty CommonResult, so the wait below ends either way. A
        // successful reply must decode to a CommonResult for the cast to hold.
        Object[] out = new Object[1];
        GXAsyncHttpClient.excuteRequest(a, request, new ResponseInterface() {
            @Override
            public void onRequestFailure(int code, Response response) {
                out[0] = new CommonResult();
            }

            @Override
            public void onRequestSuccess(int code, Response response) {
                out[0] = response.getData();
            }
        });
        Screens.waitUntil("reply " + request.getId(), 15, () -> out[0] != null);
        return (CommonResult) out[0];
    }

    private static List<String> sms(String mobile) {
        try {
            // Spaces on both sides keep the number from matching inside a longer one. A missing
            // log file counts as no messages.
            return Files.exists(SMS) ? Files.readAllLines(SMS, StandardCharsets.UTF_8).stream()
                    .filter(l -> l.contains(" " + mobile + " ")).collect(Collectors.toList()) : Collections.emptyList();
        } catch (java.io.IOException e) {
            // A read error fails the test instead of being treated as no messages.
            throw new AssertionError(e);
        }
    }

    /** The code in the first SMS to the mobile after the given count of them. */
    private static String code(String mobile, int before) {
        Screens.waitUntil("SMS to " + mobile, 15, () -> sms(mobile).size() > before);
        // Line index before is the first message sent after the count was taken, and the group
        // holds the digits that follow the code marker.
        Matcher m = Pattern.compile("验证码为(\\d+)").matcher(sms(mobile).get(before));
        assertTrue(m.find());
        return m.group(1);
    }
}
