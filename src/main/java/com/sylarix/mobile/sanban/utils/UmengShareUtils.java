/*
 * Shares a title, text, optional image and link to one platform through the Umeng ShareAction. It
 * reports the share result with toasts. The two public shareAction overloads turn an image URL or
 * a bitmap into a UMImage, or into null when none is given. Both then pass to the private
 * overload, which builds and sends the share.
 */
package com.sylarix.mobile.sanban.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.sylarix.mobile.sanban.GXApplication;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 友盟分享 工具类：分享到平台，第三方登录经 getUMShareAPI()
 */
public class UmengShareUtils {

    public static UMShareAPI getUMShareAPI() {
        // Built from the application context, so callers need no activity.
        return UMShareAPI.get(GXApplication.getContext());
    }

    /**
     * 分享
     *
     * @param imageUrl 图片地址，可为空
     */
    public static void shareAction(Activity activity, String title, String content, String imageUrl,
                                   String targetUrl, SHARE_MEDIA platform) {
        // An empty or null URL shares with no image.
        shareAction(activity, title, content, TextUtils.isEmpty(imageUrl) ? null : new UMImage(activity, imageUrl),
                targetUrl, platform);
    }

    public static void shareAction(Activity activity, String title, String content, Bitmap bitmap,
                                   String targetUrl, SHARE_MEDIA platform) {
        shareAction(activity, title, content, bitmap == null ? null : new UMImage(activity, bitmap),
                targetUrl, platform);
    }

    private static void shareAction(Activity activity, String title, String content, UMImage image,
                                    String targetUrl, SHARE_MEDIA platform) {
        // Empty content falls back to the title as the share text.
        new ShareAction(activity).setPlatform(platform).setCallback(new ShareListener(activity))
                .withTitle(title).withText(TextUtils.isEmpty(content) ? title : content)
                .withMedia(image).withTargetUrl(targetUrl).share();
    }

    /**
     * Keeps the application context rather than the activity, so a pending callback does not hold
     * on to the activity. It still shows its toasts after the activity closes.
     */
    private static class ShareListener implements UMShareListener {

        private final Context context;

        ShareListener(Activity activity) {
            this.context = activity.getApplicationContext();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
        }
    }
}
