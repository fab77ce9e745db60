/*
 * Holds the current account's favorite ids in one static list shared across the app.
 * setCollectedIds keeps the caller's list object itself, so later changes through either reference
 * are seen by both. clearCollectIds empties that list when the user logs out.
 */
package com.sylarix.mobile.sanban.utils;

import java.util.ArrayList;

public class UserCollectedUtils {
    private static ArrayList<String> ids;

    public static void clearCollectIds() {
        if (ids != null) {
            ids.clear();
        }
    }

    public static void setCollectedIds(ArrayList<String> CollectedIds) {
        ids = CollectedIds;
    }

    public static ArrayList<String> getCollectedIds() {
        return ids;
    }

    public static boolean isCollected(String id) {
        if (ids == null || ids.isEmpty()) {
            return false;
        }

        for (String item :
                ids) {
            if (item.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 未收藏过时才添加
     * @param id
     */
    public static void addCollectedId(String id) {
        if (ids == null) {
            ids = new ArrayList<String>(); // 刚注册的账号尚未取过收藏列表
        }
        // isCollected prevents duplicates, so adding "a" twice leaves one entry.
        if (!isCollected(id)) {
            ids.add(id);
        }
    }

    public static void delCollectedId(String id) {
        if (ids == null) {
            return;
        }

        for (String s : ids) {
            if (id.equals(s)) {
                // Returning right after remove ends the for-each before its iterator can notice
                // the change and throw ConcurrentModificationException. Only the first match is
                // removed.
                ids.remove(s);
                return;
            }
        }
    }
}
