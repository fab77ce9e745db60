/*
 * Paged news list for the "gs" tag, with a header of four image shortcuts, a load-more footer and
 * a scroll-to-top button. Page 1 is requested at start and on pull-to-refresh. The next page is
 * requested when scrolling stops at the list end, guarded by isLoading. onRequestSuccess replaces
 * items while a refresh is in progress and appends them otherwise, and it shows the footer only
 * while adapter.hasMorePage() holds.
 */
package com.sylarix.mobile.sanban.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import com.sylarix.mobile.sanban.activity.XinPiRongZiActivity;
import com.sylarix.mobile.sanban.activity.XinPiSubActivity;
import com.sylarix.mobile.sanban.activity.XinPicommonItemActivity;
import com.sylarix.mobile.sanban.activity.XinpiCommonWebviewActivity;
import com.sylarix.mobile.sanban.adapter.NewsAdapter;
import com.sylarix.mobile.sanban.model.NewsList;
import com.sylarix.mobile.sanban.request.NewsRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.utils.NewsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class GongSiFragment extends GXBaseListFragment implements
		View.OnClickListener {

	/**
	 * Tag sent with every list request from this fragment, both first page and later pages.
	 */
	private static final String NEWS_TAG = "gs";

	private View footView;

	private View headView;

	private NewsAdapter adapter;

	public int totalCount = 0;

	private ImageView topTopView;
	private ImageView gongsigonggaoImg;// 公司公告
	private ImageView rongziImg;// 融资
	private ImageView luyanImg;// 路演
	private ImageView qiyexingxiangImg;// 企业形象

	@Override
	public int layoutResID() {

		return R.layout.fragment_hangye_news;
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		initView(LayoutInflater.from(getActivity()));
	}

	@Override
	protected List<Request> initRequest() {
		List<Request> requests = new ArrayList<Request>(1);
		Request request = NewsRequest.getNewsList(NEWS_TAG, 1);
		requests.add(request);

		return requests;
	}

	private ArrayList<NewsList.NewsItem> items = new ArrayList<NewsList.NewsItem>();

	/**
	 * Called from initViewsProperty after the base class set up mPullRefreshListView. The header
	 * is added as non-selectable, and the footer wraps the loading container that showFootView
	 * toggles.
	 */
	public void initView(LayoutInflater inflater) {
		adapter = new NewsAdapter(getActivity(), R.layout.news_item);
		View loadMoreView = View.inflate(getActivity(),
				R.layout.base_loading_more_layout, null);
		headView = View.inflate(getActivity(), R.layout.gongsi_head, null);
		mPullRefreshListView.getRefreshableView().addHeaderView(headView, null, false);
		footView = loadMoreView.findViewById(R.id.loading_more_container);

		mPullRefreshListView.getRefreshableView().addFooterView(loadMoreView);
		mPullRefreshListView.setAdapter(adapter);
		gongsigonggaoImg = (ImageView) headView
				.findViewById(R.id.gongsigonggaoImg);
		rongziImg = (ImageView) headView.findViewById(R.id.rongziImg);
		luyanImg = (ImageView) headView.findViewById(R.id.luyanImg);
		qiyexingxiangImg = (ImageView) headView
				.findViewById(R.id.qiyexingxiangImg);
		gongsigonggaoImg.setOnClickListener(this);
		rongziImg.setOnClickListener(this);
		luyanImg.setOnClickListener(this);
		qiyexingxiangImg.setOnClickListener(this);

		// PauseOnScrollListener pauses image loading during flings only, not normal scrolls, and
		// forwards events to the listener below.
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), false, true,
				new AbsListView.OnScrollListener() {
					private boolean mLastItemVisible = false;

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Loads more only when scrolling has stopped, the end is visible, more
						// pages exist and no page request is in flight.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
								&& mLastItemVisible
								&& adapter.hasMorePage()&&!isLoading) {
							isLoading = true;
							Request requestMore = NewsRequest.getNewsList(
									NEWS_TAG, adapter.getCurPage() + 1);
							sendRequest(requestMore);

						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// Counts include header and footer; e.g. 22 total rows, first visible 15,
						// 6 visible gives 21 >= 21, so the end counts as visible.
						if (totalItemCount > 0) {
							mLastItemVisible = (firstVisibleItem
									+ visibleItemCount >= totalItemCount - 1);
						} else {
							mLastItemVisible = false;
						}
						// Shows the button once scrolled at least one screenful down; e.g. 6
						// visible rows and first visible index 6.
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
				// Position 1 is the first news row after the header.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					mPullRefreshListView.getRefreshableView()
							.smoothScrollToPosition(1);
				} else {
					mPullRefreshListView.getRefreshableView()
							.setSelection(1);
				}

			}
		});

	}

	/**
	 * Redraws rows on return, so state changed while away is reflected.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sets the last-updated label to the current date and time, then reloads page 1; the success
	 * handler sees isRefreshing() and clears the old items.
	 */
	@Override
	public void onRefresh() {
		super.onRefresh();
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		Request request = NewsRequest.getNewsList(NEWS_TAG, 1);
		sendRequest(request);
	}

	@Override
	public void onListItemClick(int position) {
		super.onListItemClick(position);
		// Items with news type 1 do not open a detail screen.
		if (adapter.getItem(position).getNewsType() != 1) {
			NewsUtil.MoveToTargetNewsActivity(adapter.getItem(position),
					(GXBaseActivity) getActivity(), adapter.getItems());
		}
	}

	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		// Clearing the flag lets the next idle scroll at the list end retry.
		isLoading = false;
	}

	/**
	 * 是否显示 加载更多 进度条
	 * 
	 * @param isShow
	 */
	private void showFootView(boolean isShow) {
		footView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	private boolean isLoading = false;

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		isLoading = false;
		switch (requestID) {
		// First-page and next-page responses share this ID; only isRefreshing() tells a refresh
		// (clear, then add) from a load-more (append).
		case RequestID.NEWS_LIST: {// 新闻 刷新
			NewsList newsList = (NewsList) response.getData();
			// A null result still ends the refresh indicator so it doesn't spin forever.
			if (newsList == null) {
				if (mPullRefreshListView.isRefreshing()) {
					mPullRefreshListView.onRefreshComplete();
				}
				return;
			}
			if (newsList.getData() != null) {
				if (mPullRefreshListView.isRefreshing()) {
					mPullRefreshListView.onRefreshComplete();
					if (adapter.getItems() != null) {
						if (adapter.getItems() != null) {
							adapter.getItems().clear();
						}
					}
				}
				adapter.addAll(newsList.getData());
				adapter.setCurPage(newsList.getPage());
				adapter.setPageCount(newsList.getPageCount());
				showFootView(adapter.hasMorePage());

			} else {// data=null ---加载完成
				showFootView(false);
				if (mPullRefreshListView.isRefreshing()) {
					mPullRefreshListView.onRefreshComplete();
				}

			}

		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gongsigonggaoImg:
			startActivity(
					XinPiSubActivity.class,
					BundleUtils.forPair("tite", getResources().getString(
							R.string.xinpi_gongsigonggao)));
			break;
		case R.id.rongziImg:
			startActivity(XinPiRongZiActivity.class, null);
			break;
		case R.id.luyanImg:
			Intent intent = new Intent(getActivity(),
					XinPicommonItemActivity.class);
			intent.putExtra("NEWSTAG", "ly");
			startActivity(intent);

			break;
		case R.id.qiyexingxiangImg:
			Bundle bundle = new Bundle();
			String url = "http://h5.china.com.cn/finance/20150616/11/index.htm?from=groupmessage&isappinstalled=0";
			bundle.putString("url", url);
			bundle.putString("title",
					getResources().getString(R.string.xinpi_qiyexingxiang));
			startActivity(XinpiCommonWebviewActivity.class, bundle);
			break;
		}

	}
}
