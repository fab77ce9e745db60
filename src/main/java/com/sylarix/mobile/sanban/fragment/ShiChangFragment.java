/*
 * Shows a paged news list for the fixed "sc" category, with a tappable header of four shortcut
 * images and a loading footer. The first page is requested through initRequest and again on
 * pull-to-refresh. Later pages are requested from the scroll listener when scrolling stops near
 * the end. Every reply goes through onRequestSuccess, which stores the page counters in the
 * adapter and fills it. The adapter's page state drives both the load-more check and the footer's
 * visibility, and isLoading stops a second load-more request while one is in flight.
 */
package com.sylarix.mobile.sanban.fragment;

import android.os.Build;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.app.GXBaseListFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.activity.SanBanFundListActivity;
import com.sylarix.mobile.sanban.activity.XinPiJiaoYiTiXingActivity;
import com.sylarix.mobile.sanban.activity.XinPiSubActivity;
import com.sylarix.mobile.sanban.activity.ZuoShiShangActivity;
import com.sylarix.mobile.sanban.adapter.NewsAdapter;
import com.sylarix.mobile.sanban.model.NewsList;
import com.sylarix.mobile.sanban.request.NewsRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.utils.NewsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class ShiChangFragment extends GXBaseListFragment implements
		View.OnClickListener {

	public int totalCount = 0;
	private ArrayList<NewsList.NewsItem> items = new ArrayList<NewsList.NewsItem>();
	private NewsAdapter adapter;
	private ImageView topTopView;
	private View footView, headView;
	private ImageView zuoshishangImg, jiaoyigongkaiImg, jiaoyitixingImg,
			touzijijinImg;

	/**
	 * Category tag sent with every news-list request from this fragment, for the first page,
	 * refreshes and load-more pages alike.
	 */
	private static final String NEWS_TAG = "sc";
	/**
	 * Set only when a load-more request is sent, and cleared on any success or failure reply, so a
	 * stalled scroll cannot queue duplicate page requests.
	 */
	private boolean isLoading = false;

	@Override
	public int layoutResID() {
		return R.layout.fragment_pinglun_news;
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		// The inflater argument is not used by initView, which inflates its views through
		// View.inflate.
		initView(LayoutInflater.from(getActivity()));

	}

	@Override
	protected List<Request> initRequest() {
		List<Request> reQuests = new ArrayList<Request>(1);
		Request request = NewsRequest.getNewsList(NEWS_TAG,1);
		reQuests.add(request);
		return reQuests;
	}
	
	public void initView(LayoutInflater inflater) {
		// Page tracking lives in the adapter: curPage and pageCount are written on each reply and
		// read back by the scroll listener and the footer logic.
		adapter = new NewsAdapter(getActivity(), R.layout.news_item);
		View v = View.inflate(getActivity(),
				R.layout.base_loading_more_layout, null);
		footView = v.findViewById(R.id.loading_more_container);
		headView = View.inflate(getActivity(), R.layout.shichang_head, null);
		zuoshishangImg = (ImageView) headView.findViewById(R.id.zuoshishangImg);
		jiaoyigongkaiImg = (ImageView) headView
				.findViewById(R.id.jiaoyigongkaiImg);
		jiaoyitixingImg = (ImageView) headView
				.findViewById(R.id.jiaoyitixingImg);
		touzijijinImg = (ImageView) headView.findViewById(R.id.touzijijinImg);

		zuoshishangImg.setOnClickListener(this);
		jiaoyigongkaiImg.setOnClickListener(this);
		jiaoyitixingImg.setOnClickListener(this);
		touzijijinImg.setOnClickListener(this);
		// The header is added as not selectable, so taps on it are not handled as news-item
		// clicks, and its four images handle their own clicks in onClick.
		mPullRefreshListView.getRefreshableView().addHeaderView(headView, null, false);
		mPullRefreshListView.getRefreshableView().addFooterView(v);
		mPullRefreshListView.setAdapter(adapter);
		// The wrapper keeps image loading running during slow scrolls, pauses it only while
		// flinging, and passes every scroll event on to the inner listener below.
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {

					private boolean mLastItemVisible = false;

					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// More data is fetched only once scrolling comes to rest with the end of
						// the list in view, not on every scroll frame.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
								&& mLastItemVisible) {
							if (adapter.hasMorePage() && !isLoading) { // 还有更多页面
								isLoading = true;
								sendRequest(NewsRequest.getNewsList(NEWS_TAG, adapter.getCurPage() + 1));
							}
						}
					}

					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// The -1 gives one row of slack for the footer; for example, with 22 rows
						// in total, a first visible index of 15 and 6 visible rows, 15+6=21 >= 21,
						// so the end counts as visible.
						mLastItemVisible = (totalItemCount > 0)
								&& (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
						// The back-to-top button appears once the list has scrolled by at least
						// one screenful; with 8 rows on screen, it shows from a first visible
						// index of 8 onward.
						if (firstVisibleItem >= visibleItemCount) {
							topTopView.setVisibility(View.VISIBLE);
						} else {
							topTopView.setVisibility(View.GONE);
						}
					}
				}));
		topTopView = (ImageView) $(R.id.topTopView);
		topTopView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Animated scrolling is used from API level 8 upward; older platforms jump
				// straight to the row instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					mPullRefreshListView.getRefreshableView()
							.smoothScrollToPosition(1);
				} else {
					mPullRefreshListView.getRefreshableView()
							.setSelection(1);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter is null until initViewsProperty has built the views, so a resume before that
		// must not touch it.
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Stamps the pull header with the current date and time before reloading page 1.
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		sendRequest(NewsRequest.getNewsList(NEWS_TAG,1));
	}

	@Override
	public void onListItemClick(int position) {
		super.onListItemClick(position);
		// Items of type 1 are ignored; any other item opens its detail screen, and the full item
		// list is passed along with it.
		if (adapter.getItem(position).getNewsType() != 1) {// 1 代表分割点
			NewsUtil.MoveToTargetNewsActivity(adapter.getItem(position),
					(GXBaseActivity) getActivity(), adapter.getItems());
		}
	}

	private void showFootView(boolean isShow) {
		footView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		isLoading = false;
	}
	
	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		isLoading = false;
		switch (requestID) {
		case RequestID.NEWS_LIST:
			NewsList newsList = (NewsList) response.getData();
			if (newsList != null && newsList.getData() != null) {
				// Page counters are stored before addAll, so hasMorePage reflects the reply that
				// was just received.
				adapter.setCurPage(newsList.getPage());
				adapter.setPageCount(newsList.getPageCount());
				// A reply for page 1 clears the old rows and replaces them; any later page is
				// appended to them.
				adapter.addAll(newsList.getData(), newsList.getPage() == 1);
				// The footer stays visible only while more pages remain; after the last page it is
				// hidden.
				showFootView(adapter.hasMorePage());
			}
			break;
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zuoshishangImg: // 坐市商
			startActivity(ZuoShiShangActivity.class, null);
			break;
		case R.id.jiaoyigongkaiImg: // 交易公开
			// The title string is passed under the bundle key "tite", which is the key the opened
			// screen is handed.
			startActivity(XinPiSubActivity.class,BundleUtils.forPair("tite", getResources().getString(R.string.xinpi_jiaoyigongkai)));
			break;
		case R.id.jiaoyitixingImg: // 交易提醒
			startActivity(XinPiJiaoYiTiXingActivity.class);
			break;
		case R.id.touzijijinImg: // 投资基金
			startActivity(SanBanFundListActivity.class);
			break;
		default:
			break;
		}
	}

}
