/*
 * Sizes each cell of an image grid so that three images fit across the screen at a 4:3 ratio. The
 * size is computed once in the constructor and reapplied whenever a cell is bound.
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

public class MarketCmpImgGridviewAdapter extends GXBaseAdapter<String> {

    private int itemImageWidth;
    private int itemImageHeight;

    public MarketCmpImgGridviewAdapter(Context context, int layoutResID, List<String> objects) {
        super(context, layoutResID, objects);

        int space = (int) UIUtils.dp2px(40);
        // On a 1080px screen at density 3, 40dp is 120px, so the width is (1080-120)/3 = 320 and
        // the height is 320*3/4 = 240.
        itemImageWidth = (UIUtils.getScreenWidth() - space) / 3;
        itemImageHeight = itemImageWidth * 3 / 4;

    }

    @Override
    public void bindItemView(int position, View view, String item) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.item_image);
            view.setTag(holder);
        }
        // The cast requires the image's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imageView
                .getLayoutParams();
        layoutParams.width = itemImageWidth;
        layoutParams.height = itemImageHeight;
        holder.imageView.setLayoutParams(layoutParams);
    }

    class ViewHolder {
        ImageView imageView;
    }
}
