/*
 * Adapts news sections into an expandable list: each group is a section title and its children are
 * that section's news items. Empty sections are dropped from both lists in the same order, so
 * group i always matches child list i. For each child, getChildType picks a layout type from its
 * image count, getChildViewResID maps the type to a layout, and bindChildView passes the holder to
 * the matching setter. Image sizes are computed once from the screen width. Images load through
 * the Universal Image Loader singleton with shared options, and a non-network URL gets a
 * placeholder drawable instead.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.graphics.Bitmap.Config;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXTypeBaseExpandableListAdapter;
import com.sylarix.mobile.base.adapter.GXTypeBaseExpandableListAdapter.ChildViewHolder;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.SpecialNewsList.SpecialNewsItem;
import com.sylarix.mobile.sanban.model.SpecialNewsList.SpecialNewsSection;
import com.sylarix.mobile.sanban.utils.NewsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class SpecialNewsAdapter extends
        GXTypeBaseExpandableListAdapter<String, SpecialNewsItem>{

    /**
     * These values are used as recycled view types, so they must stay between 0 and
     * getChildTypeCount() - 1.
     */
    private static final int TYPE_NO_IMG = 0;
    private static final int TYPE_ONE_IMG = 1;
    private static final int TYPE_THREE_IMG = 2;

    /**
     * These are pixel sizes set once by initCalcImageSize and applied to the image views on every
     * child bind.
     */
    private int oneImageWidth;
    private int oneImageHeight;
    private int threeImageWidth;
    private int threeImageHeight;

    /**
     * This must skip exactly the sections that createChildData skips, or group titles would line
     * up with the wrong child lists.
     */
    private static List<String> createGroupData(List<SpecialNewsSection> specialNewsList) {
        List<String> groupData = new ArrayList<String>();
        for (SpecialNewsSection section : specialNewsList) {
            if (!section.isEmpty()) {
                groupData.add(section.getTitle());
            }
        }
        return groupData;
    }

    /**
     * Each section's items are copied into a new ArrayList, so the adapter holds its own child
     * lists rather than the sections' list objects.
     */
    private static List<List<SpecialNewsItem>> createChildData(List<SpecialNewsSection> specialNewsList) {
        List<List<SpecialNewsItem>> childData = new ArrayList<List<SpecialNewsItem>>();
        for (SpecialNewsSection section : specialNewsList) {
            if (!section.isEmpty()) {
                childData.add(new ArrayList<SpecialNewsItem>(section.getList()));
            }
        }
        return childData;
    }

    private DisplayImageOptions imageOptions;

    public SpecialNewsAdapter(Context context,
                              List<SpecialNewsSection> specialNewsList) {
        // The helpers are static because they run in the super call's arguments, before the
        // instance exists. The section list is walked twice and must not be null.
        super(context, R.layout.special_news_list_item_group,
                createGroupData(specialNewsList), createChildData(specialNewsList));

        initCalcImageSize();

        // Loading and failure both show the same placeholder. Resetting before loading stops a
        // reused view from showing its previous image. RGB_565 uses 2 bytes per pixel, half of
        // ARGB_8888.
        imageOptions =
                new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.news_item_img)
                        .showImageOnFail(R.drawable.news_item_img)
                        .cacheOnDisk(true)
                        .resetViewBeforeLoading(true)
                        .bitmapConfig(Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    private void initCalcImageSize() {
        // 单图
        oneImageWidth = UIUtils.getScreenWidth() / 5;
        // On a 1080 px wide screen, the single image is 216 px wide and 162 px high, a 4:3 ratio.
        oneImageHeight = oneImageWidth * 3 / 4;
        // 三张图
        int screenWidth = UIUtils.getScreenWidth();
        // item margin = 16dp left-right margin and middle margin
        threeImageWidth = (screenWidth - (int) UIUtils.dp2px(16 + 16 + 20)) / 3;
        // If dp2px(52) gives 156 px on a 1080 px screen, each of the three images is (1080 - 156)
        // / 3 = 308 px wide and 231 px high.
        threeImageHeight = threeImageWidth * 3 / 4;
    }

    @Override
    public void bindGroupView(int groupPosition, boolean isExpanded,
                              View itemView, String item) {
        // Group views keep no holder, so the title view is looked up on every bind.
        TextView titleTv = (TextView) itemView
                .findViewById(R.id.special_news_list_item_group_title_tv);
        titleTv.setText(item);
    }

    @Override
    public int getChildTypeCount() {
        return 3;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Three or more images select the three-image layout, and images after the third are not
        // shown. Fewer than three select the single-image layout. A null item, or one for which
        // hasImage is false, gets the text-only layout.
        SpecialNewsItem item = getChild(groupPosition, childPosition);
        if (item != null && item.hasImage()) {
            if (item.getImage().size() >= 3) {
                return TYPE_THREE_IMG;
            } else {
                return TYPE_ONE_IMG;
            }
        }
        return TYPE_NO_IMG;
    }

    @Override
    public int getChildViewResID(int viewType) {
        int viewResId;
        // Any unknown type falls back to the text-only layout, the same as TYPE_NO_IMG.
        switch (viewType) {
            case TYPE_ONE_IMG:
                viewResId = R.layout.news_list_item_one_image;
                break;
            case TYPE_THREE_IMG:
                viewResId = R.layout.news_list_item_three_image;
                break;
            default:
                viewResId = R.layout.news_list_item_no_image;
                break;
        }

        return viewResId;
    }

    @Override
    public void bindChildView(int groupPosition, int childPosition,
                              int viewType, View itemView, SpecialNewsItem item) {
        // The holder is created once per child view and kept on its tag, then handed to the setter
        // for this layout.
        ChildViewHolder holder = (ChildViewHolder) itemView.getTag();
        if (holder == null) {
            holder = new ChildViewHolder(itemView);
            itemView.setTag(holder);
        }

        // viewType comes from getChildType for this same position, so the setter matches the
        // inflated layout. A null item leaves the view as last bound.
        if (item != null) {
            switch (viewType) {
                case TYPE_ONE_IMG:
                    setOneImageItem(holder, item);
                    break;
                case TYPE_THREE_IMG:
                    setThreeImageItem(holder, item);
                    break;

                default:
                    setNoImageItem(holder, item);
                    break;
            }
        }
    }

    private void setNoImageItem(ChildViewHolder holder, SpecialNewsItem item) {
        // This layout shows the raw date string, while the image layouts pass the date through
        // NewsUtil.getNewsDuration.
        TextView titleTv = (TextView) holder.getView(R.id.nibTitle);
        TextView sourceTv = (TextView) holder.getView(R.id.nibFrom);
        TextView dateTv = (TextView) holder.getView(R.id.nibReleaseTime);

        titleTv.setText(item.getTitle());
        sourceTv.setText(item.getSource());
        dateTv.setText(item.getDate());
    }

    private void setOneImageItem(ChildViewHolder holder, SpecialNewsItem item) {
        final LinearLayout oneImgBlock = (LinearLayout) holder
                .getView(R.id.oneImgBlock);
        final TextView oIBTitle = (TextView) holder.getView(R.id.newsTitle);
        final TextView oIBIcon = (TextView) holder.getView(R.id.icon);
        final TextView oIBMediaFrom = (TextView) holder.getView(R.id.comeFrom);
        final TextView commentsCountTv = (TextView) holder.getView(R.id.commentsCount);
        final TextView oIBReleaseTime = (TextView) holder.getView(R.id.time);
        final ImageView oIBImg = (ImageView) holder.getView(R.id.oibImg);

        // set img width height
        LayoutParams layoutParams = (LayoutParams) oIBImg.getLayoutParams();
        layoutParams.width = oneImageWidth;
        layoutParams.height = oneImageHeight;
        oIBImg.setLayoutParams(layoutParams);

        // A blank title becomes a single space rather than keeping the text from this row's
        // earlier use.
        if (TextUtils.isEmpty(item.getTitle())) {
            oIBTitle.setText(" ");
        } else {
            oIBTitle.setText(item.getTitle());
        }

        RelativeLayout.LayoutParams mediaParams = (RelativeLayout.LayoutParams) oIBMediaFrom
                .getLayoutParams();
        // The icon appears only when tags is exactly "1". The source text is then pushed right by
        // a dimension resource; otherwise its margin is reset to 0, so a reused row does not keep
        // the shift.
        if (!TextUtils.isEmpty(item.getTags())
                && "1".equals(item.getTags())) {
            oIBIcon.setVisibility(View.VISIBLE);
            mediaParams.leftMargin = (int) mContext.getResources().getDimension(R.dimen.news_item_media_from_margin_left);
        } else {
            oIBIcon.setVisibility(View.GONE);
            mediaParams.leftMargin = 0;
        }

        if (TextUtils.isEmpty(item.getSource())) {
            oIBMediaFrom.setText(" ");
        } else {
            oIBMediaFrom.setText(item.getSource());
        }
        // The changed margin takes effect only once the params object is set back on the view.
        oIBMediaFrom.setLayoutParams(mediaParams);

        if (TextUtils.isEmpty(item.getDate())) {
            oIBReleaseTime.setText(" ");
        } else {
            oIBReleaseTime.setText(NewsUtil.getNewsDuration(item
                    .getDate()));
        }

        // Only the first image is used. This layout is chosen only when hasImage is true for the
        // item.
        String imageUrl = item.getImage().get(0);
        // isNetworkUrl accepts http and https URLs. For anything else, the pending load on this
        // reused view is cancelled so that it cannot later replace the placeholder.
        if (URLUtil.isNetworkUrl(imageUrl)) {

            ImageLoader.getInstance().displayImage(imageUrl, oIBImg,
                    imageOptions);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(oIBImg);
            oIBImg.setImageResource(R.drawable.news_item_img);
        }

    }

    private void setThreeImageItem(ChildViewHolder holder ,SpecialNewsItem item) {
        final LinearLayout threeImgBlock = (LinearLayout) holder
                .getView(R.id.threeImgBlock);
        final TextView tIBTitle = (TextView) holder.getView(R.id.tibTitle);
        final TextView tIBIcon = (TextView) holder.getView(R.id.tibIcon);
        final TextView tIBMediaFrom = (TextView) holder.getView(R.id.tibFrom);
        final TextView tibCommentCountsTv = (TextView)holder.getView(R.id.tibCommentCounts);
        final TextView tIBReleaseTime = (TextView) holder
                .getView(R.id.tibReleaseTime);
        final ImageView tIBIm1 = (ImageView) holder.getView(R.id.tibIm1);
        final ImageView tIBIm2 = (ImageView) holder.getView(R.id.tibIm2);
        final ImageView tIbIm3 = (ImageView) holder.getView(R.id.tibIm3);

        // set img width height
        LayoutParams layoutParams = (LayoutParams) tIBIm1.getLayoutParams();
        layoutParams.width = threeImageWidth;
        layoutParams.height = threeImageHeight;
        tIBIm1.setLayoutParams(layoutParams);

        layoutParams = (LayoutParams) tIBIm2.getLayoutParams();
        layoutParams.width = threeImageWidth;
        layoutParams.height = threeImageHeight;
        tIBIm2.setLayoutParams(layoutParams);

        layoutParams = (LayoutParams) tIbIm3.getLayoutParams();
        layoutParams.width = threeImageWidth;
        layoutParams.height = threeImageHeight;
        tIbIm3.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams mediaParams = (RelativeLayout.LayoutParams) tIBMediaFrom
                .getLayoutParams();

        if (TextUtils.isEmpty(item.getTitle())) {
            tIBTitle.setText(" ");
        } else {
            tIBTitle.setText(item.getTitle());
        }
        // This uses the same tag rule and margin reset as the single-image layout.
        if (!TextUtils.isEmpty(item.getTags())
                && "1".equals(item.getTags())) {
            tIBIcon.setVisibility(View.VISIBLE);
            mediaParams.leftMargin = (int) mContext.getResources().getDimension(R.dimen.news_item_media_from_margin_left);
        } else {
            tIBIcon.setVisibility(View.GONE);
            mediaParams.leftMargin = 0;
        }

        tIBMediaFrom.setLayoutParams(mediaParams);

        if (TextUtils.isEmpty(item.getSource())) {
            tIBMediaFrom.setText(" ");
        } else {
            tIBMediaFrom.setText(item.getSource());
        }
        if (TextUtils.isEmpty(item.getDate())) {
            tIBReleaseTime.setText(" ");
        } else {
            tIBReleaseTime.setText(NewsUtil.getNewsDuration(item
                    .getDate()));
        }
        // Indices 0 to 2 are in range, because TYPE_THREE_IMG is chosen only when the list holds
        // at least three entries. Each slot falls back to the placeholder on its own.
        String imageUrl = item.getImage().get(0);
        if (URLUtil.isNetworkUrl(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, tIBIm1,
                    imageOptions);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(tIBIm1);
            tIBIm1.setImageResource(R.drawable.news_item_img);
        }
        imageUrl = item.getImage().get(1);
        if (URLUtil.isNetworkUrl(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, tIBIm2,
                    imageOptions);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(tIBIm2);
            tIBIm2.setImageResource(R.drawable.news_item_img);
        }
        imageUrl = item.getImage().get(2);
        if (URLUtil.isNetworkUrl(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, tIbIm3,
                    imageOptions);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(tIbIm3);
            tIbIm3.setImageResource(R.drawable.news_item_img);
        }
    }

}
