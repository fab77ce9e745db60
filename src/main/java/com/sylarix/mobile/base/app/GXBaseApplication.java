/*
 * Stores the application context in a static field at startup, then configures shared services by
 * initialising UIUtils and the global Universal Image Loader instance. getContext returns null
 * until onCreate has run. Subclasses overriding init must call super to keep the image loader
 * configured.
 */
package com.sylarix.mobile.base.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.UIUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class GXBaseApplication extends Application {

    protected final String TAG = getClass().getSimpleName();

    private static Context mAppContext;

    public static Context getContext() {
        return mAppContext;
    }

    @Override
    public void onCreate() {
        L.d(TAG, "----------onCreate ");
        super.onCreate();
        // Assigned before init runs, so getContext is already valid for anything init triggers.
        mAppContext = getApplicationContext();
        init(mAppContext);
    }

    protected void init(Context context) {
        UIUtils.init(context);

        // Defaults for every display call: clear the view first, cache on disk, decode as RGB_565
        // (2 bytes per pixel instead of 4) and fade in over 300 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300,true,false,false))
                .build();

        // Two loader threads, a weakly referenced memory cache holding one size per image, and
        // disk files capped at 720x1280 and named by MD5 hash.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(2)
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheExtraOptions(720, 1280, null)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }

}
