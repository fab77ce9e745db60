/*
 * Binds each map in the list to one row layout with three text cells, filled from the orgname,
 * cskc and cskccb fields in that order.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.sanban.R;

import java.util.Map;

/**
 * @desc 个股详情-座市商-适配器
 */
public class GeGuZuoShiShangAdapter extends GXSimpleAdapter<Map<String, String>> {

    public GeGuZuoShiShangAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemResource(int viewType) {
        // Every row uses this one layout, whatever the view type.
        return R.layout.gegu_zuoshishang_list_item;
    }

    @Override
    public void bindViewHolder(GXSimpleViewHolder holder, int position, Map<String, String> item) {

        TextView tv1 = (TextView) holder.findById(R.id.ggxq_zss_item_tv_1);
        // Each cell passes "--" to MapUtils.getString as its fallback.
        tv1.setText(MapUtils.getString(item, "orgname", "--"));

        TextView tv2 = (TextView) holder.findById(R.id.ggxq_zss_item_tv_2);
        tv2.setText(MapUtils.getString(item, "cskc", "--"));

        TextView tv3 = (TextView) holder.findById(R.id.ggxq_zss_item_tv_3);
        tv3.setText(MapUtils.getString(item, "cskccb", "--"));
    }

}
