/*
 * Binds the live-stream grid, where each map item supplies the state text, title, image URL and
 * start time for one card. The image size for two columns at 16:9 is computed once from the screen
 * width and applied on every bind. Images load through Universal Image Loader. The adapter also
 * keeps page counters that the caller sets and then queries through hasMorePage.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.utils.ColorUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Map;

public class LiveGridViewAdapter extends GXBaseAdapter<Map<String, String>> {

	private int itemImageWidth;
	private int itemImageHeight;
	private DisplayImageOptions imageOptions;
	private Context context;

	// 直播页面gridview分页数据用到,当前页
	private int mCurPage;
	// 加载的总页数
	private int mPageCount;
	private int oImgImageWidth;
	private int oImgHeight;

	public LiveGridViewAdapter(Context context, int layoutResID) {
		super(context, layoutResID);
		this.context = context;
		int space = (int) UIUtils.dp2px(48);
		// Width is half the screen after removing 48dp. On a 1080px screen at density 3, 48dp is
		// 144px, so the width is (1080-144)/2 = 468 and the height is 468*9/16 = 263 after integer
		// division.
		itemImageWidth = (UIUtils.getScreenWidth() - space) / 2;
		itemImageHeight = itemImageWidth * 9 / 16;

		// 用于网络获取图片
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.news_item_img)
				.showImageOnFail(R.drawable.news_item_img).cacheInMemory(false)
				.cacheOnDisk(true).resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public void bindItemView(int position, View convertView,
			Map<String, String> item) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.liveImg = (ImageView) convertView.findViewById(R.id.liveImg);
			holder.liveTitleTV = (TextView) convertView
					.findViewById(R.id.liveTitleTV);
			holder.liveStateTV = (TextView) convertView
					.findViewById(R.id.liveTV);
			holder.viewContent = (LinearLayout) convertView
					.findViewById(R.id.viewContent);
			holder.liveTimeTV = (TextView) convertView
					.findViewById(R.id.liveTimeTV);
			convertView.setTag(holder);
		}
		setViewParams(holder);
		holder.liveStateTV.setText(MapUtils.getString(item, "showtime", "--"));
		// Passes the raw showtime value, which may be null, so the state color follows the same
		// field as the state text.
		ColorUtils.setLiveStateColor(item.get("showtime"),
				holder.liveStateTV, context);
		holder.liveTitleTV.setText(MapUtils.getString(item, "zbtitle", "--"));
		//直播圖片加載
		ImageLoader.getInstance().displayImage(
				MapUtils.getString(item, "zbimg", ""), holder.liveImg,
				imageOptions);

		
		//時間
		String startTime = MapUtils.getString(item, "starttime", "");
		// Cleared first, so a recycled cell shows nothing rather than an older row's time when
		// startTime is empty or has no space.
		holder.liveTimeTV.setText("");
		if(!TextUtils.isEmpty(startTime)){
			String[] times = startTime.split(" ");
			if(times!=null && times.length>1){
				//直播日期
				String[] dates = times[0].split("-");
				//直播时间
				String[] second = times[1].split(":");
				// Expects "Y-M-D h:m:s" and shows "h:m" above "M-D", dropping the year and the
				// seconds.
				holder.liveTimeTV.setText(second[0]+":"+second[1]+"\n"+dates[1]+"-"+dates[2]);
			}
		}

	}

	// 直播图片按16:9比例显示
	private void setViewParams(ViewHolder holder) {
		// The cast requires the image's parent to be a LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.liveImg
				.getLayoutParams();
			layoutParams.width = itemImageWidth;
			layoutParams.height = itemImageHeight;
		holder.liveImg.setLayoutParams(layoutParams);
	}

	class ViewHolder {
		LinearLayout viewContent;
		ImageView liveImg;
		TextView liveTitleTV;
		TextView liveStateTV;
		TextView liveTimeTV;
	}

	public int getCurPage() {
		return mCurPage;
	}

	public void setCurPage(int mCurPage) {
		this.mCurPage = mCurPage;
	}

	public void setPageCount(int mPageCount) {
		this.mPageCount = mPageCount;
	}

	/**
	 * Both counters start at 0, so this stays false until setPageCount raises the total above the
	 * current page.
	 */
	public boolean hasMorePage() {
		return mCurPage < mPageCount;
	}
}
