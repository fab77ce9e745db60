/*
 * Lists users as a circular avatar beside a name. Each item is a map in which "avatar" holds an
 * image URL and "username" holds the text, which falls back to "--".
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.widget.CircleImageView;
import com.sylarix.mobile.sanban.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Map;

public class LiveMaJiaAdapter extends GXBaseAdapter<Map<String, String>>{

	/**
	 * Built once per adapter and shared by all rows. The default avatar is shown during loading,
	 * on failure and for an empty URI, and resetViewBeforeLoading stops a recycled row from
	 * showing the previous user's picture.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_user_avatar)
			.showImageOnFail(R.drawable.default_user_avatar)
			.showImageForEmptyUri(R.drawable.default_user_avatar)
			.cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY).build();

	public LiveMaJiaAdapter(Context context, int layoutResID) {
		super(context, layoutResID);

	}

	@Override
	public void bindItemView(int position, View convertView, Map<String, String> item) {
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		if(viewHolder==null){
			viewHolder = new ViewHolder();
			viewHolder.circleImageView = (CircleImageView)convertView.findViewById(R.id.avantar);
			viewHolder.name = (TextView)convertView.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		}
		// A null or empty avatar value shows the default avatar through showImageForEmptyUri.
		ImageLoader.getInstance().displayImage(item.get("avatar"), viewHolder.circleImageView, imageOptions);
		viewHolder.name.setText(MapUtils.getString(item, "username", "--"));
	}

	class ViewHolder {
		CircleImageView circleImageView;
		TextView name;
	}
}
