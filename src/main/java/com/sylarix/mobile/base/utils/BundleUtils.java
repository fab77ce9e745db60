/*
 * Builds small Android Bundles. Each forPair overload makes a Bundle sized for one entry holding a
 * single typed key. The copy methods start a new Bundle from the mappings of an existing one, so
 * later puts leave the original unchanged.
 */
package com.sylarix.mobile.base.utils;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *静态工具类-捆绑器
 */
public class BundleUtils {

    public static Bundle forPair(String key, int value) {
        Bundle b = new Bundle(1);
        b.putInt(key, value);
        return b;
    }

    public static Bundle forPair(String key, String value) {
        Bundle b = new Bundle(1);
        b.putString(key, value);
        return b;
    }

    public static Bundle forPair(String key, ArrayList<String> value) {
        Bundle b = new Bundle(1);
        b.putStringArrayList(key, value);
        return b;
    }

    public static Bundle forPair(String key, String[] value) {
        Bundle b = new Bundle(1);
        b.putStringArray(key, value);
        return b;
    }

    public static Bundle forPair(String key, Serializable value) {
        Bundle b = new Bundle(1);
        b.putSerializable(key, value);
        return b;
    }

    public static Bundle copy(Bundle orgin) {
        return new Bundle(orgin);
    }

    /**
     * If key already exists in orgin, the copy's value is replaced by value while orgin keeps its
     * own.
     */
    public static Bundle copyAndInsert(Bundle orgin, String key, String value) {
        Bundle b = new Bundle(orgin);
        b.putString(key, value);
        return b;
    }
}
