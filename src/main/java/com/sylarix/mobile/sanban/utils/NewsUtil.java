/*
 * Keeps news-reading state and sends news items to their screens. The font choice is stored as a
 * string in the "newsDetailName" preferences and mapped to and from an index of 0–3 through
 * fontValue; the static newsFont index is shared, with getNewsFontSize setting it and setNewsFont
 * saving it. Read-article ids live in the static READ_LIST: initReadList loads the saved JSON if
 * it was saved within 24 hours, and saveRead appends an id and rewrites the whole list.
 * MoveToTargetNewsActivity opens the screen for an item's type and then marks the item read, and
 * getNewsDuration turns a timestamp into a relative label.
 */
package com.sylarix.mobile.sanban.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.sanban.activity.NewsDetailActivity;
import com.sylarix.mobile.sanban.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.sanban.activity.SpecialNewsListActivity;
import com.sylarix.mobile.sanban.activity.XinpiCommonWebviewActivity;
import com.sylarix.mobile.sanban.model.NewsList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsUtil {

    public static String news_font_preference_name = "newsDetailName";
    public static String font_key = "newsFont";
    /**
     * Index 1, the normal size, is stored as an empty string, so an unset preference and an
     * explicit normal choice look the same.
     */
    public static String fontValue[] = {"font_small", "", "font_large", "font_largex"};
    /**
     * Shared mutable index; setNewsFont saves whatever value it holds at that moment, so it must
     * be set directly or through getNewsFontSize before saving.
     */
    public static int newsFont;

    /**
     * Any index outside 0–3 falls through and returns "", the same value as normal size.
     */
    public static String getNewsFont(Context mContext, int newsFont) {
        String fontlist = "";
        switch (newsFont) {
            case 0:
                fontlist = fontValue[0];
                return fontlist;
            case 1:
                fontlist = fontValue[1];
                return fontlist;
            case 2:
                fontlist = fontValue[2];
                return fontlist;
            case 3:
                fontlist = fontValue[3];
                return fontlist;
        }
        return fontlist;
    }

    public static void setNewsFont(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(news_font_preference_name, Context.MODE_PRIVATE);
        // commit writes synchronously; its success result is ignored.
        preferences.edit().putString(font_key, getNewsFont(mContext, newsFont)).commit();
    }

    public static String getNewsFont(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(news_font_preference_name, Context.MODE_PRIVATE);
        String newsFont = preferences.getString(font_key, "");
        return newsFont;
    }

    public static int getNewsFontSize(Context mContext) {
        String font = getNewsFont(mContext);
        // Empty and unrecognised stored values both map to 1, and "font_large" maps to 2; the
        // result is also written into the static newsFont.
        if ("".equalsIgnoreCase(font)) {
            newsFont = 1;
        } else if (fontValue[2].equals(font)) {
            newsFont = 2;
        } else if (fontValue[3].equals(font)) {
            newsFont = 3;
        } else if (fontValue[0].equals(font)) {
            newsFont = 0;
        } else {
            newsFont = 1;
        }
        return newsFont;
    }

    public static String getNewsDuration(String date) {
        // Input must match "yyyy-MM-dd HH:mm:ss" in the device time zone; unparseable input ends
        // in the catch and returns null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeDifference = null;
        try {
            Date d = sdf.parse(date);
            long from = d.getTime();
            long to = System.currentTimeMillis();
            long diff = to - from;
            // A timestamp in the future is shown as "刚刚" ("just now").
            if (diff < 0) {
                timeDifference = "刚刚";
            } else {
                int seconds = 1000;
                int minutes = 60 * 1000;
                int hours = 60 * 60 * 1000;
                int day = 24 * 60 * 60 * 1000;
                if (diff >= day) {
                    // At one day or more, characters 5 to 15 of the input are shown, which is
                    // "MM-dd HH:mm" without the year and seconds.
                    timeDifference = date.substring(5, 16);
                } else if (diff >= hours) {
                    // For example, 150 minutes is 9,000,000 ms, and 9,000,000 / 3,600,000 = 2, so
                    // the label is "2小时前" ("2 hours ago").
                    timeDifference = (int) (diff / hours) + "小时前";
                } else if (diff >= minutes) {
                    timeDifference = (int) (diff / minutes) + "分钟前";
                } else {
                    timeDifference = "刚刚";
                }
            }
            return timeDifference;
        } catch (Exception e) {
            e.printStackTrace();
            return timeDifference;
        }
    }

    /**
     * Each save refreshes the timestamp, so the whole list expires 24 hours after the last save
     * rather than per entry.
     */
    private final static long EXPIRE_TIME = 24 * 60 * 60 * 1000L;
    private final static String READ_LIST_SP_NAME = "news_read_list";
    private final static String K_READ_LIST = "read_list";
    private final static String K_LAST_SAVE = "last_save";
    /**
     * Held only in memory and empty until initReadList runs; initReadList appends to this list
     * rather than replacing it.
     */
    private static ArrayList<String> READ_LIST = new ArrayList<String>();

    public static void initReadList(Context ctx) {
        List<String> temp = null;
        try {
            SharedPreferences sp = ctx.getSharedPreferences(READ_LIST_SP_NAME, Context.MODE_PRIVATE);
            long lastSave = sp.getLong(K_LAST_SAVE, 0);
            long now = System.currentTimeMillis();
            // A missing timestamp defaults to 0, which makes the difference far larger than
            // EXPIRE_TIME, so nothing is loaded.
            if (now - lastSave < EXPIRE_TIME) {
                Gson gson = new Gson();
                String json = sp.getString(K_READ_LIST, "[]");
                temp = gson.fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            }

            // Any read or parse failure is swallowed by the empty catch and leaves the list as it
            // was.
            if (temp != null && temp.size() > 0) {
                READ_LIST.addAll(temp);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Checks only the in-memory list, so results depend on initReadList having run earlier.
     */
    public static boolean isRead(Context ctx, String newsId) {
        if (TextUtils.isEmpty(newsId))
            return false;

        return READ_LIST.contains(newsId);
    }

    public static boolean saveRead(Context ctx, String newsId) {
        if (TextUtils.isEmpty(newsId))
            return false;

        // Returns false without writing for a duplicate or when serialisation fails; returns true
        // only when the commit succeeds.
        if (READ_LIST.contains(newsId))
            return false;

        READ_LIST.add(newsId);

        Gson gson = new Gson();
        String temp = null;
        try {
            temp = gson.toJson(READ_LIST);
        } catch (Exception e) {
        }

        if (!TextUtils.isEmpty(temp)) {
            SharedPreferences sp = ctx.getSharedPreferences(READ_LIST_SP_NAME, Context.MODE_PRIVATE);
            long last = System.currentTimeMillis();
            return sp.edit()
                    .putLong(K_LAST_SAVE, last)
                    .putString(K_READ_LIST, temp)
                    .commit();
        }
        return false;
    }

    public static void MoveToTargetNewsActivity(NewsList.NewsItem item, GXBaseActivity ctx, List<NewsList.NewsItem> list) {
        // item must not be null.
        MoveToTargetNewsActivity(item.getType(), item.getUrl(), item.getId(), item.getZbid(), item.getTitle(), ctx, list);
    }

    public static void MoveToTargetNewsActivity(String mType, String mUrl, String mId, String mZbid, String mTitle, GXBaseActivity ctx, List<NewsList.NewsItem> list) {
        // Both id and type are required; without them nothing opens and nothing is marked read.
        if (TextUtils.isEmpty(mId)) {
            return;
        }

        if (TextUtils.isEmpty(mType)) {
            return;
        }
        Bundle mBundle = new Bundle();
        if ("article".equalsIgnoreCase(mType)) {
            Intent i = new Intent(ctx, NewsDetailActivity.class);

            mBundle.putString("id", mId);
            if (list != null) {
                // Along with the chosen id, passes the ids of the list's article items, as
                // selected by getNewsIds.
                mBundle.putStringArrayList("ids", getNewsIds(list));
            }
            i.putExtras(mBundle);
            ctx.startActivity(i);

        } else if ("file".equalsIgnoreCase(mType)) {
            if (!TextUtils.isEmpty(mUrl)) {
                String extName = null;
                // Only all-lower or all-upper suffixes match, so a ".Pdf" URL leaves extName null;
                // docx becomes doc and xlsx becomes xls.
                if (mUrl.endsWith("doc") || mUrl.endsWith("docx") || mUrl.endsWith("DOC") || mUrl.endsWith("DOCX")) {
                    extName = "doc";
                } else if (mUrl.endsWith("pdf") || mUrl.endsWith("PDF")) {
                    extName = "pdf";
                } else if (mUrl.endsWith("txt") || mUrl.endsWith("TXT")) {
                    extName = "txt";
                } else if (mUrl.endsWith("xls") || mUrl.endsWith("xlsx") || mUrl.endsWith("XLS") || mUrl.endsWith("XLSX")) {
                    extName = "xls";
                }
                FileUtils.openFileOrMoveToNext(ctx, mUrl, mTitle, extName);
            }
        } else if ("special".equalsIgnoreCase(mType)) {

            mBundle.putString("id", mId);
            mBundle.putString("shareUrl", mUrl);
            mBundle.putString("title", mTitle);
            ctx.startActivity(SpecialNewsListActivity.class, mBundle);

        } else if ("h5".equalsIgnoreCase(mType)) {

            mBundle.putString("url", mUrl);
            mBundle.putString("title", mTitle);
            mBundle.putString("id", mId);
            ctx.startActivity(XinpiCommonWebviewActivity.class, mBundle);

        } else if ("zhibo".equalsIgnoreCase(mType)) {
            //跳转到直播详情
            mBundle.putString("zbid", mZbid);
            ctx.startActivity(SanBanLiveDetailActivity.class, mBundle);
        } else {
            // Any unrecognised type is opened in the web view exactly like "h5".
            mBundle.putString("url", mUrl);
            mBundle.putString("title", mTitle);
            mBundle.putString("id", mId);
            ctx.startActivity(XinpiCommonWebviewActivity.class, mBundle);
        }

        //标记已读
        saveRead(ctx, mId);
    }

    /**
     * Returns null for a null or empty list; the caller guards only against a null list, so an
     * empty one puts null under "ids". The type comparison here is case-sensitive, unlike the
     * routing above.
     */
    private static ArrayList<String> getNewsIds(List<NewsList.NewsItem> list) {
        ArrayList<String> ids = null;
        if (list != null && list.isEmpty() == false) {
            ids = new ArrayList<>();
            for (NewsList.NewsItem item : list) {
                //只保留文章类型
                if (item.getNewsType() != 1 && "article".equals(item.getType()) ) {
                    ids.add(item.getId());
                }
            }
        }
        return ids;
    }

    private static String getShareUrl(String shortsubcol) {

        // An empty shortsubcol yields ""; otherwise the result is a fixed prefix, then the value,
        // then ".html".
        return TextUtils.isEmpty(shortsubcol) ? "" : new StringBuffer().append("http://m.newsportal.example/channel/finance/xsb/").append(shortsubcol).append(".html").toString();
    }

}
