/*
 * Fills each row of the settings list from a SettingItem, setting an icon, a label from a string
 * resource and an arrow image.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.SettingItem;

import java.util.List;

/**
 * "我"页面的设置条目: 图标、名称、右箭头
 */
public class SettingAdapter extends GXBaseAdapter<SettingItem> {

	public SettingAdapter(Context context, int resource, List<SettingItem> items) {
		super(context, resource, items);
	}

	/**
	 * The three views are looked up on every bind, so the row layout passed to the constructor
	 * must contain all three ids, or findViewById returns null and the call on it throws.
	 */
	@Override
	public void bindItemView(int position, View convertView, SettingItem item) {
		((ImageView) convertView.findViewById(R.id.me_item_icon)).setImageResource(item.getIconRes());
		((TextView) convertView.findViewById(R.id.me_item_label)).setText(item.getLabelRes());
		((ImageView) convertView.findViewById(R.id.me_item_arrow)).setImageResource(item.getmArrowRes());
	}
}
