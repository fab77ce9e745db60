/*
 * Binds quote maps to name, code, price and change rows, colouring the price and change columns by
 * the sign logic in ColorUtils applied to zdf. Missing name, price or change values show "--", and
 * a change gets a percent sign.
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

public class QuotationLiangWangAdapter extends GXBaseAdapter<Map<String, String>> {

    private static class ViewHolder {
        TextView nameTv;
        TextView codeTv;
        TextView priceTv;
        TextView thirdTv;
    }

    public QuotationLiangWangAdapter(Context context) {
        super(context, R.layout.quotation_liangwang_list_item);
    }

    public void bindItemView(int position, View itemView, Map<String, String> item) {
        ViewHolder holder = (ViewHolder) itemView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.nameTv = (TextView) itemView.findViewById(R.id.quotation_liangwang_list_item_name_tv);
            holder.codeTv = (TextView) itemView.findViewById(R.id.quotation_liangwang_list_item_code_tv);
            holder.priceTv = (TextView) itemView.findViewById(R.id.quotation_liangwang_list_item_price_tv);
            holder.thirdTv = (TextView) itemView.findViewById(R.id.quotation_liangwang_list_item_third_tv);
            itemView.setTag(holder);
        }
        // One colour, taken from zdf, is applied to both the price and the percent columns; the
        // name and code colours are never set here.
        String zdf = MapUtils.getString(item, "zdf");
        int textColor = ColorUtils.getColor(zdf);
        String name = MapUtils.getString(item, "name", "--");
        holder.nameTv.setText(name);
        // The code has no "--" fallback and is shown exactly as MapUtils returns it.
        String code = MapUtils.getString(item, "code");
        holder.codeTv.setText(code);
        String price = MapUtils.getString(item, "last", "--");
        holder.priceTv.setText(price);
        holder.priceTv.setTextColor(textColor);
        String third = MapUtils.getString(item, "zdf", "--");
        // "2.1" becomes "2.1%", and the placeholder is left without a sign.
        if ("--".equalsIgnoreCase(third)) {
            holder.thirdTv.setText("--");
        } else {
            holder.thirdTv.setText(third + "%");
        }
        holder.thirdTv.setTextColor(textColor);
    }

}
