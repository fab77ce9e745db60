/*
 * Binds one map per row into a list item with a thumbnail, a description and a show time, loading
 * the thumbnail through Universal Image Loader. The thumbnail size is computed once from the
 * screen width and applied on every bind. The start and hasMore values are only stored and
 * returned here, so paging callers set and read them between loads.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.sanban.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Map;

public class MyLiveAdapter extends GXBaseAdapter<Map<String, String>> {
	/**
	 * Built once per adapter and reused for every row; one placeholder drawable covers loading,
	 * failure and empty URLs.
	 */
	private DisplayImageOptions options = null;

	private int imageWidth;
	private int imageHeight;

	private int start ;
	private boolean hasMore;

	public MyLiveAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.news_item_img) // 提供的空白Drawbale
				.showImageOnLoading(R.drawable.news_item_img) // 图片加载过程等待的时候的Drawbale
				.showImageOnFail(R.drawable.news_item_img)// 图片加载出错误时的Drawbale
				.cacheOnDisk(true)
				.resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片编码
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();

		// Integer math gives a 4:3 box, e.g. a 1080-pixel-wide screen yields 216 by 162.
		imageWidth = UIUtils.getScreenWidth()/5;
		imageHeight = imageWidth*3/4;

		start = 0;
		hasMore = true;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public boolean hasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	@Override
	public void bindItemView(int position, View view, Map<String, String> model) {
		// The holder lives in the view's tag, so the findViewById lookups run only on the first
		// bind of each inflated view.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();

			viewHolder.imageView = (ImageView) view.findViewById(R.id.my_live_list_item_iv);
			viewHolder.titleTv = (TextView) view.findViewById(R.id.my_live_list_item_title_tv);
			viewHolder.timeTv = (TextView) view.findViewById(R.id.my_live_list_item_time_tv);
			view.setTag(viewHolder);
		}
		// With a null model the view keeps whatever an earlier row bound to it.
		if (model != null) {
			viewHolder.imageView.getLayoutParams().width = imageWidth;
			viewHolder.imageView.getLayoutParams().height = imageHeight;

			String desc = MapUtils.getString(model, "desc");
			viewHolder.titleTv.setText(desc);

			String showtime = MapUtils.getString(model, "showtime");
			viewHolder.timeTv.setText(showtime);

			String small_img = MapUtils.getString(model, "small_img");
			if(URLUtil.isNetworkUrl(small_img)){
				ImageLoader.getInstance().displayImage(small_img, viewHolder.imageView, options);
			}else{
				// Passing null instead of skipping the call shows the empty-URI drawable, so a
				// recycled view does not keep another row's image.
				ImageLoader.getInstance().displayImage(null, viewHolder.imageView, options);
			}
		}
	}

	class ViewHolder {
		ImageView imageView;
		TextView titleTv;
		TextView timeTv;
	}
}
