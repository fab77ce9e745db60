/*
 * Binds industry quote maps to three-column rows, showing bname, sname and the zdf change. The zdf
 * column is coloured by ColorUtils from the raw zdf value and gets a percent sign unless it is
 * "--".
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.utils.ColorUtils;

import java.util.Map;

public class QuotationHangYeAdapter extends GXBaseAdapter<Map<String, String>> {

    private static class ViewHolder {
        TextView bnameTv;
        TextView zdfTv;
        TextView snameTv;

    }

    public QuotationHangYeAdapter(Context context) {
        super(context, R.layout.quotation_hangye_list_item);
    }

    public void bindItemView(int position, View itemView, Map<String, String> item) {
        ViewHolder holder = (ViewHolder) itemView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.bnameTv = (TextView) itemView.findViewById(R.id.quotation_hangye_list_item_tv_1);
            holder.zdfTv = (TextView) itemView.findViewById(R.id.quotation_hangye_list_item_tv_2);
            holder.snameTv = (TextView) itemView.findViewById(R.id.quotation_hangye_list_item_tv_3);
            itemView.setTag(holder);
        }
        // A null item leaves the recycled row showing whatever the previous item set.
        if (item != null) {
            holder.bnameTv.setText(MapUtils.getString(item, "bname", "--"));
            holder.snameTv.setText(MapUtils.getString(item, "sname", "--"));
            // The colour uses the raw map value, which may be null, while the text uses the "--"
            // default from MapUtils.
            int textColor = ColorUtils.getColor(item.get("zdf"));
            holder.zdfTv.setTextColor(textColor);
            String zdf = MapUtils.getString(item, "zdf", "--");
            // "-0.8" is shown as "-0.8%", and a missing value stays "--" with no sign.
            if ("--".equalsIgnoreCase(zdf)) {
                holder.zdfTv.setText("--");
            } else {
                holder.zdfTv.setText(zdf + "%");
            }
        }

    }

}
