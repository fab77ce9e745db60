/*
 * Static helpers for media files, cache sizes and attachments. getSmallBitmap loads a downsampled
 * bitmap, and savePic, saveAvantarBitmap and getAvantarFile write JPEGs through the shared
 * writeJpeg helper. getDirSize adds up directory sizes recursively. openFileOrMoveToNext routes an
 * attachment by its extension. PDFs and web pages go to XinpiCommonWebviewActivity, and other
 * types go to openFile. openFile tries WPSUtils first and otherwise sends a VIEW intent whose MIME
 * type comes from getMimeType.
 */
package com.sylarix.mobile.sanban.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.app.GXBaseWebViewActivity;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.sanban.GXApplication;
import com.sylarix.mobile.sanban.activity.XinpiCommonWebviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具: 附件打开, 图片/音视频文件, 缓存大小
 */
public class FileUtils {

    /**
     * Fixed name, so each saveAvantarBitmap call overwrites the previous avatar in the cache
     * directory.
     */
    private static final String AVANTAR_FILE_NAME = "avantar.jpg";

    /** 音视频时长(秒), 读取失败时为"" */
    public static String getVideoLength(String path) {
        // The duration metadata is in milliseconds and is rounded to whole seconds. For example,
        // "2600" gives 2.6, which becomes "3".
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration key gives "" rather than an exception.
            return duration == null ? "" : String.valueOf(Math.round(Long.parseLong(duration) / 1000f));
        } catch (Exception e) {
            return "";
        } finally {
            // Release errors are swallowed so they cannot replace the value already being
            // returned.
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    public static Bitmap getVideoThumbnail(String path) {
        // MINI_KIND asks for the smaller system thumbnail size. ThumbnailUtils returns null when
        // no frame can be extracted.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /** 目录大小(MB) */
    public static double getDirSize(File dir) {
        // Bytes are converted to megabytes. For example, 1572864 bytes gives 1.5.
        return sizeOf(dir) / 1024d / 1024d;
    }

    /**
     * Walks the tree depth-first. A null or missing file counts as 0, and a plain file counts as
     * its length.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for unreadable directories, which then count as empty.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** 缩小到约480x800读入, 避免大图占用内存 */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // The sample size doubles while the halved image would still be at least 480 wide and 800
        // high. For example, a 2000x3000 image gets sample 2, giving 1000x1500, because halving
        // again would give a height of 750. If the file cannot be read, the loop does not run and
        // the second decode returns null.
        while (options.outWidth / (sample * 2) >= 480 && options.outHeight / (sample * 2) >= 800) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /** 以jpeg保存到 dir/fileName */
    public static void savePic(Bitmap bitmap, String dir, String fileName) {
        // A null bitmap is ignored. Write failures are only printed, unlike saveAvantarBitmap,
        // which throws them to the caller.
        if (bitmap == null) {
            return;
        }
        try {
            writeJpeg(bitmap, new File(dir, fileName));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static File getAvantarFile() {
        return new File(GXApplication.getContext().getCacheDir(), AVANTAR_FILE_NAME);
    }

    public static void saveAvantarBitmap(Bitmap bitmap) throws IOException {
        writeJpeg(bitmap, getAvantarFile());
    }

    /**
     * Creates missing parent directories, then writes a JPEG at quality 90. The stream is closed
     * in finally even when compress or flush throws.
     */
    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /** 由file或content类型的Uri得到本地路径 */
    public static String getAbsolutePathFromUri(Context context, Uri uri) {
        // A file Uri already holds the path. Other Uris are looked up in the content resolver's
        // DATA column.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider has no DATA column. The catch
                // turns that, and any query error, into a null result.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** 用WPS或系统中能查看此类文件的应用打开网络附件 */
    public static void openFile(Context context, String url, String fileType) {
        // When WPSUtils reports that it handled the URL, no intent is sent.
        if (WPSUtils.openFileUrl(context, url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), getMimeType(fileType));
        // NEW_TASK lets a non-Activity context start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without a matching app, the user only sees a toast and the method returns normally.
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * pdf在网页中查看, doc/xls/txt等附件交给其他应用打开, 其余(网页)在H5页面中打开
     */
    public static void openFileOrMoveToNext(GXBaseActivity activity, String url, String title, String fileExt) {
        // The extension is trimmed and lower-cased, so " PDF" counts as "pdf" and null counts as
        // empty.
        String ext = fileExt == null ? "" : fileExt.trim().toLowerCase();
        Bundle bundle = new Bundle();
        bundle.putString(GXBaseWebViewActivity.KEY_TITLE, title);
        if ("pdf".equals(ext)) {
            try {
                // If building the PDF viewer URL fails, the raw URL is loaded instead. The GONGGAO
                // flag is set on both paths.
                bundle.putString(GXBaseWebViewActivity.KEY_URL, StringUtils.linkPDFUrl(url, title));
            } catch (Exception e) {
                bundle.putString(GXBaseWebViewActivity.KEY_URL, url);
            }
            bundle.putBoolean(GXBaseWebViewActivity.KEY_FROM_GONGGAO, true);
        } else if (ext.length() > 0 && !ext.contains("htm")) {
            openFile(activity, url, ext);
            return;
        } else {
            bundle.putString(GXBaseWebViewActivity.KEY_URL, url);
        }
        activity.startActivity(XinpiCommonWebviewActivity.class, bundle);
    }

    private static String getMimeType(String fileType) {
        String ext = fileType == null ? "" : fileType.toLowerCase();
        if (ext.startsWith("doc")) return "application/msword";
        if (ext.startsWith("xls")) return "application/vnd.ms-excel";
        if (ext.startsWith("ppt")) return "application/vnd.ms-powerpoint";
        if (ext.equals("pdf")) return "application/pdf";
        if (ext.equals("txt")) return "text/plain";
        return "*/*";
    }
}
