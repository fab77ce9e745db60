// Stand-in for the push service's client: reaches no push server, keeps the alias and tags the app sets.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    /** 用户点开通知时的广播及其附加字段 */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static String sAlias;
    private static final Set<String> sTags = new LinkedHashSet<String>();

    /** 替身无日志、无需连接服务器，故以下调用无事可做 */
    public static void setDebugMode(boolean debugMode) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    /** 以给定的别名与标签替换原有的（null 别名、空标签即取消），结果回调 */
    public static synchronized void setAliasAndTags(Context context, String alias, Set<String> tags,
            TagAliasCallback callback) {
        sAlias = alias;
        sTags.clear();
        if (tags != null) {
            sTags.addAll(tags);
        }
        if (callback != null) {
            // This stub calls back at once with code 0, whereas the push SDK answers later, once
            // its server replies.
            callback.gotResult(0, sAlias, getTags());
        }
    }

    public static synchronized String getAlias() {
        return sAlias;
    }

    public static synchronized Set<String> getTags() {
        return Collections.unmodifiableSet(new LinkedHashSet<String>(sTags));
    }
}
