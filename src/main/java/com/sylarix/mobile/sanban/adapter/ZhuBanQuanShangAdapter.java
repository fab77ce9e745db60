/*
 * Binds broker rows, each showing a logo fetched from the item's logo path through the Universal
 * Image Loader singleton and the item's short company name. A ViewHolder stored on the row's tag
 * keeps the two views so recycled rows skip the lookups.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.ZhuBanQuanShangData;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ZhuBanQuanShangAdapter extends GXBaseAdapter<ZhuBanQuanShangData.Item>{

	class ViewHolder{
		ImageView quanShangImg;
		TextView quanShangTV;
	}
	
	/**
	 * 创建一个新的实例. ZhuBanQuanShangAdapter <br>
	 *
	 * @param context
	 * @param resource
	 */
	public ZhuBanQuanShangAdapter(Context context, int resource) {
		super(context, resource);
	}

	/**
	 * @see com.sylarix.mobile.base.adapter.GXBaseAdapter#bindItemView(int, android.view.View, java.lang.Object)
	 *
	 * @param position
	 * @param itemView
	 * @param item
	 */
	@Override
	public void bindItemView(int position, View itemView, ZhuBanQuanShangData.Item item) {
		ViewHolder vHolder = (ViewHolder) itemView.getTag();
		if (vHolder == null) {
			vHolder = new ViewHolder();
			vHolder.quanShangImg = (ImageView) itemView.findViewById(R.id.quanShangImg);
			vHolder.quanShangTV = (TextView) itemView.findViewById(R.id.quanShangTV);
			itemView.setTag(vHolder);
		}
		// The image view is passed in, so the loader sets the image into that view when loading
		// finishes rather than during this call.
		ImageLoader.getInstance().displayImage(item.getLogo_path(), vHolder.quanShangImg);
		// An empty name sets empty text explicitly, so a recycled row does not keep the previous
		// broker's name.
		if(!TextUtils.isEmpty(item.getCompsname())){
			vHolder.quanShangTV.setText(item.getCompsname());
		} else {
			vHolder.quanShangTV.setText("");
		}
	}
}
