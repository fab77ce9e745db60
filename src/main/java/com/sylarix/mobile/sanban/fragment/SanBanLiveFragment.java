/*
 * Builds the live-broadcast screen: a 16:9 header image for the featured item, with a
 * SegmentControl below it that switches between four SanBanLiveSubFragment lists distinguished by
 * "type". The focus request fills the header: the first entry's image, state, title and start
 * time, with its "zbid" kept in the image's tag for the click that opens the detail activity.
 * Pull-to-refresh resends the focus request and forwards the refresh to the current segment.
 * Reaching the bottom of the sticky scroll view is passed to the current segment, which does its
 * own paging. initBottomProperty runs first in initViewsProperty, so the segment control exists
 * before any listener uses it.
 */
package com.sylarix.mobile.sanban.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.widget.SegmentLayout;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.sanban.model.CommonListResult;
import com.sylarix.mobile.sanban.request.LiveListRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.utils.ColorUtils;
import com.sylarix.mobile.sanban.widget.PullToRefreshStickyScrollView;
import com.sylarix.mobile.sanban.widget.StickyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SanBanLiveFragment extends GXBaseToolbarFragment 
		implements View.OnClickListener,RefreshInterface{
    
	private ImageView liveImg;
	private DisplayImageOptions imageOptions;
	private TextView titleTV;//标题TV
	private TextView timeTV;//起始时间   拆分 09:00 11-22
	private TextView showtimeTV;//直播状态
	private PullToRefreshStickyScrollView mPtrScrollView;
	/**
	 * Owns the four child lists inside live_container; the refresh and last-item listeners forward
	 * to its current fragment.
	 */
	private SegmentControl mBottomSegmentControl;
	
	/**
	 * Shown during view setup and hidden once the focus request finishes, whether it succeeds or
	 * fails.
	 */
	protected View mLoadingView;
    
	public void initLoadingView() {
		mLoadingView = $(R.id.loading_container);
	}
	public void hideLoadingView() {
		if (null != mLoadingView) {
			mLoadingView.setVisibility(View.GONE);
		}
	}
	public void showLoadingView() {
		if (null != mLoadingView) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public int layoutResID() {
		return R.layout.fragment_sanban_live;
	}
 
	
	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		initBottomProperty();
		liveImg = (ImageView)$(R.id.liveImg);
		liveImg.setOnClickListener(this);
		initLoadingView();
		showLoadingView();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liveImg.getLayoutParams();
		layoutParams.width = UIUtils.getScreenWidth();
		// The height is 9/16 of the screen width; for example, 1080 px wide gives 607 (607.5
		// truncated by the int cast).
		layoutParams.height = (int)(layoutParams.width * 9.0/16.0);
		liveImg.setLayoutParams(layoutParams);
		showtimeTV = (TextView)$(R.id.showtimeTV);
		titleTV = (TextView)$(R.id.title);
		timeTV = (TextView)$(R.id.time);
		// Images are cached on disk but not in memory and decoded as RGB_565; the same placeholder
		// is shown while loading and on failure.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.news_item_img).showImageOnFail(R.drawable.news_item_img)
				.cacheInMemory(false).cacheOnDisk(true).resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		
		mPtrScrollView = (PullToRefreshStickyScrollView) $(R.id.pull_refresh_scrollview);
		mPtrScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StickyScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<StickyScrollView> refreshView) {
				SanBanLiveFragment.this.onRefresh();
			}
		});
		mPtrScrollView.setOnLastItemVisibleListener(new PullToRefreshStickyScrollView.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				L.d(TAG, "onLastItemVisible....");
				// Only the visible segment gets the event; a fragment that does not implement the
				// listener simply ignores it.
				Fragment fragment = mBottomSegmentControl.getCurrentFragment();
				if(fragment instanceof PullToRefreshStickyScrollView.OnLastItemVisibleListener){
					((PullToRefreshStickyScrollView.OnLastItemVisibleListener) fragment).onLastItemVisible();
				}
			}
		});
	}

	
	@Override
	protected List<Request> initRequest() {
		Request request = LiveListRequest.getLiveFocusRequest();
		Request[] r = {request};
		return Arrays.asList(r);
	}
	
	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		hideLoadingView();
		switch (requestID) {
		case RequestID.LIVE_FOCUS://直播-焦点推荐
			// Ends the pull-to-refresh indicator on failure too, so it does not keep spinning.
			mPtrScrollView.onRefreshComplete();
			break;
		}
	}
	
	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		switch (requestID) {
		case RequestID.LIVE_FOCUS://直播-焦点推荐
			mPtrScrollView.onRefreshComplete();
			// If the data is null or not successful, the header keeps its previous content, but
			// the loading view is still hidden below.
			CommonListResult focusImg = (CommonListResult) response.getData();
			if(null != focusImg && focusImg.isSuccess()){
				List<Map<String, String>> maps = focusImg.getResult();
				if (!maps.isEmpty()) {
					// Only the first entry of the result is used for the header.
					String imgUrl = maps.get(0).get("zbimg");
					String showtime = maps.get(0).get("showtime");
					if(!TextUtils.isEmpty(showtime)){
						showtimeTV.setText(showtime);
						ColorUtils.setLiveStateColor(showtime, showtimeTV, getActivity());
					}
					titleTV.setText(MapUtils.getString(maps.get(0), "zbtitle", "--"));
					
					// starttime is expected as "date time", with the date split on "-" and the
					// time on ":"; a value of the form Y-M-D h:m:s becomes "h:m", a newline, then
					// "M-D". A value in any other shape leaves timeTV unchanged.
					String string = maps.get(0).get("starttime");
					if (!TextUtils.isEmpty(string)) {
						String[] splits = string.split(" ");
						if (null != splits && splits.length > 1) {
							String[] ymd = splits[0].split("-");
							String[] time = splits[1].split(":");
							if (ymd.length > 2 && time.length > 1) {
								timeTV.setText(time[0]+":"+time[1]+"\n"+ymd[1]+"-"+ymd[2]);
							}
						}
					}
					// The tag carries the featured item's id to onClick.
					liveImg.setTag(maps.get(0).get("zbid"));
					ImageLoader.getInstance().displayImage(imgUrl, liveImg, imageOptions);
				}
			}
			hideLoadingView();
			break;
		}
		
	}
	
	private void initBottomProperty() {
		// The minimum height is the screen height minus the status bar, toolbar, segment bar and
		// bottom tab bar; for example, 1920 - 75 - 168 - 120 - 150 = 1407 px. A result of zero or
		// less leaves the container's minimum height as it was.
		int topContainerHeight = calcBottomContainerHeight();
		if(topContainerHeight > 0){
			View container = $(R.id.live_container);
			container.setMinimumHeight(topContainerHeight);
		}
		mBottomSegmentControl = new SegmentControl((SegmentLayout) $(R.id.live_segment));
		// All four segments use the same fragment class and differ only in the "type" argument:
		// "", "1", "2", "3".
		mBottomSegmentControl.addSegment(SanBanLiveSubFragment.class, BundleUtils.forPair("type", ""));
		mBottomSegmentControl.addSegment(SanBanLiveSubFragment.class, BundleUtils.forPair("type", "1"));
		mBottomSegmentControl.addSegment(SanBanLiveSubFragment.class, BundleUtils.forPair("type", "2"));
		mBottomSegmentControl.addSegment(SanBanLiveSubFragment.class, BundleUtils.forPair("type", "3"));
		// setUp comes before a segment is selected, because showing a segment needs the fragment
		// manager and container id set here.
		mBottomSegmentControl.setUp(getActivity(), getChildFragmentManager(), R.id.live_container);
		mBottomSegmentControl.setCurrentIndex(0);
		mBottomSegmentControl.setOnSegmentChangeListener(new SegmentControl.OnSegmentChangeListener() {
			@Override
			public void onSegmentChanged(SegmentControl segControl, int position,
					Fragment current) {
				// the scroll view is looked up here because it is not yet created when this method runs
				mPtrScrollView.getRefreshableView().resetTopOffset(segControl.getSegmentLayout());
			}
		});
	}

	protected int calcBottomContainerHeight() {
		Resources res = getResources();
		int height = UIUtils.getScreenHeight();
		height -= getStatusBarHeight(res);
		height -= res.getDimensionPixelSize(R.dimen.toolbar_height);
		height -= res.getDimensionPixelSize(R.dimen.segment_height);
		height -= res.getDimensionPixelSize(R.dimen.bottom_tabbar_height);
		return height;
	}
	
	protected int getStatusBarHeight(Resources res) {
		int result = 0;
		// Looks up the platform's status_bar_height dimension by name; 0 is used when it is not
		// found.
		int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = res.getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	@Override
	public void onClick(View view) {
	    switch (view.getId()) {
		case R.id.liveImg:
			Bundle bundle = new Bundle();
			// The id comes from the tag set when the focus request succeeded; before then, the tag
			// is whatever the view already held.
			bundle.putString("zbid", (String)liveImg.getTag());
			startActivity(SanBanLiveDetailActivity.class, bundle);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		sendRequest(LiveListRequest.getLiveFocusRequest());
		// Only the currently selected segment is refreshed; the other segments reload when they
		// are shown again.
		mBottomSegmentControl.onRefresh();
	}
	
}
