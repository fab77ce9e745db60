/*
 * Shows a stock's announcements and news in one list with two row kinds, chosen by the ANNTYPE
 * field: rows with "99" use the news layout, and all other rows use the announcement layout.
 * bindItemView keeps row views in a ViewHolder stored in the view's tag, gets the read state for
 * the item's ID from NewsUtil, and passes the row to the binder for its kind. That binder colours
 * read rows differently. The current page and the page count are kept here, so callers can check
 * hasMorePage before they load more.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXTypeBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.utils.NewsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class GeGuGongGaoAdapter extends GXTypeBaseAdapter<Map<String, String>> {

    private static final String NEWS_ANNTYPE = "99";

    // widthPixels
    private final int oneImageWidth = UIUtils.getScreenWidth() / 5;
    // 160 / 120
    private final int oneImageHeight = oneImageWidth * 3 / 4;
    /**
     * Title colours are read from resources once, in the constructor. Read rows use colorRead and
     * all other rows use colorNormal.
     */
    private final int colorNormal;
    private final int colorRead;

    /**
     * Paging state is set by callers; nothing inside the adapter changes it.
     */
    private int mCurPage;
    private int mPageCount;

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int curPage) {
        this.mCurPage = curPage;
    }

    public void setPageCount(int pageCount) {
        this.mPageCount = pageCount;
    }

    public boolean hasMorePage() {
        // Example: page 3 of 5 gives true, and page 5 of 5 gives false.
        return mCurPage < mPageCount;
    }

    public boolean isNews(int position) {
        // The literal comes first, so an item without ANNTYPE counts as an announcement and does
        // not throw.
        return NEWS_ANNTYPE.equals(getItem(position).get("ANNTYPE"));
    }

    public GeGuGongGaoAdapter(Context context) {
        super(context);
        Resources res = context.getResources();
        colorNormal = res.getColor(R.color.main_title_color);
        colorRead = res.getColor(R.color.read_title_color);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is the announcement layout and 1 is the news layout; getViewTypeCount returns 2 to
        // match.
        return isNews(position) ? 1 : 0;
    }

    @Override
    public int getItemResource(int viewType) {
        if (viewType == 1) {
            return R.layout.gegu_news_list_item;
        }
        return R.layout.gegu_gonggao_list_item;
    }

    @Override
    public void bindItemView(int viewType, View itemView, int position, Map<String, String> item) {
        // The holder is created and attached before the null check, so even a row bound to a null
        // item is ready for reuse.
        ViewHolder holder = (ViewHolder) itemView.getTag();
        if (holder == null) {
            holder = new ViewHolder(itemView);
            itemView.setTag(holder);
        }
        if (item == null) {
            return;
        }

        // Read state is looked up by the item's ID field.
        boolean isRead = NewsUtil.isRead(mContext, MapUtils.getString(item, "ID"));
        if (viewType == 0) {  //只要公告样式
            bindGongGaoItem(position, holder, item, isRead);
        } else if (viewType == 1) {   //新闻样式
            bindNewsItem(position, holder, item, isRead);
        }
    }

    private void bindGongGaoItem(int position, ViewHolder holder, Map<String, String> item, boolean isRead) {
        TextView title = (TextView) holder.getView(R.id.gongGaoTitle);
        title.setText(MapUtils.getString(item, "ANNTITLE"));
        TextView company = (TextView) holder.getView(R.id.gongGaoCompany);
        company.setText(MapUtils.getString(item, "SESNAME"));
        TextView time = (TextView) holder.getView(R.id.gongGaoTime);
        time.setText(MapUtils.getString(item, "DECLAREDATE"));

        // All three texts share one colour, so a read announcement is shown entirely in the read
        // colour.
        int color = isRead ? colorRead : colorNormal;

        ((TextView) holder.getView(R.id.gongGaoTitle)).setTextColor(color);
        ((TextView) holder.getView(R.id.gongGaoCompany)).setTextColor(color);
        ((TextView) holder.getView(R.id.gongGaoTime)).setTextColor(color);
    }

    // 新闻item，有图和无图两种
    private void bindNewsItem(int position, ViewHolder holder, Map<String, String> item, boolean isRead) {
        LinearLayout oneImgBlock = (LinearLayout) holder.getView(R.id.oneImgBlock);
        RelativeLayout newsLinear = (RelativeLayout) holder.getView(R.id.newsLinear);
        TextView oIBTitle = (TextView) holder.getView(R.id.newsTitle);
        TextView oIBIcon = (TextView) holder.getView(R.id.icon);
        TextView oIBMediaFrom = (TextView) holder.getView(R.id.comeFrom);
        TextView oIBReleaseTime = (TextView) holder.getView(R.id.time);
        ImageView oIBImg = (ImageView) holder.getView(R.id.oibImg);

        // Every bind resets the thumbnail box to one fifth of the screen width at a 4:3 ratio. On
        // a screen 1080 pixels wide that is 216 × 162.
        LinearLayout.LayoutParams oIBImgLayoutParams = (LinearLayout.LayoutParams) oIBImg.getLayoutParams();
        oIBImgLayoutParams.width = oneImageWidth;
        oIBImgLayoutParams.height = oneImageHeight;
        oIBImg.setLayoutParams(oIBImgLayoutParams);

        int color = isRead ? colorRead : colorNormal;

        // 标题
        String title = MapUtils.getString(item, "ANNTITLE");
        // An empty title is shown as a single space rather than empty text; the source and time
        // below are handled the same way.
        if (TextUtils.isEmpty(title)) {
            oIBTitle.setText(" ");
        } else {
            oIBTitle.setText(title);
        }
        oIBTitle.setTextColor(color);

        // 来源
        RelativeLayout.LayoutParams mediaFromLayoutParams = (RelativeLayout.LayoutParams) oIBMediaFrom.getLayoutParams();
        // 去掉【官方】
        oIBIcon.setVisibility(View.GONE);
        String mediaFrom = MapUtils.getString(item, "SESNAME");
        // The layout params are read and then set back unchanged.
        oIBMediaFrom.setLayoutParams(mediaFromLayoutParams);
        if (TextUtils.isEmpty(mediaFrom)) {
            oIBMediaFrom.setText(" ");
        } else {
            oIBMediaFrom.setText(mediaFrom);
        }
        oIBMediaFrom.setTextColor(color);

        //时间
        String time = MapUtils.getString(item, "DECLAREDATE");
        if (TextUtils.isEmpty(time)) {
            oIBReleaseTime.setText(" ");
        } else {
            oIBReleaseTime.setText(time);
        }
        oIBReleaseTime.setTextColor(color);

        String imagePath = MapUtils.getString(item, "NEWSIMAGE");
        // Only http or https paths are loaded as images. Any other value, including null, hides
        // the thumbnail, so a recycled row does not keep an old picture.
        if (URLUtil.isNetworkUrl(imagePath)) {
            oIBImg.setVisibility(View.VISIBLE);
            // Universal Image Loader fetches the picture and sets it on the view asynchronously.
            ImageLoader.getInstance().displayImage(imagePath, oIBImg);
            LinearLayout.LayoutParams newsLinearLayoutParams = (LinearLayout.LayoutParams) newsLinear.getLayoutParams();
            // The text block's height is set to the thumbnail height whether or not an image is
            // shown.
            newsLinearLayoutParams.height = oneImageHeight;

        } else {
            oIBImg.setVisibility(View.GONE);
            LinearLayout.LayoutParams newsLinearLayoutParams = (LinearLayout.LayoutParams) newsLinear.getLayoutParams();
            newsLinearLayoutParams.height = oneImageHeight;
        }
    }

    /**
     * Caches findViewById results by view id in a SparseArray. The holder lives in the row's tag,
     * so each id is looked up once per row view. A null result is stored as null, so that id is
     * looked up again on the next call.
     */
    private static class ViewHolder {
        private SparseArray<View> mViews = new SparseArray<>();
        private final View mItemView;

        public ViewHolder(View itemView) {
            mItemView = itemView;
        }

        public View getView(int id) {
            View v = mViews.get(id);
            if (v == null) {
                v = mItemView.findViewById(id);
                mViews.put(id, v);
            }
            return v;
        }

    }

}
