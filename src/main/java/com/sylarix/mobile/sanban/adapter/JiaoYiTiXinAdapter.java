/*
 * Lists stock names and opens the stock detail screen when one is tapped. Row text comes from the
 * adapter's string items, while a parallel list of maps at the same positions supplies the name
 * and symbol that onClick puts into the launch extras.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.activity.GeGuXiangQingActivity;

import java.util.List;
import java.util.Map;

public class JiaoYiTiXinAdapter extends GXBaseAdapter<String> implements View.OnClickListener {

	private Context context;
	/**
	 * 用于点击跳转 返回个股详情 需要SYMBOL
	 */
	private List<Map<String, String>> maps;

	public JiaoYiTiXinAdapter(Context context, int layoutResID,List<Map<String, String>> maps) {
		super(context, layoutResID);
		this.maps = maps;
		this.context = context;
	}

	@Override
	public void bindItemView(int position, View view, String item) {
		// maps must hold at least as many entries as the adapter has items, because it is indexed
		// by the row position.
		Map<String, String> itemMap = maps.get(position);
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.textView = (TextView) view.findViewById(R.id.nameTV);
			view.setTag(holder);
		}
		if (TextUtils.isEmpty(item)) {
			holder.textView.setText("--");
		} else {
			holder.textView.setText(item);
		}
		holder.textView.setOnClickListener(this);
		// The row's map is re-tagged on every bind, so a recycled view always carries its current
		// row's data to onClick.
		holder.textView.setTag(itemMap);
	}

	class ViewHolder {
		TextView textView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nameTV:
			Map<String, String> itemMap = (Map<String, String>) v.getTag();
			Bundle bundle = new Bundle();
			bundle.putString("name", itemMap.get("SESNAME"));
			// The code extra is SYMBOL plus ".oc", so "ABC" becomes "ABC.oc"; a missing SYMBOL
			// gives "null.oc".
			bundle.putString("code", itemMap.get("SYMBOL") + "." + "oc");
			Intent intent = new Intent(context, GeGuXiangQingActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
			break;
		}
	}
}
