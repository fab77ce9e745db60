/*
 * Sizes the share option icons as squares so that five fit across the screen width after the
 * margins. The side length is computed once, in the constructor. It is applied to an image view
 * only when that view first gets its holder.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.sanban.R;

import java.util.List;

public class SharePopwindowAdapter extends GXBaseAdapter<String> {

    public SharePopwindowAdapter(Context context, int resId, List<String> list) {
        super(context, resId, list);
        // This must run before any bind, because bindItemView reads itemWidth and would otherwise
        // set a size of 0.
        calculateWidth();
    }

    @Override
    public void bindItemView(int position, View view, String item) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.shareContent);

            // The size is set only when the holder is created, because a reused view already
            // carries these layout params.
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            holder.imageView.setLayoutParams(layoutParams);

            view.setTag(holder);
        }

    }

    private int itemWidth;
    private void calculateWidth(){
        int screenWidth = UIUtils.getScreenWidth();
        // In dp, this is 10 on each side plus 5 for each of the four gaps between five items, 40
        // dp in all. If dp2px(40) gives 120 px on a 1080 px screen, each item is (1080 - 120) / 5
        // = 192 px square.
        int rightLeftMargin = 10 * 2;
        int rightItemMargin = 5 * 4;
        int totalDpMargin = (int)UIUtils.dp2px(rightLeftMargin + rightItemMargin);
        itemWidth = (screenWidth - totalDpMargin) / 5;
    }

    class ViewHolder{
        ImageView imageView;
    }
}
