/*
 * Downloads remote files into per-type subdirectories of the app cache, naming each file by the
 * hash of its URL and skipping URLs already cached. A single shared instance computes the
 * directory, then the file name, then the target file. download then starts an asynchronous HTTP
 * GET that writes straight to that file and reports through a DownloadListener.
 */
package com.sylarix.mobile.sanban.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.sylarix.mobile.base.utils.L;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import org.apache.http.Header;

public class FileCacheUtils {

    private static final String TAG = FileCacheUtils.class.getSimpleName();
    public static final String VOICE_CACHE_DIR = "voice";

    public static interface DownloadListener {
        public void onStart();

        public void onComplete(String path);

        public void onError();
    }

    /**
     * This is an inner, non-static class, so it is created through an instance, for example
     * getInstance().new SimpleDownloadListener(). Override only the callbacks you need.
     */
    public class SimpleDownloadListener implements DownloadListener {

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(String path) {

        }

        @Override
        public void onError() {

        }
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile FileCacheUtils instance = null;

    public static FileCacheUtils getInstance() {
        if (instance == null) {
            synchronized (FileCacheUtils.class) {
                if (instance == null) {
                    instance = new FileCacheUtils();
                }
            }
        }
        return instance;
    }

    private FileCacheUtils() {
    }

    public File getCacheDir(Context context, String type) {
        File cacheDir = new File(StorageUtils.getCacheDirectory(context), type);
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                // null tells callers the directory could not be created, and getCacheFile then
                // gives up.
                cacheDir = null;
            }
        }
        return cacheDir;
    }

    public String generateFileName(String url) {
        String fileName = null;
        if (URLUtil.isNetworkUrl(url)) {
            // Only http and https URLs get a name, the decimal String hash, which may be negative.
            // Any other input gives null.
            fileName = String.valueOf(url.hashCode());
        }
        return fileName;
    }

    public File getCacheFile(Context context, String type, String url) {
        File cacheFile = null;
        File cacheDir = getCacheDir(context, type);
        String fileName;
        if (cacheDir != null) {
            if (!TextUtils.isEmpty(fileName = generateFileName(url))) {
                cacheFile = new File(cacheDir, fileName);
            }
        }
        return cacheFile;
    }

    public void download(Context context, String type, String url, final DownloadListener downloadListener) {
        File cacheFile = getCacheFile(context, type, url);
        // A null target or an existing file means nothing is fetched and no listener method is
        // called, so callers check the cache file themselves.
        if (cacheFile != null && !cacheFile.exists()) {
            AsyncHttpClient httpClient = new AsyncHttpClient();
            httpClient.get(url, new FileAsyncHttpResponseHandler(cacheFile) {

                @Override
                public void onStart() {
                    if (downloadListener != null) {
                        downloadListener.onStart();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    L.d(TAG, "onSuccess voice:" + file.getAbsolutePath());
                    if (downloadListener != null) {
                        downloadListener.onComplete(file.getAbsolutePath());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    L.d(TAG, "onFailure voice:" + file.getAbsolutePath());
                    // Deletes the partly written file; otherwise the existence check above would
                    // treat it as cached and never retry.
                    file.delete();
                    if (downloadListener != null) {
                        downloadListener.onError();
                    }
                }
            });
        }
    }
}
