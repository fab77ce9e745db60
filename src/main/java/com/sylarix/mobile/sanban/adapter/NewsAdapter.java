/*
 * Binds news entries to recycled list rows, where each row layout holds four alternative blocks:
 * one image, three images, no image, and a channel block with up to three sub-columns.
 * bindItemView shows exactly one block per item, chosen from the item's news type and the number
 * of image URLs, then calls the matching set...Params method to fill it. Images load
 * asynchronously through the shared ImageLoader with one set of display options, and every image
 * in the three-image and channel blocks gets a size computed once in the constructor. Channel rows
 * are disabled as list items; clicks on their inner containers come back to onClick, which reads
 * the column or news item stored in the view tag. The adapter also keeps a current page and a page
 * count so the caller can ask whether more pages remain.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.activity.SubNewsListActiivty;
import com.sylarix.mobile.sanban.model.NewsList;
import com.sylarix.mobile.sanban.utils.NewsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Also acts as the click listener for every channel sub-container, so one instance both fills the
 * views and handles their taps.
 */
public class NewsAdapter extends GXBaseAdapter<NewsList.NewsItem> implements View.OnClickListener {

    /**
     * Held as the activity type because it is used to read colours, to check read state and to
     * start activities; the constructor casts the given Context, so any other Context type fails
     * with a ClassCastException.
     */
    private GXBaseActivity context;
    /**
     * Built once and shared by every displayImage call, so changing it affects all image slots at
     * once.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Derived from the screen width in the constructor; applied to the three-image and channel
     * images only.
     */
    private int itemImageWidth;
    private int itemImageHeight;
    /**
     * Paging state set by the caller; the adapter itself never changes it, only compares the two
     * values in hasMorePage.
     */
    private int mCurPage;
    private int mPageCount;

    public NewsAdapter(final Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        // Splits the screen width, less 52dp of margins, into three equal columns. For example, on
        // a 1080px-wide screen at density 3, 52dp is 156px, so the width is (1080 - 156) / 3 =
        // 308px and the height below is 308 * 3 / 4 = 231px, which is a 4:3 box.
        itemImageWidth = (UIUtils.getScreenWidth() - ((int) UIUtils.dp2px(52))) / 3;
        itemImageHeight = itemImageWidth * 3 / 4;
        this.context = (GXBaseActivity) context;
        // The placeholder shows while loading and on failure; resetViewBeforeLoading clears a
        // recycled view so it does not briefly show the previous row's picture. Images are cached
        // on disk but not in memory, and RGB_565 uses two bytes per pixel instead of four.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_item_img)
                .showImageOnFail(R.drawable.news_item_img)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /**
     * Channel rows (news type 1) report as disabled, so a tap on the row itself does nothing and
     * only the inner containers wired in bindItemView react. With an empty list there is no item
     * to inspect, so it returns true rather than calling getItem.
     */
    @Override
    public boolean isEnabled(int position) {
        if (isEmpty())
            return true;
        return getItem(position).getNewsType() == 1 ? false : super.isEnabled(position);
    }

    /**
     * Works in three stages: find and cache the views, wire the channel clicks, then colour the
     * text and show one block. A null item leaves the recycled view exactly as it was.
     */
    @Override
    public void bindItemView(int position, View view, NewsList.NewsItem item) {
        // The holder is created only on the first bind of a given row view and stored in its tag;
        // later binds of that recycled view skip every findViewById call.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.oneImgBlock = (LinearLayout) view.findViewById(R.id.oneImgBlock);
            viewHolder.oIBTitle = (TextView) view.findViewById(R.id.newsTitle);
            viewHolder.oIBIcon = (TextView) view.findViewById(R.id.icon);
            viewHolder.oIBMediaFrom = (TextView) view.findViewById(R.id.comeFrom);
            viewHolder.oIBCommentsCount = (TextView) view.findViewById(R.id.commentsCount);
            viewHolder.oIBReleaseTime = (TextView) view.findViewById(R.id.time);
            viewHolder.oIBImg = (ImageView) view.findViewById(R.id.oibImg);
            viewHolder.oNewIconRel = (RelativeLayout) view.findViewById(R.id.oNewIconRel);
            viewHolder.oDuJiaIconRel = (RelativeLayout) view.findViewById(R.id.oDuJiaIconRel);
            viewHolder.threeImgBlock = (LinearLayout) view.findViewById(R.id.threeImgBlock);

            viewHolder.tIBTitle = (TextView) view.findViewById(R.id.tibTitle);
            viewHolder.tIBIcon = (TextView) view.findViewById(R.id.tibIcon);
            viewHolder.tIBMediaFrom = (TextView) view.findViewById(R.id.tibFrom);
            viewHolder.tIBCommentsCount = (TextView) view.findViewById(R.id.tibCommentCounts);
            viewHolder.tIBReleaseTime = (TextView) view.findViewById(R.id.tibReleaseTime);
            viewHolder.tIBIm1 = (ImageView) view.findViewById(R.id.tibIm1);
            viewHolder.tIBIm2 = (ImageView) view.findViewById(R.id.tibIm2);
            viewHolder.tIbIm3 = (ImageView) view.findViewById(R.id.tibIm3);
            viewHolder.tNewIconRel = (RelativeLayout) view.findViewById(R.id.tNewIconRel);
            viewHolder.tDuJiaIconRel = (RelativeLayout) view.findViewById(R.id.tDuJiaIconRel);

            viewHolder.noImgBlock = (LinearLayout) view.findViewById(R.id.noImgBlock);

            viewHolder.nIBTitle = (TextView) view.findViewById(R.id.nibTitle);
            viewHolder.nIBIcon = (TextView) view.findViewById(R.id.nibIcon);
            viewHolder.nIBMediaFrom = (TextView) view.findViewById(R.id.nibFrom);
            viewHolder.nIBCommentsCount = (TextView) view.findViewById(R.id.nibCommentCounts);
            viewHolder.nIBReleaseTime = (TextView) view.findViewById(R.id.nibReleaseTime);
            viewHolder.nNewIconRel = (RelativeLayout) view.findViewById(R.id.nNewIconRel);
            viewHolder.nDuJiaIconRel = (RelativeLayout) view.findViewById(R.id.nDuJiaIconRel);


            viewHolder.channelBlock = (LinearLayout) view.findViewById(R.id.channelBlock);
            viewHolder.channelTitle1 = (TextView) view.findViewById(R.id.channelTitle1);
            viewHolder.channelTitle2 = (TextView) view.findViewById(R.id.channelTitle2);
            viewHolder.channelTitle3 = (TextView) view.findViewById(R.id.channelTitle3);
            viewHolder.channelImg1 = (ImageView) view.findViewById(R.id.channelImg1);
            viewHolder.channelImg2 = (ImageView) view.findViewById(R.id.channelImg2);
            viewHolder.channelImg3 = (ImageView) view.findViewById(R.id.channelImg3);

            viewHolder.chnnelTop1 = (LinearLayout) view.findViewById(R.id.chnnelTop1);
            viewHolder.chnnelTop2 = (LinearLayout) view.findViewById(R.id.chnnelTop2);
            viewHolder.chnnelTop3 = (LinearLayout) view.findViewById(R.id.chnnelTop3);

            viewHolder.channelContent1 = (LinearLayout) view.findViewById(R.id.channelContent1);
            viewHolder.channelContent2 = (LinearLayout) view.findViewById(R.id.channelContent2);
            viewHolder.channelContent3 = (LinearLayout) view.findViewById(R.id.channelContent3);

            viewHolder.chnnelTop1IconImg = (ImageView) view.findViewById(R.id.chnnelTop1IconImg);
            viewHolder.chnnelTop2IconImg = (ImageView) view.findViewById(R.id.chnnelTop2IconImg);
            viewHolder.chnnelTop3IconImg = (ImageView) view.findViewById(R.id.chnnelTop3IconImg);

            viewHolder.chnnelTop1Title = (TextView) view.findViewById(R.id.chnnelTop1Title);
            viewHolder.chnnelTop2Title = (TextView) view.findViewById(R.id.chnnelTop2Title);
            viewHolder.chnnelTop3Title = (TextView) view.findViewById(R.id.chnnelTop3Title);


            view.setTag(viewHolder);
        }
        if (null != item) {
            // Each of the first three columns gets its top container tagged with the Column and
            // its content container tagged with the column's first news item; any columns after
            // the third are ignored. Each column's list must hold at least one item, because
            // get(0) is read without a check.
            if (item.getNewsType() == 1) {
                List<NewsList.Column> columns = item.getChildColums();
                if (columns != null && columns.size() != 0) {
                    for (int i = 0; i < columns.size(); i++) {
                        if (i == 0) {
                            viewHolder.chnnelTop1.setOnClickListener(this);
                            viewHolder.channelContent1.setOnClickListener(this);
                            viewHolder.chnnelTop1.setTag(columns.get(i));
                            viewHolder.channelContent1.setTag(columns.get(i).getList().get(0));
                        } else if (i == 1) {
                            viewHolder.chnnelTop2.setOnClickListener(this);
                            viewHolder.channelContent2.setOnClickListener(this);
                            viewHolder.chnnelTop2.setTag(columns.get(i));
                            viewHolder.channelContent2.setTag(columns.get(i).getList().get(0));
                        } else if (i == 2) {
                            viewHolder.chnnelTop3.setOnClickListener(this);
                            viewHolder.channelContent3.setOnClickListener(this);
                            viewHolder.chnnelTop3.setTag(columns.get(i));
                            viewHolder.channelContent3.setTag(columns.get(i).getList().get(0));
                        }
                    }
                }
            }
            // Colours are set on all three text blocks, not just the visible one, so a recycled
            // view never keeps the read or unread colour from an earlier row. The channel block's
            // text is not recoloured here.
            if (NewsUtil.isRead(context, item.getId())) {
                viewHolder.oIBTitle.setTextColor(context.getResources().getColor(R.color.read_title_color));
                viewHolder.oIBMediaFrom.setTextColor(context.getResources().getColor(R.color.read_title_color));
                viewHolder.oIBReleaseTime.setTextColor(context.getResources().getColor(R.color.read_title_color));

                viewHolder.tIBTitle.setTextColor(context.getResources().getColor(R.color.read_title_color));
                viewHolder.tIBMediaFrom.setTextColor(context.getResources().getColor(R.color.read_title_color));
                viewHolder.tIBReleaseTime.setTextColor(context.getResources().getColor(R.color.read_title_color));

                viewHolder.nIBTitle.setTextColor(context.getResources().getColor(R.color.read_title_color));
                viewHolder.nIBMediaFrom.setTextColor(context.getResources().getColor(R.color.read_title_color));
                viewHolder.nIBReleaseTime.setTextColor(context.getResources().getColor(R.color.read_title_color));
            } else {
                viewHolder.oIBTitle.setTextColor(context.getResources().getColor(R.color.main_title_color));
                viewHolder.oIBMediaFrom.setTextColor(context.getResources().getColor(R.color.main_title_color));
                viewHolder.oIBReleaseTime.setTextColor(context.getResources().getColor(R.color.main_title_color));

                viewHolder.tIBTitle.setTextColor(context.getResources().getColor(R.color.main_title_color));
                viewHolder.tIBMediaFrom.setTextColor(context.getResources().getColor(R.color.main_title_color));
                viewHolder.tIBReleaseTime.setTextColor(context.getResources().getColor(R.color.main_title_color));

                viewHolder.nIBTitle.setTextColor(context.getResources().getColor(R.color.main_title_color));
                viewHolder.nIBMediaFrom.setTextColor(context.getResources().getColor(R.color.main_title_color));
                viewHolder.nIBReleaseTime.setTextColor(context.getResources().getColor(R.color.main_title_color));
            }

            // The type check comes before any look at images, so a channel row shows the channel
            // block even if it carries image URLs.
            if (item.getNewsType() == 1) {
                viewHolder.oneImgBlock.setVisibility(View.GONE);
                viewHolder.threeImgBlock.setVisibility(View.GONE);
                viewHolder.noImgBlock.setVisibility(View.GONE);
                viewHolder.channelBlock.setVisibility(View.VISIBLE);
                setChannelBlockParams(viewHolder, item);
            } else {

                // A null or empty list counts as zero images. Then 1 or 2 URLs choose the
                // one-image block (with 2 URLs only the first is shown), 3 or more choose the
                // three-image block, and 0 chooses the no-image block.
                List<String> imageURLs = item.getImage();
                int size = 0;
                if (imageURLs != null && !imageURLs.isEmpty()) {
                    size = imageURLs.size();
                }
                if (size >= 1 && size < 3) {
                    viewHolder.oneImgBlock.setVisibility(View.VISIBLE);
                    viewHolder.threeImgBlock.setVisibility(View.GONE);
                    viewHolder.noImgBlock.setVisibility(View.GONE);
                    viewHolder.channelBlock.setVisibility(View.GONE);
                    setOneImgImgBlockParams(viewHolder, item);
                } else if (size >= 3) {
                    viewHolder.oneImgBlock.setVisibility(View.GONE);
                    viewHolder.threeImgBlock.setVisibility(View.VISIBLE);
                    viewHolder.noImgBlock.setVisibility(View.GONE);
                    viewHolder.channelBlock.setVisibility(View.GONE);
                    setThreeImgBlockParams(viewHolder, item);
                } else {
                    viewHolder.oneImgBlock.setVisibility(View.GONE);
                    viewHolder.threeImgBlock.setVisibility(View.GONE);
                    viewHolder.noImgBlock.setVisibility(View.VISIBLE);
                    viewHolder.channelBlock.setVisibility(View.GONE);
                    setNoImgImgBlockParams(viewHolder, item);
                }
            }
        }
    }


    /**
     * Fills the text-only block. An empty field is written as a single space rather than skipped,
     * so a recycled view cannot keep text from an earlier row.
     */
    public void setNoImgImgBlockParams(ViewHolder viewHolder, NewsList.NewsItem item) {

        if (TextUtils.isEmpty(item.getTitle())) {
            viewHolder.nIBTitle.setText(" ");
        } else {
            viewHolder.nIBTitle.setText(item.getTitle());
        }

        //设置NEW标记
        if (!TextUtils.isEmpty(item.getTags()) && "1".equals(item.getTags())) {
            viewHolder.nNewIconRel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.nNewIconRel.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getIsDujia()) && "true".equals(item.getIsDujia())) {
            viewHolder.nDuJiaIconRel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.nDuJiaIconRel.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(item.getSource())) {
            viewHolder.nIBMediaFrom.setText(" ");
        } else {
            viewHolder.nIBMediaFrom.setText(item.getSource());
        }
        // The raw date string goes through NewsUtil.getNewsDuration before it is shown.
        if (TextUtils.isEmpty(item.getDate())) {
            viewHolder.nIBReleaseTime.setText(" ");
        } else {
            viewHolder.nIBReleaseTime.setText(NewsUtil.getNewsDuration(item.getDate()));
        }

    }


    /**
     * Fills one channel slot from a column: the top shows the column title and icon, and the body
     * shows the column's first news item. The first item's first image URL is loaded when present,
     * and the placeholder drawable is shown when the item has no images. An empty column or item
     * title leaves whatever text the view already had.
     */
    private void setColumnValue(NewsList.Column columnItem,
                                ImageView topIcon, TextView topTextView,
                                ImageView newsItemImage, TextView newsItemTitle) {
        NewsList.NewsItem channelItem = columnItem.getList().get(0);
        if (!TextUtils.isEmpty(columnItem.getTitle())) {
            topTextView.setText(columnItem.getTitle());
        }
        ImageLoader.getInstance().displayImage(columnItem.getIcon(), topIcon, imageOptions);
        if (channelItem != null) {
            if (channelItem.getImage() != null && channelItem.getImage().size() != 0) {
                String url = channelItem.getImage().get(0);
                ImageLoader.getInstance().displayImage(url, newsItemImage, imageOptions);
            } else {
                newsItemImage.setImageResource(R.drawable.news_item_img);
            }
        }
        if (!TextUtils.isEmpty(channelItem.getTitle())) {
            newsItemTitle.setText(channelItem.getTitle());
        }
    }

    /**
     * All three channel images get the shared size on every bind, even slots that end up empty, so
     * the block's layout stays the same whether a row has one, two or three columns.
     */
    public void setChannelBlockParams(ViewHolder viewHolder, NewsList.NewsItem item) {

        LinearLayout.LayoutParams chnnellayoutParams1 = (LinearLayout.LayoutParams) viewHolder.channelImg1
                .getLayoutParams();
        chnnellayoutParams1.width = itemImageWidth;
        chnnellayoutParams1.height = itemImageHeight;
        viewHolder.channelImg1.setLayoutParams(chnnellayoutParams1);

        LinearLayout.LayoutParams chnnellayoutParams2 = (LinearLayout.LayoutParams) viewHolder.channelImg2
                .getLayoutParams();
        chnnellayoutParams2.width = itemImageWidth;
        chnnellayoutParams2.height = itemImageHeight;
        viewHolder.channelImg2.setLayoutParams(chnnellayoutParams2);

        LinearLayout.LayoutParams chnnellayoutParams3 = (LinearLayout.LayoutParams) viewHolder.channelImg3
                .getLayoutParams();
        chnnellayoutParams3.width = itemImageWidth;
        chnnellayoutParams3.height = itemImageHeight;
        viewHolder.channelImg3.setLayoutParams(chnnellayoutParams3);

        List<NewsList.Column> columns = item.getChildColums();
        // Any slot past the column count is reset first. For example, with two columns count is 2,
        // so only slot 3 is cleared, and slots 1 and 2 are then filled by the loop below. This
        // runs after bindItemView has set listeners only for slots that have a column, so it
        // removes stale listeners and tags a recycled view may have kept from an earlier row that
        // had more columns.
        int count = columns == null ? 0 : columns.size();
        if (count < 1) {
            clearColumnSlot(viewHolder.chnnelTop1, viewHolder.channelContent1, viewHolder.chnnelTop1IconImg,
                    viewHolder.chnnelTop1Title, viewHolder.channelImg1, viewHolder.channelTitle1);
        }
        if (count < 2) {
            clearColumnSlot(viewHolder.chnnelTop2, viewHolder.channelContent2, viewHolder.chnnelTop2IconImg,
                    viewHolder.chnnelTop2Title, viewHolder.channelImg2, viewHolder.channelTitle2);
        }
        if (count < 3) {
            clearColumnSlot(viewHolder.chnnelTop3, viewHolder.channelContent3, viewHolder.chnnelTop3IconImg,
                    viewHolder.chnnelTop3Title, viewHolder.channelImg3, viewHolder.channelTitle3);
        }
        // Returns here for a null or empty list, after all three slots have just been cleared by
        // the checks above.
        if (columns == null || columns.isEmpty()) {
            return;
        }

        // Slot index follows list position, and any fourth or later column has no slot and is
        // skipped.
        for (int i = 0; i < columns.size(); i++) {
            NewsList.Column columnItem = columns.get(i);
            if (i == 0) {
                setColumnValue(columnItem, viewHolder.chnnelTop1IconImg,
                        viewHolder.chnnelTop1Title, viewHolder.channelImg1,
                        viewHolder.channelTitle1);
            } else if (i == 1) {
                setColumnValue(columnItem, viewHolder.chnnelTop2IconImg,
                        viewHolder.chnnelTop2Title, viewHolder.channelImg2,
                        viewHolder.channelTitle2);
            } else if (i == 2) {
                setColumnValue(columnItem, viewHolder.chnnelTop3IconImg,
                        viewHolder.chnnelTop3Title, viewHolder.channelImg3,
                        viewHolder.channelTitle3);
            }
        }
    }

    /**
     * Resets one channel slot to its empty state. Pending image loads are cancelled before the
     * image is reset, so a load that finishes late cannot paint an old picture over the cleared
     * slot. A null tag also makes onClick ignore a tap on the top container.
     */
    private void clearColumnSlot(View top, View content, ImageView topIcon, TextView topTextView,
                                 ImageView newsItemImage, TextView newsItemTitle) {
        top.setOnClickListener(null);
        top.setTag(null);
        content.setOnClickListener(null);
        content.setTag(null);
        ImageLoader.getInstance().cancelDisplayTask(topIcon);
        topIcon.setImageDrawable(null);
        topTextView.setText("");
        ImageLoader.getInstance().cancelDisplayTask(newsItemImage);
        newsItemImage.setImageResource(R.drawable.news_item_img);
        newsItemTitle.setText("");
    }

    /**
     * Fills the one-image block. It uses the same blank-as-space and badge rules as the no-image
     * block, and then shows only the first image URL.
     */
    public void setOneImgImgBlockParams(ViewHolder viewHolder, NewsList.NewsItem item) {
        if (TextUtils.isEmpty(item.getTitle())) {
            viewHolder.oIBTitle.setText(" ");
        } else {
            viewHolder.oIBTitle.setText(item.getTitle());
        }

        //设置NEW标记
        //如果有NEW标签则展示
        if (!TextUtils.isEmpty(item.getTags()) && "1".equals(item.getTags())) {
            viewHolder.oNewIconRel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.oNewIconRel.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getIsDujia()) && "true".equals(item.getIsDujia())) {
            viewHolder.oDuJiaIconRel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.oDuJiaIconRel.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(item.getSource())) {
            viewHolder.oIBMediaFrom.setText(" ");
        } else {
            viewHolder.oIBMediaFrom.setText(item.getSource());
        }
        if (TextUtils.isEmpty(item.getDate())) {
            viewHolder.oIBReleaseTime.setText(" ");
        } else {
            viewHolder.oIBReleaseTime.setText(NewsUtil.getNewsDuration(item.getDate()));
        }

        // bindItemView calls this only when there are one or two URLs, so from there the load
        // branch is always taken. The else branch hides the image view and nothing in this adapter
        // makes it visible again.
        if (item.getImage() != null && item.getImage().size() != 0) {
            String url = item.getImage().get(0);
            ImageLoader.getInstance().displayImage(url, viewHolder.oIBImg, imageOptions);
        } else {
            viewHolder.oIBImg.setVisibility(View.GONE);
        }

    }

    /**
     * The first image's parameters get the shared size, and the second and third copy it, so all
     * three thumbnails are the same 4:3 box.
     */
    public void setThreeImgBlockParams(ViewHolder viewHolder, NewsList.NewsItem item) {
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) viewHolder.tIBIm1
                .getLayoutParams();
        layoutParams1.width = itemImageWidth;
        layoutParams1.height = itemImageHeight;

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) viewHolder.tIBIm2
                .getLayoutParams();
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) viewHolder.tIbIm3
                .getLayoutParams();
        layoutParams2.width = layoutParams1.width;
        layoutParams2.height = layoutParams1.height;
        layoutParams3.width = layoutParams1.width;
        layoutParams3.height = layoutParams1.height;

        viewHolder.tIBIm1.setLayoutParams(layoutParams1);
        viewHolder.tIBIm2.setLayoutParams(layoutParams2);
        viewHolder.tIbIm3.setLayoutParams(layoutParams3);

        if (TextUtils.isEmpty(item.getTitle())) {
            viewHolder.tIBTitle.setText(" ");
        } else {
            viewHolder.tIBTitle.setText(item.getTitle());
        }

        //设置NEW标记
        //如果有NEW标签则展示
        if (!TextUtils.isEmpty(item.getTags()) && "1".equals(item.getTags())) {
            viewHolder.tNewIconRel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tNewIconRel.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getIsDujia()) && "true".equals(item.getIsDujia())) {
            viewHolder.tDuJiaIconRel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tDuJiaIconRel.setVisibility(View.GONE);
        }


        if (TextUtils.isEmpty(item.getSource())) {
            viewHolder.tIBMediaFrom.setText(" ");
        } else {
            viewHolder.tIBMediaFrom.setText(item.getSource());
        }
        if (TextUtils.isEmpty(item.getDate())) {
            viewHolder.tIBReleaseTime.setText(" ");
        } else {
            viewHolder.tIBReleaseTime.setText(NewsUtil.getNewsDuration(item.getDate()));
        }

        // Reads indexes 0, 1 and 2, so the list must hold at least three URLs. bindItemView only
        // routes items with three or more URLs here, and any URLs beyond the third are not shown.
        if (item.getImage() != null && item.getImage().size() != 0) {
            ImageLoader.getInstance().displayImage(item.getImage().get(0), viewHolder.tIBIm1, imageOptions);
            ImageLoader.getInstance().displayImage(item.getImage().get(1), viewHolder.tIBIm2, imageOptions);
            ImageLoader.getInstance().displayImage(item.getImage().get(2), viewHolder.tIbIm3, imageOptions);
        } else {
            viewHolder.tIBIm1.setVisibility(View.GONE);
            viewHolder.tIBIm2.setVisibility(View.GONE);
            viewHolder.tIbIm3.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the views of all four blocks for one row view. The o, t and n prefixes match the
     * one-image, three-image and no-image blocks, and the numbered channel fields are one set per
     * channel slot, indexed 1 to 3.
     */
    class ViewHolder {
        LinearLayout oneImgBlock; // 一图模式
        TextView oIBTitle, oIBIcon, oIBMediaFrom, oIBReleaseTime, oIBCommentsCount;
        ImageView oIBImg;
        RelativeLayout oNewIconRel;
        RelativeLayout oDuJiaIconRel;
        LinearLayout threeImgBlock;//三图模式
        TextView tIBTitle, tIBIcon, tIBMediaFrom, tIBReleaseTime, tIBCommentsCount;
        ImageView tIBIm1, tIBIm2, tIbIm3;
        RelativeLayout tNewIconRel;
        RelativeLayout tDuJiaIconRel;
        LinearLayout noImgBlock;//无图模式
        TextView nIBTitle, nIBIcon, nIBMediaFrom, nIBReleaseTime, nIBCommentsCount;
        RelativeLayout nNewIconRel;
        RelativeLayout nDuJiaIconRel;
        LinearLayout channelBlock; //栏目模式
        TextView channelTitle1, channelTitle2, channelTitle3;
        ImageView channelImg1, channelImg2, channelImg3;

        LinearLayout chnnelTop1, chnnelTop2, chnnelTop3;        //顶部容器
        LinearLayout channelContent1, channelContent2, channelContent3; //点击容器

        ImageView chnnelTop1IconImg, chnnelTop2IconImg, chnnelTop3IconImg;//顶部图片
        TextView chnnelTop1Title, chnnelTop2Title, chnnelTop3Title;


    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int curPage) {
        this.mCurPage = curPage;
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
    }

    /**
     * True while the current page is below the page count. For example, page 2 of 5 gives true and
     * page 5 of 5 gives false, and with both values still 0 it is false.
     */
    public boolean hasMorePage() {
        return mCurPage < mPageCount;
    }

    /**
     * Builds the share address by putting the column's short tag between a fixed base path and
     * ".html". StringBuffer.append writes "null" for a null tag.
     */
    private String getShareUrl(String scTag) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("http://m.newsapp.example/channel/finance/xsb/")
                .append(scTag).append(".html");
        return buffer.toString();
    }

    /**
     * Dispatches on view id, so only the six channel containers wired in bindItemView are handled
     * here; any other id falls through to default and does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chnnelTop1: {
                // The tag is null when clearColumnSlot has reset this slot, and in that case no
                // activity is started. Otherwise the sub-list screen receives three extras, keyed
                // "shareUrl", "newsTag" and "title", with the column's short tag used both in the
                // share URL and as the news tag.
                NewsList.Column chnItem = (NewsList.Column) view.getTag();
                if (chnItem != null) {
                    Intent intent = new Intent(context, SubNewsListActiivty.class);
                    intent.putExtra("shareUrl", getShareUrl(chnItem.getShortsubcol()));
                    intent.putExtra("newsTag", chnItem.getShortsubcol());
                    intent.putExtra("title", chnItem.getTitle());
                    context.startActivity(intent);
                }
            }
            break;
            case R.id.channelContent1: {
                // The tag is the column's first news item, set in bindItemView. It is passed on as
                // is, without a null check.
                NewsList.NewsItem item = (NewsList.NewsItem) view.getTag();
                moveToNext(item);

            }
            break;
            case R.id.chnnelTop2: {
                NewsList.Column chnItem = (NewsList.Column) view.getTag();
                if (chnItem != null) {
                    Intent intent = new Intent(context, SubNewsListActiivty.class);
                    intent.putExtra("shareUrl", getShareUrl(chnItem.getShortsubcol()));
                    intent.putExtra("newsTag", chnItem.getShortsubcol());
                    intent.putExtra("title", chnItem.getTitle());
                    context.startActivity(intent);
                }
            }
            break;
            case R.id.channelContent2: {
                NewsList.NewsItem item = (NewsList.NewsItem) view.getTag();
                moveToNext(item);
            }
            break;
            case R.id.chnnelTop3: {
                NewsList.Column chnItem = (NewsList.Column) view.getTag();
                if (chnItem != null) {
                    Intent intent = new Intent(context, SubNewsListActiivty.class);
                    intent.putExtra("shareUrl", getShareUrl(chnItem.getShortsubcol()));
                    intent.putExtra("newsTag", chnItem.getShortsubcol());
                    intent.putExtra("title", chnItem.getTitle());
                    context.startActivity(intent);
                }
            }
            break;
            case R.id.channelContent3: {
                NewsList.NewsItem item = (NewsList.NewsItem) view.getTag();
                moveToNext(item);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Hands the item and the activity to NewsUtil.MoveToTargetNewsActivity, with null as the third
     * argument, to open the news detail.
     */
    private void moveToNext(NewsList.NewsItem item) {
        NewsUtil.MoveToTargetNewsActivity(item, context, null);
    }
}
