/*
 * Routes a request to show a security's detail screen. handleIntent takes name and code from an
 * incoming intent's extras and calls open. open starts the index detail activity for the codes
 * isZhiShu recognizes and the stock detail activity for every other code, passing both strings on
 * under the same keys.
 */
package com.sylarix.mobile.sanban.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylarix.mobile.sanban.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.sanban.activity.ZhiShuXiangQingActivity;

public class XiangQingCompat {
    public static boolean handleIntent(Context ctx, Intent intent) {
        if (ctx == null || intent == null) {
            return false;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null || bundle.isEmpty()) {
            return false;
        }

        // Only the code key is required, and its value may itself be null. A missing name makes
        // getString return null, and that null is passed on.
        if (!bundle.containsKey("code")) {
            return false;
        }

        open(ctx, bundle.getString("name"), bundle.getString("code"));
        return true;
    }

    public static void open(Context ctx, String name, String code) {
        Intent intent;
        if (isZhiShu(code)) {
            intent = new Intent(ctx, ZhiShuXiangQingActivity.class);
        } else {
            intent = new Intent(ctx, GeGuXiangQingActivity.class);
        }

        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("code", code);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    public static boolean isZhiShu(String code) {
        // Exact, case-sensitive match against two codes. "899001.OC" or a null code gives false,
        // and open then starts the stock screen.
        return "899002.oc".equals(code) || "899001.oc".equals(code);
    }
}
