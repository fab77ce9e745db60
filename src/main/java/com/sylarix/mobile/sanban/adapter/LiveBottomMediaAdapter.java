/*
 * Shows a fixed menu of media entries. Each item is a map holding a string resource id under
 * "mediaTitle" and a drawable id under "mediaImg".
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.sanban.R;

import java.util.Map;

public class LiveBottomMediaAdapter extends GXBaseAdapter<Map<String, Integer>>{

	private Context context;
	public LiveBottomMediaAdapter(Context context, int layoutResID) {
		super(context, layoutResID);
		this.context = context;
	}

	@Override
	public void bindItemView(int position, View convertView, Map<String, Integer> item) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.mediaImg = (ImageView) convertView.findViewById(R.id.mediaImg);
			holder.mediaTitle = (TextView) convertView.findViewById(R.id.mediaTitle);
			convertView.setTag(holder);
		}
		// Both keys must be present: each Integer is unboxed to an int resource id, so a null
		// value throws NullPointerException.
		Integer titleId = item.get("mediaTitle");
		Integer imgId = item.get("mediaImg");
		context.getResources().getString(titleId);
		holder.mediaTitle.setText(titleId);
		// The image is applied as the view's background, not as its src.
		holder.mediaImg.setBackgroundResource(imgId);
	}

	class ViewHolder {
		ImageView mediaImg;
		TextView mediaTitle;
	}
}
