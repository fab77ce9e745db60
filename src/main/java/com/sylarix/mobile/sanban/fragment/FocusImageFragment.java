/*
 * Shows one news item as a full-width 16:9 image that opens the item when tapped. The item travels
 * as JSON in the fragment arguments, set by newInstance and decoded in initViewsProperty, so it is
 * restored when the system recreates the fragment. The image is loaded in onResume from the item's
 * first image URL with the shared display options.
 */
package com.sylarix.mobile.sanban.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.app.GXBaseFragment;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.NewsList;
import com.sylarix.mobile.sanban.utils.NewsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class FocusImageFragment extends GXBaseFragment {
    private static final Gson GSON = new Gson();

    /**
     * Options shared by every instance: a placeholder while loading and on failure, the view reset
     * before each load, disk caching, and RGB_565, which uses 2 bytes per pixel instead of 4.
     */
    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.news_pager_img)
            .showImageOnFail(R.drawable.news_pager_img)
            .imageScaleType(ImageScaleType.EXACTLY).resetViewBeforeLoading(true)
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private static final String K_FOCUS = "focus";
    private ImageView mImageView;
    private NewsList.NewsItem mFocusItem;

    public static FocusImageFragment newInstance(Context ctx, NewsList.NewsItem item) {
        FocusImageFragment fragment = (FocusImageFragment) Fragment
                .instantiate(ctx, FocusImageFragment.class.getName());
        fragment.setArguments(BundleUtils.forPair(K_FOCUS, GSON.toJson(item)));
        return fragment;
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_focus_image;
    }

    @Override
    public void initViewsProperty() {
        mImageView = (ImageView) $(R.id.imageview);

        mImageView.getLayoutParams().width = UIUtils.getScreenWidth();
        // Height is 9/16 of the width with integer division, e.g. a 1080 px screen gives 1080 * 9
        // / 16 = 607.
        mImageView.getLayoutParams().height = UIUtils.getScreenWidth() * 9 / 16;

        if (mBundle != null && mBundle.containsKey(K_FOCUS)) {
            mFocusItem = GSON.fromJson(mBundle.getString(K_FOCUS),
                    NewsList.NewsItem.class);
        }
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mFocusItem is still null here if the arguments lack the "focus" key.
                NewsUtil.MoveToTargetNewsActivity(mFocusItem,
                        (GXBaseActivity) getActivity(), null);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // An item without an image never starts a load.
        if (mFocusItem != null && mFocusItem.hasImage()) {
            ImageLoader.getInstance().displayImage(mFocusItem.getImage().get(0),
                    mImageView, options);
        }
    }

    public NewsList.NewsItem getFocusItem() {
        return mFocusItem;
    }
}
