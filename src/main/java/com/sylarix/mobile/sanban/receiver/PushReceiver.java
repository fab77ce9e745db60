/*
 * Listens for push broadcasts. It acts only when the user opens a notification, and then passes
 * the notification's extras to PushUtil.
 */
package com.sylarix.mobile.sanban.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.sylarix.mobile.sanban.utils.PushUtil;

/**
 * 极光推送 广播接收：用户点开通知时，交给 PushUtil 打开对应页面
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every other push action reaching this receiver is ignored.
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            PushUtil.processCustomMessage(context, intent.getExtras());
        }
    }
}
