/*
 * Shows each firm item's name as a row title and alternates the row background between light gray
 * and white by position. The views are found once and cached in a ViewHolder on the row's tag. A
 * null item leaves the reused row exactly as it was last bound.
 */
package com.sylarix.mobile.sanban.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.LvShiAndKuaiJiShiResult;

public class ShiWuSuoAdapter extends GXBaseAdapter<LvShiAndKuaiJiShiResult.ShiWuSuoItem> {


    public ShiWuSuoAdapter(Context context, int resId) {
        super(context, resId);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void bindItemView(int position, View itemView, LvShiAndKuaiJiShiResult.ShiWuSuoItem item) {
        // A reused row view already has its holder; only a new view runs the lookups and stores
        // the holder.
        ViewHolder holder = (ViewHolder) itemView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.itemContent = (LinearLayout) itemView.findViewById(R.id.itemContent);
            holder.shiwusuo_title = (TextView) itemView.findViewById(R.id.shiwusuo_title);

            itemView.setTag(holder);
        }

        if (item != null) {
            if (!TextUtils.isEmpty(item.getName())) {
                holder.shiwusuo_title.setText(item.getName());
            } else {
                // Setting an empty string clears the title left from this row's earlier use.
                holder.shiwusuo_title.setText("");
            }

            // alternate row backgrounds
            if (position % 2 != 0 ) {
                // Odd positions are gray and even positions are white, both fully opaque ARGB.
                // Both branches must set a color, or a reused row keeps the shade of its old
                // position.
                holder.itemContent.setBackgroundColor(0XFFF2F2F2);
            } else {
                holder.itemContent.setBackgroundColor(0XFFFFFFFF);
            }

        }

    }

    class ViewHolder {
        LinearLayout itemContent;
        TextView shiwusuo_title;
    }
}
