/*
 * Shows a live broadcast's detail screen. It sends one guest request for the "zbid" extra. On
 * success it fills a horizontal guest list with the entries whose "isshow" is "1", builds bottom
 * segment tabs from the "nav" entries and sets a two-line toolbar title. A loading view shows from
 * view setup until a delayed handler message hides it after success or failure. Clicks, touches
 * and back presses go to the current live fragment when one is selected. Audio focus is requested
 * on resume and abandoned on pause, and the sound player is released on destroy.
 */
package com.sylarix.mobile.sanban.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.app.GXMessageID;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.widget.SegmentLayout;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.RecyclerViewAdapter;
import com.sylarix.mobile.sanban.fragment.LiveWebViewFragment;
import com.sylarix.mobile.sanban.fragment.SegmentControl;
import com.sylarix.mobile.sanban.fragment.XianChangZhiBoFragment;
import com.sylarix.mobile.sanban.model.LiveJiaBinData;
import com.sylarix.mobile.sanban.model.ZhiBoModel;
import com.sylarix.mobile.sanban.request.LiveJiaBinRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.utils.AudioManagerUtils;
import com.sylarix.mobile.sanban.utils.EmojiUtils;
import com.sylarix.mobile.sanban.utils.SoundPlayer;
import com.sylarix.mobile.sanban.utils.UmengShareUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SanBanLiveDetailActivity extends GXBaseToolbarActivity implements
		View.OnClickListener {


	/**
	 * Panel holding the guest list; it is shown only when at least one guest passed the "isshow"
	 * filter, and the showLiveRel click toggles it.
	 */
	private LinearLayout jiaBinLinear;
	private ImageView showLiveImg;
	private RelativeLayout showLiveRel;
	/**
	 * Every zbjiabin entry from the last successful response, including those hidden from the
	 * list.
	 */
	public List<Map<String, String>> vipUsers;
	private LinearLayout root_layout;

	/**
	 * Bundle keys used both to read this screen's extras and to pass arguments to the segment
	 * fragments built in initBottomProperty.
	 */
	public static final String ZBID_KEY = "zbid";
	public static final String NAV_KEY = "navid";

	public static final String SHOWTIME_KEY = "showtime";
	public static final String REFRESH_KEY = "refresh";
	public static final String KEY_SOURCEURL = "sourceurl";
	public static final String KEY_ZBTITLE = "zbtitle";
	public static final String KEY_ZBIMG = "zbimg";
	public static final String JIABIN_KEY = "jiaBinDatas";

	public static final String CONTENT_KEY = "content";

	private SegmentControl mBottomSegmentControl;

	private RecyclerViewAdapter adapter;
	private RecyclerView mRecyclerView;
	/**
	 * The same list instance is handed to the adapter, so it is cleared and refilled in place and
	 * then followed by notifyDataSetChanged.
	 */
	public List<Map<String, String>> mDatas;
	private TextView jiaBinTV;

	/**
	 * Set only in initRequest when the extra is non-empty; "comment" segments are added only while
	 * it is non-empty.
	 */
	public String zbid;

	protected View mLoadingView;

	@Override
	public int layoutResID() {
		return R.layout.activity_live_detail;
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		mRecyclerView = $(R.id.id_recyclerview_horizontal);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mDatas = new ArrayList<Map<String, String>>();
		vipUsers =new ArrayList<Map<String, String>>();

		// The adapter keeps a reference to mDatas rather than its own list.
		adapter = new RecyclerViewAdapter(this, mDatas);
		mRecyclerView.setAdapter(adapter);
		initLoadingView();
		// Stays visible until a HIDE_LOADING_VIEW message arrives or initRequest finds no zbid.
		showLoadingView();
		EmojiUtils.ParseData();
		

		root_layout = $(R.id.root_layout);
		root_layout.setOnClickListener(this);

		jiaBinTV=$(R.id.jiaBinTV);
		showLiveRel = $(R.id.showLiveRel);
		showLiveRel.setOnClickListener(this);
		jiaBinLinear = $(R.id.jiaBinLinear);
		mRecyclerView.setOnClickListener(this);
		jiaBinLinear.setOnClickListener(this);
		showLiveImg = $(R.id.showLiveImg);

		// Returns false so the RecyclerView still scrolls normally; a touch-down on it only closes
		// the live fragment's bottom bar.
		mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					dismissBottomBar();

					break;
				default:
					break;

				}

				return false;
			}
		});

	}
	public void initLoadingView() {
		mLoadingView = $(R.id.loading_container);
	}

	public void hideLoadingView() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
		}
	}

	public void showLoadingView() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected List<Request> initRequest() {
		// Builds one request only for a non-empty zbid; otherwise it hides the loading view at
		// once, because no response will arrive to hide it, and returns null.
		if (mBundle != null && !TextUtils.isEmpty(mBundle.getString(ZBID_KEY))) {
			zbid = mBundle.getString(ZBID_KEY);
			Request[] request = { LiveJiaBinRequest.getLiveJiaBinRequest(zbid) };
			return Arrays.asList(request);
		} else {
			hideLoadingView();
			return null;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

		// Success and failure both hide the loading view and report the message as handled; other
		// IDs go to the superclass.
		case GXMessageID.HIDE_LOADING_VIEW_SUCCESS:// 清楚当前的loadview
			hideLoadingView();
			break;

		case GXMessageID.HIDE_LOADING_VIEW_FAILURE:
			hideLoadingView();
			break;


		default:
			return super.handleMessage(msg);
		}
		return true;
	}


	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		// The delay is HIDE_LOADING_VIEW_DELAY, the same one used on success.
		mHandler.sendEmptyMessageDelayed(GXMessageID.HIDE_LOADING_VIEW_FAILURE, HIDE_LOADING_VIEW_DELAY);
	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		// Queued before parsing, so the loading view hides after the delay for any request ID.
		mHandler.sendEmptyMessageDelayed(GXMessageID.HIDE_LOADING_VIEW_SUCCESS, HIDE_LOADING_VIEW_DELAY);
		// 根据不同的请求ID,刷新界面
		switch (requestID) {

		case RequestID.LIVE_JIABIN:
			final LiveJiaBinData jiaBinData = (LiveJiaBinData) response
					.getData();
			// Cleared first so entries from an earlier response never stay in the list.
			mDatas.clear();
			if (jiaBinData != null && jiaBinData.isSuccess()) {
				if (jiaBinData.getResult() != null
						&& jiaBinData.getResult().getZbjiabin() != null) {
					for (int i = 0; i < jiaBinData.getResult().getZbjiabin()
							.size(); i++) {
						Map<String, String> map = jiaBinData.getResult()
								.getZbjiabin().get(i);
						// Only an exact "1" is kept; an entry with "0" or no "isshow" key is
						// skipped.
						if ("1".equals(map.get("isshow"))) {
							mDatas.add(map);
						}

					}
					adapter.notifyDataSetChanged();
					// The panel and its arrow image are shown or hidden together, depending on
					// whether any guest passed the filter.
					if (!mDatas.isEmpty()) {
						jiaBinLinear.setVisibility(View.VISIBLE);
						showLiveImg.setVisibility(View.VISIBLE);
					} else {
						jiaBinLinear.setVisibility(View.GONE);
						showLiveImg.setVisibility(View.GONE);
					}
					
					vipUsers.clear();
					// Copies all entries, unfiltered, unlike mDatas.
					vipUsers.addAll(jiaBinData.getResult().getZbjiabin());
				}
				if (jiaBinData.getResult().getNav() != null
						&& jiaBinData.getResult().getNav().size() != 0) {
					// Tab titles follow nav order; for example, two nav entries named A and B give
					// titles {"A", "B"}.
					segItems = new ArrayList<String>(jiaBinData.getResult()
							.getNav().size() + 1);
					for (int i = 0; i < jiaBinData.getResult().getNav().size(); i++) {
						Map<String, String> map = jiaBinData.getResult()
								.getNav().get(i);
						segItems.add(map.get("name"));
					}
					initBottomProperty(
							segItems.toArray(new String[segItems.size()]),
							jiaBinData);
				}

				String name = jiaBinData.getResult().getZbtitle();
				String state = jiaBinData.getResult().getShowtime();
				// Turns the toolbar title into a multi-line, left-aligned label placed 48dp from
				// the left.
				TextView mToolbarTitle = (TextView) $(R.id.toolbar_title);
				mToolbarTitle.setSingleLine(false);
				RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mToolbarTitle
						.getLayoutParams();
				titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
				titleParams.leftMargin = (int) (UIUtils.dp2px(48));
				mToolbarTitle.setLayoutParams(titleParams);
				mToolbarTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				// The text is the title, a newline and the show time. The 16dp span covers
				// everything, then a 14dp span from name.length() covers the newline and the time.
				// For example, name "Live" (length 4) keeps chars 0–3 at 16dp.
				SpannableString subtitle = new SpannableString(name + "\n"
						+ state);
				subtitle.setSpan(new AbsoluteSizeSpan(16, true), 0,
						subtitle.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				subtitle.setSpan(new AbsoluteSizeSpan(14, true),
						name.length(), subtitle.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				setTitle(subtitle);
				
				// Stacks the top title vertically with one character per line and no trailing
				// newline; for example, "ABC" becomes "A\nB\nC".
				String toptitle=jiaBinData.getResult().getToptitle();
				if(!TextUtils.isEmpty(toptitle)){
					StringBuffer stringBuffer=new java.lang.StringBuffer();
					for(int i=0;i<toptitle.length();i++){
						stringBuffer.append(toptitle.charAt(i));
						if(i!=toptitle.length()-1){  
							stringBuffer.append("\n");
						}
					}
					jiaBinTV.setText(stringBuffer.toString());
				}
			}
			break;

		}

	}

	private List<String> segItems;

	/**
	 * Creates the segment control on the live_segment layout with the nav titles. It then adds a
	 * fragment per nav entry by its "type": "comment" gets the live fragment and "html" gets the
	 * web view fragment. Entries of any other type get no fragment.
	 */
	private void initBottomProperty(String[] titles, LiveJiaBinData jiaBinData) {
		mBottomSegmentControl = new SegmentControl(
				(SegmentLayout) $(R.id.live_segment));
		mBottomSegmentControl.setTitles(titles);


		List<Map<String, String>> navs = jiaBinData.getResult().getNav();


		for (Map<String, String> map : navs) {

			String navid = map.get("navid");

			String type = map.get("type");
			// A "comment" segment is added only when a zbid is known, since the live fragment is
			// keyed by it.
			if ("comment".equals(type)&& !TextUtils.isEmpty(zbid)) {
				Bundle bundle = new Bundle();
				bundle.putString(SanBanLiveDetailActivity.ZBID_KEY, zbid);
				bundle.putString(SanBanLiveDetailActivity.NAV_KEY, navid);
				bundle.putString(SanBanLiveDetailActivity.SHOWTIME_KEY,
						jiaBinData.getResult().getShowtime());
				bundle.putInt(SanBanLiveDetailActivity.REFRESH_KEY,
						jiaBinData.getResult().getRefresh());
				bundle.putString(SanBanLiveDetailActivity.KEY_SOURCEURL,
						jiaBinData.getResult().getSourceurl());
				bundle.putString(SanBanLiveDetailActivity.KEY_ZBTITLE,
						jiaBinData.getResult().getZbtitle());
				bundle.putString(SanBanLiveDetailActivity.KEY_ZBIMG,
						jiaBinData.getResult().getZbimg());
				// The full, unfiltered guest list is passed on to the live fragment.
				bundle.putParcelableArrayList(SanBanLiveDetailActivity.JIABIN_KEY, (ArrayList<? extends Parcelable>) (List) jiaBinData.getResult()
						.getZbjiabin());
				ZhiBoModel zbModel = new ZhiBoModel();
				zbModel.setZbid(zbid);
				zbModel.setNavid(navid);
				zbModel.setShowtime(jiaBinData.getResult().getShowtime());
				zbModel.setRefresh(jiaBinData.getResult().getRefresh());
				zbModel.setSourceurl(jiaBinData.getResult().getSourceurl());
				zbModel.setZbtitle(jiaBinData.getResult().getZbtitle());
				zbModel.setZbimg(jiaBinData.getResult().getZbimg());
				// The same values also travel as one serialized ZhiBoModel under "ZhiBoModel",
				// next to the separate keys.
				bundle.putSerializable("ZhiBoModel", zbModel);
				mBottomSegmentControl.addSegment(XianChangZhiBoFragment.class,
						bundle);
			} else if ("html".equals(type)) { // web view
				String content=map.get("content");
				Bundle bundle=new Bundle();
				ZhiBoModel model=new ZhiBoModel();
				model.setZbid(zbid);
				model.setNavid(navid);
				model.setContent(content);
				model.setSourceurl(jiaBinData.getResult().getSourceurl());
				model.setZbtitle(jiaBinData.getResult().getZbtitle());
				model.setZbimg(jiaBinData.getResult().getZbimg());
				bundle.putSerializable("ZhiBoModel", model);
				mBottomSegmentControl.addSegment(
						LiveWebViewFragment.class,
						bundle);
			}
			// Runs once for each nav entry, after that entry's segment, if any, is added,
			// attaching the segments to live_container and selecting index 0.
			mBottomSegmentControl.setUp(this, getSupportFragmentManager(),
					R.id.live_container);
			mBottomSegmentControl.setCurrentIndex(0);
		}

	}

	/**
	 * 计算底部
	 * */
	protected int calcBottomContainerHeight() {
		// The height left between the status bar plus toolbar plus segment bar and the bottom tab
		// bar. For example, 1920 − 72 − 168 − 120 − 150 = 1410 pixels.
		Resources resources = getResources();

		int screenHeight = UIUtils.getScreenHeight();
		int topBarHeight = getStatusBarHeight(resources);
		int toolBarHeight = resources
				.getDimensionPixelSize(R.dimen.toolbar_height);
		int segmentHeight = resources
				.getDimensionPixelSize(R.dimen.segment_height);

		int bottomBarHeight = resources
				.getDimensionPixelSize(R.dimen.bottom_tabbar_height);

		int bottomContainerHeight = screenHeight - topBarHeight
				- toolBarHeight - segmentHeight - bottomBarHeight;
		return bottomContainerHeight;
	}


	/**
	 * 获得状态栏高度
	 */
	protected int getStatusBarHeight(Resources resources) {

		int result = 0;
		// Looks up the platform's "status_bar_height" dimension; getIdentifier returns 0 when it
		// is absent, so the result stays 0.
		int resourceId = resources.getIdentifier("status_bar_height", "dimen",
				"android");
		if (resourceId > 0) {
			result = resources.getDimensionPixelSize(resourceId);
		}

		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clicks on the root, the guest panel or the list only close the live fragment's bottom
		// bar.
		case R.id.root_layout:
			dismissBottomBar();
			break;
		case R.id.jiaBinLinear:
			dismissBottomBar();
			break;
		case R.id.id_recyclerview_horizontal:
			dismissBottomBar();
			break;
		case R.id.showLiveRel:
			// With no visible guests there is no panel to toggle, so the click only closes the
			// bottom bar.
			if (mDatas == null || mDatas.size() == 0) {
				dismissBottomBar();
			} else {
				// While the live fragment is current, its outSizeChange flag is set to true around
				// the visibility change and set back to false afterwards.
				if (isLiveFragment()) {
					if (mBottomSegmentControl != null) {
						((XianChangZhiBoFragment) mBottomSegmentControl
								.getCurrentFragment()).outSizeChange = true;
					} else {
						break;
					}
				}
				// Hiding the panel shows the media_down_enable arrow; showing it shows media_up.
				if (jiaBinLinear.getVisibility() == View.VISIBLE) {
					jiaBinLinear.setVisibility(View.GONE);
					showLiveImg.setImageResource(R.drawable.media_down_enable);
				} else {
					jiaBinLinear.setVisibility(View.VISIBLE);
					showLiveImg.setImageResource(R.drawable.media_up);
				}
				dismissBottomBar();

				if (isLiveFragment()) {
					((XianChangZhiBoFragment) mBottomSegmentControl
							.getCurrentFragment()).outSizeChange = false;
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * True only once segments exist and the selected page is the live fragment; the casts
	 * elsewhere rely on this check.
	 */
	private boolean isLiveFragment() {
		if (mBottomSegmentControl == null) {
			return false;
		} else {
			Fragment fragment = mBottomSegmentControl.getCurrentFragment();
			if (fragment instanceof XianChangZhiBoFragment) {
				return true;
			}
			return false;
		}

	}

	/**
	 * Does nothing until segments are built, or when the selected page is not the live fragment.
	 */
	private void dismissBottomBar() {
		if (mBottomSegmentControl != null) {
			Fragment fragment = mBottomSegmentControl.getCurrentFragment();
			if (fragment instanceof XianChangZhiBoFragment) {
				((XianChangZhiBoFragment) fragment).dismissBottomBar();
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with abandonAudioFocus in onPause, so focus is held only while the screen is in
		// the foreground.
		AudioManagerUtils.requestAudioFocus();
	}

	@Override
	public void onBackPressed() {
		if (isLiveFragment()) {
			XianChangZhiBoFragment zbFragment = ((XianChangZhiBoFragment) mBottomSegmentControl
					.getCurrentFragment());
			// Back presses are ignored while the live fragment reports a long recording.
			if (zbFragment.isLongRecording()) {
				return;
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}

	}
	

	@Override
	protected void onPause() {
		super.onPause();
		AudioManagerUtils.abandonAudioFocus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared SoundPlayer instance when the screen is destroyed.
		SoundPlayer.getInstance().release();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new extras replace mBundle. When they carry a zbid, this instance finishes and the
		// screen is started again with them, so the request runs again for the new broadcast.
		mBundle = intent.getExtras();

		if (mBundle != null && !TextUtils.isEmpty(mBundle.getString(ZBID_KEY))) {
			finish();
			startActivity(SanBanLiveDetailActivity.class, mBundle);
		}

	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the share API from UmengShareUtils, so share flows started
		// here get their results back.
		UmengShareUtils.getUMShareAPI().onActivityResult(requestCode,
				resultCode, data);
	}
}
