/*
 * Wraps JPush setup and notification routing. initPush starts the SDK and applies the on/off
 * switch stored in "push_set" (on by default) by registering tags and an alias through
 * writePushTags; writePushSet stores a new switch value and registers again. processCustomMessage
 * parses a message's JSON extra into a numeric move tag and a bundle, then starts the target
 * screen directly if the app has a task, or otherwise starts the splash activity and sets the
 * static isPush. handlePushIntent later reads that same bundle, marked by its "push" extra, to
 * open the screen for the tag. The registration id and the last written tags are kept in the
 * "jpush" preferences.
 */
package com.sylarix.mobile.sanban.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.sanban.GXApplication;
import com.sylarix.mobile.sanban.SplashActivity;
import com.sylarix.mobile.sanban.activity.NewsDetailActivity;
import com.sylarix.mobile.sanban.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.sanban.activity.SpecialNewsListActivity;
import com.sylarix.mobile.sanban.activity.XinpiCommonWebviewActivity;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 * 极光推送 工具类
 *
 */
public class PushUtil {

    /**
     * JSON keys and type values expected in a custom message's extra, plus the bundle key that
     * carries the move tag.
     */
    public static final String TYPE = "type";
    public static final String ARTICLE = "article";
    public static final String URL = "url";
    public static final String FILE = "file";
    public static final String SPECIAL = "special";
    public static final String NEWSID = "newsId";
    public static final String H5 = "h5";
    public static final String LIVE = "live";
    public static final String LIVEID = "liveId";
    public static final String MOVETAG = "move";

    /**
     * 推送偏好设置
     */
    public static String jpush_registration_id_preference_name = "jpush";
    /**
     * The registration id, the news tag and the live tag all share the "jpush" preferences file.
     */
    public static String registration_id_key = "registration_id";

    public static String news_tag_key = "news_tag";
    public static String live_tag_key = "live_tag";
    /**
     * Set to true only in processCustomMessage, when the splash activity is started because the
     * app has no task; nothing in this class resets it.
     */
    public static boolean isPush = false;

    /**
     * 初始化
     *
     * @param mContext 应用程序上下文
     */
    public static void initPush(GXApplication mContext) {
        // Debug mode is configured before init so that it applies from the start.
        JPushInterface.setDebugMode(false); // 关闭日志
        JPushInterface.init(mContext); // 初始化 JPush
        // This local variable shadows the static isPush; it holds the stored switch value, which
        // defaults to on.
        boolean isPush = getPushSet(mContext);
        writePushTags(mContext, isPush);
    }

    private static final String push__Preference_name = "push_set";
    private static final String push_key = "push";

    /**
     * 记录推送开关设置
     *
     * @param context
     * @param isPush
     */
    public static void writePushSet(Context context, boolean isPush) {
        SharedPreferences preferences = context.getSharedPreferences(push__Preference_name, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(push_key, isPush).commit();

        // Registers again immediately so that the server-side tags and alias follow the new switch
        // value.
        writePushTags(context, isPush);
    }

    private static void writePushTags(Context context, boolean isPush){
        boolean loginFlag = false;
        String alias = null;
        TreeSet<String> tags = new TreeSet<String>();
        if(isPush){
            //所有用户都接收新闻推送
            writeNewsTag("news",context);
            // Every user with push enabled gets the "news" tag.
            tags.add("news");
            loginFlag = UserAuthUtils.isUserLogin(context);
            // Only a logged-in user whose VIP value is "1" also gets the "live" tag, with the user
            // id as alias.
            if (loginFlag && "1".equals(UserAuthUtils.getVip(context))) {
                //当登录且为三板vip时，设置直播标签
                tags.add("live");
                //以用户ID作为推送别名
                alias = UserAuthUtils.getUserId(context);
                writeLiveTag("live",context);
            }
        }else{
            //当关闭推送的时候，alias为null，标签为空，取消别名和标签
            writeNewsTag("",context);
        }
        // With push off, a null alias and an empty tag set are sent; the callback ignores the
        // result code, so a failed registration goes unnoticed.
        JPushInterface.setAliasAndTags(context, alias, tags,new TagAliasCallback(){

            @Override
            public void gotResult(int arg0, String arg1, Set<String> arg2) {
            }

        });
    }

    /**
     * 获取 是否开启推送设置
     *
     * @param context
     * @return
     */
    public static boolean getPushSet(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(push__Preference_name,
                Context.MODE_PRIVATE);
        // Defaults to true, so push is on until the user turns it off.
        return preferences.getBoolean(push_key, true);
    }

    private final static String push_tag_key = "tag";

    /**
     * 处理Notification通知
     *
     * @param activity
     * @param intent
     */
    public static void handlePushIntent(GXBaseActivity activity, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Only intents carrying the "push" extra set by processCustomMessage are handled; all
        // others return immediately.
        if (bundle == null || TextUtils.isEmpty(bundle.getString("push"))) {
            return;
        }
        //三板本地点击通知处理
        final int moveTag = bundle.getInt(MOVETAG);
        // getInt returns 0 when the tag is missing, which hits the default case and opens nothing;
        // tags 4000 and 2000 both open the web view.
        switch (moveTag) {
            case 3000:
                activity.startActivity(SpecialNewsListActivity.class, bundle);
                break;
            case 4000:
            case 2000:
                activity.startActivity(XinpiCommonWebviewActivity.class, bundle);
                break;
            case 1000:
                activity.startActivity(NewsDetailActivity.class, bundle);
                break;
            case 5000:
                activity.startActivity(SanBanLiveDetailActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * 记录注册ID
     *
     * @param register_id
     */
    public static void writeRegistrationId(String register_id,
                                           Context context) {
        context.getSharedPreferences(jpush_registration_id_preference_name, Context.MODE_PRIVATE)
                .edit().putString(registration_id_key, register_id).commit();
    }

    /**
     * 获取注册的Id
     *
     * @param context
     * @return
     */
    public static String getRegistrationId(Context context) {
        // Returns "" when no id has been stored.
        return context.getSharedPreferences(jpush_registration_id_preference_name,
                Context.MODE_PRIVATE).getString(registration_id_key, "");

    }

    public static String getNewsTag(Context context) {
        // Holds "news" after push was enabled and "" after it was disabled, as written by
        // writePushTags.
        return context.getSharedPreferences(jpush_registration_id_preference_name,
                Context.MODE_PRIVATE).getString(news_tag_key, "");

    }
    public static void writeNewsTag(String tag,Context context) {
        context.getSharedPreferences(jpush_registration_id_preference_name,
                Context.MODE_PRIVATE).edit().putString(news_tag_key, tag).commit();


    }

    public static void writeLiveTag(String tag,Context context) {
        context.getSharedPreferences(jpush_registration_id_preference_name,
                Context.MODE_PRIVATE).edit().putString(live_tag_key, tag).commit();
    }

    /**
     * 自定义信息  处理
     *
     * @param context
     * @param bundle
     */
    public static void processCustomMessage(Context context, Bundle bundle) {
        // The running check is done before parsing, even when the message turns out to carry
        // nothing usable.
        boolean isRunningApp = PushUtil.isRunningApp(context, context.getPackageName());
        int moveTag = 0;
        Bundle mBundle = new Bundle();
        // This marker is what handlePushIntent checks before it routes the bundle.
        mBundle.putString("push", "push");
        if (null != bundle) {
            String extra = (String) bundle
                    .get(JPushInterface.EXTRA_EXTRA);

            // Without an extra payload, nothing is started.
            if (extra != null) {
                try {
                    JSONObject json = new JSONObject(extra);

                    // getString throws JSONException for a missing key, which is caught below; an
                    // unknown type leaves moveTag at 0, so the switch starts nothing.
                    String type = json.getString(TYPE);
                    String id, url, liveId;

                    if (ARTICLE.equals(type)) {
                        moveTag = 1000;
                        id = json.getString(NEWSID);
                        mBundle.putString("id", id);
                        mBundle.putInt(MOVETAG, moveTag);
                    } else if (H5.equals(type)) {
                        moveTag = 2000;
                        url = json.getString(URL);
                        mBundle.putString("url", url);
                        // The web view title is fixed as "推送" ("push").
                        mBundle.putString("title", "推送");
                        mBundle.putInt(MOVETAG, moveTag);

                    } else if (SPECIAL.equals(type)) {
                        moveTag = 3000;
                        id = json.getString(NEWSID);
                        mBundle.putInt(MOVETAG, moveTag);
                        mBundle.putString("id", id);
                    } else if (FILE.equals(type)) {
                        moveTag = 4000;
                        mBundle.putInt(MOVETAG, moveTag);
                        url = json.getString(URL);
                        mBundle.putString("url", url);
                        mBundle.putString("title", "推送");
                    } else if (LIVE.equals(type)) {
                        moveTag = 5000;
                        liveId = json.getString(LIVEID);
                        mBundle.putInt(MOVETAG, moveTag);
                        mBundle.putString("zbid", liveId);
                    }

                    // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity.
                    // When the app has no task, the splash activity receives the same bundle so
                    // that handlePushIntent can route it later.
                    switch (moveTag) {
                        case 3000:
                            if (isRunningApp) {
                                Intent i = new Intent(context,
                                        SpecialNewsListActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtras(mBundle);
                                context.startActivity(i);
                            } else {
                                Intent i = new Intent(context, SplashActivity.class);
                                isPush = true;
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtras(mBundle);
                                context.startActivity(i);
                            }
                            break;
                        case 4000: // 附件与h5一样在网页中打开
                        case 2000:
                            if (isRunningApp) {
                                Intent i = new Intent(context,
                                        XinpiCommonWebviewActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtras(mBundle);
                                context.startActivity(i);
                            } else {
                                Intent i = new Intent(context, SplashActivity.class);
                                isPush = true;
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtras(mBundle);
                                context.startActivity(i);
                            }

                            break;

                        case 1000:
                            if (isRunningApp) {
                                Intent i = new Intent(context,
                                        NewsDetailActivity.class);
                                i.putExtras(mBundle);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            } else {
                                Intent i = new Intent(context, SplashActivity.class);
                                isPush = true;
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtras(mBundle);
                                context.startActivity(i);
                            }
                            break;
                        case 5000:
                            if (isRunningApp) {
                                Intent i = new Intent(context,
                                        SanBanLiveDetailActivity.class);
                                i.putExtras(mBundle);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            } else {
                                Intent i = new Intent(context, SplashActivity.class);
                                isPush = true;
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtras(mBundle);
                                context.startActivity(i);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isRunningApp(final Context context,
                                       final String packageName) {
        boolean isAppRunning = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 200 tasks and reports true as soon as one has both its top and its base
        // activity in the given package.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(200);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(packageName)
                    && info.baseActivity.getPackageName().equals(packageName)) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }

}
