/*
 * Shows one image full screen from the URL in the launch bundle, closes on a tap, and saves the
 * shown picture to the device gallery. The loader's completion callback stores the decoded bitmap
 * in mSaveBitmap, and the save button does nothing until that bitmap exists. saveToGallery writes
 * it as a PNG into a folder under external storage and then registers it with the MediaStore.
 * isSaved becomes true only when both steps succeed, after which further taps just show an
 * already-saved toast.
 */
package com.sylarix.mobile.sanban.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.utils.UmengShareUtils;
import com.sylarix.mobile.sanban.widget.SharePopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailActivity extends GXBaseToolbarActivity {

    /**
     * Bundle keys: URL holds the image address and INFO the text given to sharing.
     */
    public static final String URL = "imageUrl";
    public static final String INFO = "imageInfo";

    /**
     * Set only from a successful saveToGallery result; a failed save leaves it false so the user
     * can try again.
     */
    private boolean isSaved = false;

    /**
     * Null until the image loader finishes, and it stays null when the URL is empty.
     */
    private Bitmap mSaveBitmap;
    private SharePopupWindow mSharePop;

    @Override
    public boolean isStatusBarTintEnabled() {
        return false;
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_image_detail;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // ARGB colour whose alpha of 0x66 gives about 40% opacity over dark gray, so the image
        // shows through the toolbar.
        setToolbarColor(0x66424242);
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        PhotoView imageView = (PhotoView) findViewById(R.id.imageview);

        // Any tap on the image acts like the back button.
        imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                onBackPressed();
            }
        });

        final String imageUrl = mBundle.getString(URL);
        // An empty or missing URL loads nothing, which leaves the save button inert.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, imageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mSaveBitmap = loadedImage;
                }
            });
        }

        AppCompatButton saveButton = (AppCompatButton) findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isSaved) {
                    Toast.makeText(getApplicationContext(), "图片已保存", Toast.LENGTH_SHORT).show();
                } else {
                    // Before the image has loaded, the click is ignored without feedback.
                    if (mSaveBitmap != null) {
                        // The file name is the current time in milliseconds plus .png, so each
                        // save gets a new name.
                        isSaved = saveToGallery(System.currentTimeMillis() + ".png", mSaveBitmap);
                        String msg = "保存" + (isSaved ? "成功" : "失败");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private boolean saveToGallery(String fileName, Bitmap image) {
        File extBaseDir = Environment.getExternalStorageDirectory();
        // The target folder sits directly under external storage; it is created when missing, and
        // a failed mkdirs makes the save return false.
        final File file = new File(extBaseDir.getAbsolutePath() + "/中国新三板");
        if (file.exists() || file.mkdirs()) {
            String save = file.getAbsolutePath() + "/" + fileName;
            try {
                FileOutputStream out = new FileOutputStream(save);
                // PNG is lossless, so the quality argument of 100 does not change the pixels.
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            // The size is read back from the written file, so the media entry records the actual
            // byte count.
            long size = new File(save).length();

            // The 8 is only an initial capacity; seven values are put.
            ContentValues values = new ContentValues(8);
            values.put(MediaStore.Images.ImageColumns.TITLE, fileName);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
            // DATE_ADDED is in seconds, hence the milliseconds divided by 1000.
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "中国新三板 保存");
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            // the media store names the entry's file itself: it refuses a path (_data) from the app
            values.put(MediaStore.Images.ImageColumns.SIZE, size);

            // A null Uri means the media store rejected the insert, which counts as a failed save
            // even though the file has already been written.
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return (uri != null);
        }
        return false;
    }

    private void onShareAction() {
        if (mSharePop == null) {
            mSharePop = new SharePopupWindow(this);
            mSharePop.setShareItemClickListener(new SharePopupWindow.OnShareItemClickListener() {
                @Override
                public void onShareItemClick(SHARE_MEDIA toPlatform, int toFlag) {
                    postShare(toPlatform, toFlag);
                }
            });
        }
        mSharePop.show(getWindow());
    }

    private void postShare(SHARE_MEDIA toPlatform, int toFlag) {
        UmengShareUtils.shareAction(this, getString(R.string.app_name), mBundle.getString(INFO, ""), mSaveBitmap, mBundle.getString(URL, "http://m.quote-portal.example"), toPlatform);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSharePop != null && mSharePop.isShowing()) {
            mSharePop.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share SDK receives the results of screens it launched.
        UmengShareUtils.getUMShareAPI().onActivityResult(requestCode, resultCode, data);
    }
}
