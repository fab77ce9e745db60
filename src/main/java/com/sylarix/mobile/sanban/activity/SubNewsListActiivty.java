/*
 * Shows a paged news list for the tag passed in the Intent. It loads page 1 at start and on
 * pull-to-refresh, and the next page when scrolling stops at the end of the list. Responses with
 * request ID 256 either replace the items (while a refresh is running) or append them, and they
 * set the adapter's page counters that decide whether more pages exist and whether the loading
 * footer shows. isLoading is set before a next-page request and cleared in both request callbacks,
 * so scrolling cannot start a second next-page load while one is pending. A non-empty share URL
 * extra creates detailResult, which gets its title per tag in onResume and enables the share menu
 * and popup.
 */
package com.sylarix.mobile.sanban.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.NewsAdapter;
import com.sylarix.mobile.sanban.model.NewsDetailResult;
import com.sylarix.mobile.sanban.model.NewsList;
import com.sylarix.mobile.sanban.request.NewsRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.utils.NewsUtil;
import com.sylarix.mobile.sanban.utils.UmengShareUtils;
import com.sylarix.mobile.sanban.widget.SharePopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class SubNewsListActiivty extends GXBaseListActivity implements View.OnClickListener {

	/**
	 * Intent extra keys read in initRequest and onResume; initRequest calls equals on the tag
	 * value, so the starting Intent must carry NEWS_TAG_KEY.
	 */
	public static final String NEWS_TAG_KEY = "newsTag";
	public static final String SHAREURL_KEY = "shareUrl";

	private String NEWS_TAG;
	private NewsAdapter adapter;
	private View footView;
	private boolean isLoading = false;

	/**
	 * Non-null only when the share URL extra is non-empty; menuResID, onOptionsItemSelected and
	 * postShare all test it to decide whether sharing is offered.
	 */
	private NewsDetailResult detailResult;
	private String shareUrl;

	public static final String TITLE_KEY="title";

	@Override
	public void onClick(View v) {
	}

	@Override
	public int layoutResID() {
		return R.layout.actiivty_sub_news_list_;
	}
	
	@Override
	protected List<Request> initRequest() {
		List<Request> requests = new ArrayList<Request>(1);
		NEWS_TAG = getIntent().getStringExtra(NEWS_TAG_KEY);
		shareUrl = getIntent().getStringExtra(SHAREURL_KEY);
		// Only the URL is set here; the title is filled per tag in onResume.
		if (!TextUtils.isEmpty(shareUrl)) {
			detailResult = new NewsDetailResult();
			detailResult.setUrl(shareUrl);
		}

		// Tag "yb" also passes the "name" extra; the same branch appears in onRefresh and in the
		// paging listener, so all three must change together.
		if(NEWS_TAG.equals("yb")){
			requests.add(NewsRequest.getNewsList(NEWS_TAG, 1,getIntent().getExtras().getString("name")));
		}else{
			requests.add(NewsRequest.getNewsList(NEWS_TAG, 1));
		}

		return requests;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(NEWS_TAG)) {
			Bundle bundle = getIntent().getExtras();
			// "jrgp" takes its title from a string resource, "rwzf", "ztch" and "zhibo" from the
			// TITLE_KEY extra, "yb" only sets the screen title from "name", and any other tag
			// leaves both titles unchanged.
			if ("rwzf".equals(NEWS_TAG)) {
				if (detailResult != null) {
					detailResult.setTitle(bundle.getString(TITLE_KEY));
				}
				setTitle(R.string.news_rwzf);
			} else if ("jrgp".equals(NEWS_TAG)) {
				if (detailResult != null) {
					detailResult.setTitle(getResources().getString(R.string.news_jrgp));
				}
				setTitle(R.string.news_jrgp);
			} else if ("ztch".equals(NEWS_TAG)) {
				if (detailResult != null) {
					detailResult.setTitle(bundle.getString(TITLE_KEY));
				}
				setTitle(R.string.news_ztch);
			}else if ("zhibo".equals(NEWS_TAG)) {
				if (detailResult != null) {
					detailResult.setTitle(bundle.getString(TITLE_KEY));
				}
				setTitle(bundle.getString(TITLE_KEY));
			}
			else if ("yb".equals(NEWS_TAG)) {
				setTitle(bundle.getString("name"));
			}
		}

		// Rebinds rows when the screen returns to the foreground, but only if items are already
		// loaded.
		if (adapter != null && !adapter.isEmpty()) {
			adapter.notifyDataSetChanged();
		}
	}

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
		// The footer is added before setAdapter; footView is the inner container that showFootView
		// hides or shows, while the footer row itself stays in the list.
		View loadingMoreView = View.inflate(this, R.layout.base_loading_more_layout,null);
		footView = loadingMoreView.findViewById(R.id.loading_more_container);
		mPullRefreshListView.getRefreshableView().addFooterView(loadingMoreView);
		adapter = new NewsAdapter(this,R.layout.news_item);
		mPullRefreshListView.setAdapter(adapter);
		// PauseOnScrollListener is built with pauseOnScroll false and pauseOnFling true, so image
		// loading pauses only during flings, and it forwards scroll events to the paging listener
		// below.
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),false,true, new AbsListView.OnScrollListener() {

			private boolean mLastItemVisible = false;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A next page is requested only when scrolling has stopped with the end reached,
				// the adapter reports more pages, and no next-page load is pending.
				if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible) {
					if (adapter.hasMorePage() && !isLoading) {
						isLoading = true;
						if(NEWS_TAG.equals("yb")){
							sendRequest(NewsRequest.getNewsList(NEWS_TAG, adapter.getCurPage() + 1,getIntent().getExtras().getString("name")));
						}else{
							sendRequest(NewsRequest.getNewsList(NEWS_TAG, adapter.getCurPage() + 1));
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The end counts as reached one row early; e.g. first 15, visible 6, total 22
				// gives 21 >= 21, true, even though row 22 (the footer) is not on screen.
				mLastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
			}
		}));
	}

	private void showFootView(boolean isShow) {
		footView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
		// Rows whose newsType is 1 do nothing on click; others are opened through NewsUtil.
		if(adapter.getItem(position) != null && adapter.getItem(position).getNewsType() != 1) {
			adapter.getItem(position).getType();
			NewsUtil.MoveToTargetNewsActivity(adapter.getItem(position), this, null);
		}
    }

    /**
     * Reloads page 1; onRequestSuccess clears the old items only because the list is in refreshing
     * state at that point.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
		if(NEWS_TAG.equals("yb")){
			sendRequest(NewsRequest.getNewsList(NEWS_TAG, 1,getIntent().getExtras().getString("name")));
		}else{
			sendRequest(NewsRequest.getNewsList(NEWS_TAG, 1));
		}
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
		// Only responses with request ID 256 are handled; other IDs just clear isLoading.
		if (requestID == RequestID.NEWS_LIST) {
			NewsList list = (NewsList) response.getData();
			if(list != null && list.getData() != null) {
				// While refreshing, the old items are cleared so page 1 replaces the list;
				// otherwise the page is appended as the next page.
				if(mPullRefreshListView.isRefreshing()){
					mPullRefreshListView.onRefreshComplete();
					adapter.getItems().clear();
				}
				adapter.addAll(list.getData());
				// The server's page and page count drive hasMorePage, which both the footer and
				// the scroll listener consult.
				adapter.setCurPage(list.getPage());
				adapter.setPageCount(list.getPageCount());
				showFootView(adapter.hasMorePage());
			} else {
				// Null list or null data still ends the refresh so the indicator stops, and the
				// items stay as they were.
				if(mPullRefreshListView.isRefreshing()){
					mPullRefreshListView.onRefreshComplete();
				}
			}
		}
	}

	@Override
	public int menuResID() {
		// The share menu is inflated only when a share URL was given; otherwise 0 is returned.
		return detailResult != null ? R.menu.h5_share_menu : 0;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled;
		if (item.getItemId() == R.id.action_share && detailResult != null) {
			onShareAction();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * 分享弹窗
	 */
	private SharePopupWindow mSharePop;

	/**
	 * The popup is created lazily on first use and reused; its listener passes the chosen platform
	 * to postShare.
	 */
	private void onShareAction() {
		if (null == mSharePop) {
			mSharePop = new SharePopupWindow(this);
			mSharePop.setShareItemClickListener(new SharePopupWindow.OnShareItemClickListener() {
				@Override
				public void onShareItemClick(SHARE_MEDIA toPlatform, int toFlag) {
					postShare(toPlatform);
				}
			});
		}
		mSharePop.show(getWindow());
	}

	private void postShare(SHARE_MEDIA toPlatform) {
		if (detailResult == null) {
			Toast.makeText(getApplicationContext(), "数据缺失，分享失败", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(detailResult.getTitle()) || TextUtils.isEmpty(detailResult.getUrl())) {
			return;
		} else {
			// The title is passed as both the second and third arguments, with an empty string for
			// the fourth.
			UmengShareUtils.shareAction(SubNewsListActiivty.this, detailResult.getTitle(), detailResult.getTitle(), "",
					detailResult.getUrl(), toPlatform);
		}
	}
		
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the share API so it receives the results of platform
		// screens it opened.
		UmengShareUtils.getUMShareAPI().onActivityResult(requestCode, resultCode, data);
    }

	@Override
	protected void onStop() {
		super.onStop();
		// Dismisses a visible share popup when the activity stops.
		if (null != mSharePop && mSharePop.isShowing()) {
			mSharePop.dismiss();
		}
	}
}
