/*
 * Binds collected news items to list rows, each showing a title and a time, with the delete button
 * of each row acting on that row's item. Each bind checks NewsUtil for whether the article was
 * read, and uses the read colour if so or the row's own original colours if not. A delete click
 * reads the item from the button's tag and calls the hosting activity's delCollectedNews, but only
 * while that activity's isoperating flag is false. The current page and total page count are
 * stored here so the caller can ask hasMorePage before loading more.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.activity.CollectNewsActivity;
import com.sylarix.mobile.sanban.model.CollectNewsListResult;
import com.sylarix.mobile.sanban.utils.NewsUtil;

/**
 *推送
 */
public class NewsPushAdapter extends GXBaseAdapter<CollectNewsListResult.CollectItem> implements View.OnClickListener {
    private CollectNewsActivity activity;

    /**当前页*/
    private int mCurPage;
    /**总页数*/
    private int mPageCount;

    public NewsPushAdapter(Context context, int sourceRes) {
        super(context, sourceRes);
        // The cast means the context must be a CollectNewsActivity, otherwise construction fails
        // with a ClassCastException; both the read-colour lookup and deletion go through this
        // reference.
        activity= (CollectNewsActivity) context;
    }

    @Override
    public void bindItemView(int position, View itemView, CollectNewsListResult.CollectItem item) {
        ViewHolder holder = (ViewHolder) itemView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.title = (TextView) itemView.findViewById(R.id.newsTitle);
            holder.time = (TextView) itemView.findViewById(R.id.newsTime);
            holder.delTextView= (TextView) itemView.findViewById(R.id.edit_mystock_list_item_del);
            // The colours are captured once, when the holder is first built, so a recycled row
            // that was dimmed as read can be put back to its original colours when it shows an
            // unread item.
            holder.titleColors = holder.title.getTextColors();
            holder.timeColors = holder.time.getTextColors();
            itemView.setTag(holder);
        }
        // The tag is reset on every bind because rows are recycled; onClick reads it back, so it
        // must always point to the item currently shown.
        holder.delTextView.setTag(item);
        if(NewsUtil.isRead(activity,item.getArticle_id())){
            holder.title.setTextColor(activity.getResources().getColor(R.color.read_title_color));
            holder.time.setTextColor(activity.getResources().getColor(R.color.read_title_color));
        } else {
            holder.title.setTextColor(holder.titleColors);
            holder.time.setTextColor(holder.timeColors);
        }
        if (!TextUtils.isEmpty(item.getArticle_title())) {
            holder.title.setText(item.getArticle_title());
        } else {
            holder.title.setText("");
        }
        if (!TextUtils.isEmpty(item.getArticle_time())) {
            holder.time.setText(item.getArticle_time());
        } else {
            holder.time.setText("");
        }
        holder.delTextView.setOnClickListener(this);
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int curPage) {
        this.mCurPage = curPage;
    }

    public void setPageCount(int curPageCount) {
        this.mPageCount = curPageCount;
    }

    /**
     * With page 2 of 3 this gives true, and with page 3 of 3 it gives false; while both values are
     * still zero it gives false.
     */
    public boolean hasMorePage() {
        return mCurPage < mPageCount;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.edit_mystock_list_item_del:
                // While the activity reports an operation in progress, clicks are ignored, so a
                // second delete cannot be issued before the first finishes.
                if(!activity.isoperating){
                    CollectNewsListResult.CollectItem item= (CollectNewsListResult.CollectItem) v.getTag();
                    activity.delCollectedNews(item.getArticle_id());
                }
                break;
        }
    }

    class ViewHolder {
        TextView title, time;
        TextView delTextView;
        ColorStateList titleColors, timeColors;
    }
}
