/*
 * Shows broker details as label and value rows, with labels taken by position from the
 * quanshang_keys string array and values from the adapter's data strings. An empty value is shown
 * as "--".
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.sanban.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 券商详情
 */
public class QuanShangDetailAdapter extends GXBaseAdapter<String> {

    private ArrayList<String> keys = new ArrayList<String>();

    public QuanShangDetailAdapter(Context context, int sourceRes) {
        super(context, sourceRes);
        // The labels are loaded once. The data list may not be longer than this array, or keys.get
        // throws for the extra positions.
        keys.addAll(Arrays.asList(context.getResources().getStringArray(R.array.quanshang_keys)));
    }

    @Override
    public void bindItemView(int position, View itemView, String item) {
        ViewHolder holder = (ViewHolder) itemView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.key = (TextView) itemView.findViewById(R.id.key);
            holder.value = (TextView) itemView.findViewById(R.id.value);
            itemView.setTag(holder);
        }
        // The label is chosen only by position, so the data strings must be in the same order as
        // the array.
        holder.key.setText(keys.get(position));
        if (TextUtils.isEmpty(item)) {
            holder.value.setText("--");
        } else {
            holder.value.setText(item);
        }

    }

    class ViewHolder {
        TextView key;
        TextView value;
    }

}
