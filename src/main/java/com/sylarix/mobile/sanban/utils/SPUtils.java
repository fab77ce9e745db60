/*
 * Stores a list of strings as one Gson JSON string under a SharedPreferences key and reads it
 * back.
 */
package com.sylarix.mobile.sanban.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences中以json保存字符串列表
 */
public class SPUtils {

    private static final Gson GSON = new Gson();

    /** 读取列表, 没有时为空列表(可修改) */
    public static List<String> getStringList(Context context, String spName, String key) {
        // A missing key or malformed JSON both lead to a new empty ArrayList, never null.
        String json = context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, null);
        List<String> list = null;
        if (json != null) {
            try {
                list = GSON.fromJson(json, new TypeToken<ArrayList<String>>() {
                }.getType());
            } catch (Exception e) {
            }
        }
        return list == null ? new ArrayList<String>() : list;
    }

    /**
     * commit writes synchronously and returns whether the write succeeded.
     */
    public static boolean putStringList(Context context, String spName, String key, List<String> list) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit()
                .putString(key, GSON.toJson(list)).commit();
    }
}
