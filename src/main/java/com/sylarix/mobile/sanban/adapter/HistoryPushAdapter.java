/*
 * Lists pushed notifications with their text and delivery time, shows read ones in the read
 * colour, and keeps paging state for callers. bindItemView keeps the two TextViews in the row's
 * tag, and NewsUtil decides the read state from the item's id.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.utils.NewsUtil;

import java.util.Map;

public class HistoryPushAdapter extends GXBaseAdapter<Map<String,String>> {

    private Context mContext;

    public HistoryPushAdapter(Context context, int listItemResource) {
        super(context, listItemResource);
        mContext = context;
    }

    @Override
    public void bindItemView(int position, View itemView, Map<String, String> item) {
        ViewHolder holder = (ViewHolder) itemView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.title = (TextView) itemView.findViewById(R.id.newsTitle);
            holder.time = (TextView) itemView.findViewById(R.id.newsTime);
            // The layout's own colours are saved on the first bind, so an unread row can restore
            // them even if its recycled view was last shown as read.
            holder.titleColors = holder.title.getTextColors();
            holder.timeColors = holder.time.getTextColors();
            itemView.setTag(holder);
        }

        holder.title.setText(MapUtils.getString(item,"notify","--"));
        holder.time.setText(MapUtils.getString(item, "delivery_at", "--"));
        // Read state is looked up by the item's id field.
        boolean isRead = NewsUtil.isRead(mContext, item.get("id"));
        if(isRead){
            holder.title.setTextColor(mContext.getResources().getColor(R.color.read_title_color));
            holder.time.setTextColor(mContext.getResources().getColor(R.color.read_title_color));
        } else {
            holder.title.setTextColor(holder.titleColors);
            holder.time.setTextColor(holder.timeColors);
        }
    }

    private int mCurPage;

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int curPage) {
        this.mCurPage = curPage;
    }

    private int mPageCount;

    public void setPageCount(int pageCount) {
        this.mPageCount = pageCount;
    }

    public boolean hasMorePage() {
        // True while the current page is below the page count, for example page 2 of 3. It becomes
        // false once the two are equal.
        return mCurPage < mPageCount;
    }

    class ViewHolder {
        TextView title;
        TextView time;
        ColorStateList titleColors;
        ColorStateList timeColors;
    }
}
