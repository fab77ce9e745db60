/*
 * Shows the user's collected news as a paged pull-to-refresh list and handles adding and removing
 * collected articles. Page 1 is fetched on start and on refresh; later pages are fetched when
 * scrolling stops with the last row visible. All replies arrive in onRequestSuccess keyed by
 * RequestID: the list reply refills or extends the adapter, and the add and delete replies patch
 * the adapter and the UserCollectedUtils id set. isLoading is shared between the scroll listener
 * and the reply handlers, so scrolling sends no further page request while one is pending.
 */
package com.sylarix.mobile.sanban.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.NewsPushAdapter;
import com.sylarix.mobile.sanban.model.AddCollectNewsResult;
import com.sylarix.mobile.sanban.model.CollectNewsListResult;
import com.sylarix.mobile.sanban.model.DelCollectedNewsResult;
import com.sylarix.mobile.sanban.request.AddCollectNewsRequest;
import com.sylarix.mobile.sanban.request.CollectNewsListRequest;
import com.sylarix.mobile.sanban.request.DelCollectNewsRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;
import com.sylarix.mobile.sanban.utils.UserCollectedUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Arrays;
import java.util.List;

public class CollectNewsActivity extends GXBaseListActivity {
	private NewsPushAdapter collectAdapter;
	private String token;

	private View footView;

	public boolean isoperating;

	private boolean isLoading = false;

	@Override
	public int titleResId() {
		return R.string.collect_name;
	}

	@Override
	public int layoutResID() {
		return R.layout.activity_news_push;
	}

	@Override
	protected List<Request> initRequest() {
		// Without a stored token no initial request is built and null is returned.
		return !TextUtils.isEmpty(token) ? Arrays.asList(CollectNewsListRequest
				.getCollectNewsListResuest(token, 1)) : null;
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		// The whole inflated layout becomes the list footer, while footView holds only its inner
		// container, so showFootView can hide the loading view without removing the footer.
		View v = View.inflate(this, R.layout.base_loading_more_layout, null);
		footView = v.findViewById(R.id.loading_more_container);
		mPullRefreshListView.getRefreshableView().addFooterView(v);

		collectAdapter = new NewsPushAdapter(this, R.layout.collect_news_item);
		mPullRefreshListView.setAdapter(collectAdapter);

		token = UserAuthUtils.getUserToken(this);

		// PauseOnScrollListener pauses image loading only during flings (false, true) and passes
		// every scroll event on to the listener below.
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true, new AbsListView.OnScrollListener() {
			private boolean mLastItemVisible = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// The next page is requested only when scrolling settles at the end, the
					// adapter reports more pages, and no page load is pending. The page number is
					// the adapter's current page plus one, e.g. page 3 after page 2 was loaded.
					if (mLastItemVisible && collectAdapter.hasMorePage() && !isLoading) {
						isLoading = true;
						Request request = CollectNewsListRequest.getCollectNewsListResuest(token,
								collectAdapter.getCurPage() + 1);
						sendRequest(request);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// totalItemCount includes the footer added above, hence the minus one. With 20
				// items plus the footer (21), first visible 12 and 8 visible rows, 12+8=20 ≥ 20,
				// so the last item counts as visible.
				mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
			}
		}));

	}

	@Override
	public void onRefresh() {
		Request request = CollectNewsListRequest.getCollectNewsListResuest(token, 1);
		sendRequest(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows from the adapter's current data each time the screen comes back to the
		// front.
		if (collectAdapter != null) {
			collectAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onListItemClick(int position) {
		super.onListItemClick(position);
		Bundle bundle = new Bundle();
		String newsId = collectAdapter.getItem(position).getArticle_id();
		Intent intent = new Intent(this, NewsDetailActivity.class);
		// NewsDetailActivity receives the article id under the key id.
		bundle.putString("id", newsId);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onRequestFailure(int requestID, Response response) {
		// Every failure clears the page-load guard so that scrolling can try again.
		isLoading = false;
		switch (requestID) {
			default:
				super.onRequestFailure(requestID, response);
				break;
		}
	}

	public void delCollectedNews(String id) {
		// This method and addCollectedNews do nothing when no token is stored; their results come
		// back through onRequestSuccess.
		if (TextUtils.isEmpty(token)) {
			return;
		}
		Request request = DelCollectNewsRequest.getDelCollectNewsRequest(token, id);
		sendRequest(request);
	}

	public void addCollectedNews(CollectNewsListResult.CollectItem item) {
		if (TextUtils.isEmpty(token)) {
			return;
		}
		Request request = AddCollectNewsRequest.getAddCollectNewsRequest(token,
				item.getArticle_id(), item.getArticle_title(), item.getArticle_time());
		sendRequest(request);
	}

	private void showFootView(boolean isShow) {
		footView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		switch (requestID) {
			case RequestID.COLLECT_LIST: // collected news list
				isLoading = false;
				CollectNewsListResult s = (CollectNewsListResult) response.getData();
				// A refresh reply replaces the list: the existing items are cleared and the footer
				// hidden before page 1 is appended.
				if (mPullRefreshListView.isRefreshing()) {
					stopRefresh();
					if (collectAdapter.getItems() != null) {
						collectAdapter.getItems().clear();
					}
					collectAdapter.notifyDataSetChanged();
					showFootView(false);
				}
				// An empty or missing page leaves the adapter's page counters unchanged. Otherwise
				// the counters are updated from the reply, and the footer shows only while more
				// pages remain.
				if (s != null && s.getCollectItems() != null && !s.getCollectItems().isEmpty()) {
					collectAdapter.setCurPage(s.getPage());
					collectAdapter.setPageCount(s.getPageCount());
					collectAdapter.addAll(s.getCollectItems());
					showFootView(collectAdapter.hasMorePage());
				}

				break;
			case RequestID.ADD_COLLECT: // add collected news
				AddCollectNewsResult addCollectedNewsResult = (AddCollectNewsResult) response
						.getData();
				if (addCollectedNewsResult != null
						&& !TextUtils.isEmpty(addCollectedNewsResult.getErrno())) {
					// Errno 0 is treated as success. The article is appended only if no listed
					// item has the same article id, with collect_id filled from the article id.
					// The id is recorded in UserCollectedUtils even when the row already existed.
					if ("0".equals(addCollectedNewsResult.getErrno())) {
						boolean exists = false;
						for (int i = 0; i < collectAdapter.getItems().size(); i++) {
							if (addCollectedNewsResult.getResult().getArticle_id()
									.equals(collectAdapter.getItems().get(i).getArticle_id())) {
								exists = true;
								break;
							}
						}
						if (!exists) {
							AddCollectNewsResult.Result object = addCollectedNewsResult
									.getResult();
							CollectNewsListResult.CollectItem collectItem = new CollectNewsListResult.CollectItem();
							collectItem.setArticle_id(object.getArticle_id());
							collectItem.setArticle_time(object.getArticle_time());
							collectItem.setArticle_title(object.getArticle_title());
							collectItem.setCollect_id(object.getArticle_id());
							collectItem.setCreate_at(object.getCreate_at());
							collectItem.setUser_id(object.getUser_id());
							collectAdapter.add(collectItem);
						}
						UserCollectedUtils.addCollectedId(addCollectedNewsResult
								.getResult().getArticle_id());
						Toast.makeText(getApplicationContext(),
								addCollectedNewsResult.getErrstr(), Toast.LENGTH_SHORT)
								.show();
					} else {
						if (!TextUtils.isEmpty(addCollectedNewsResult.getErrstr())) {
							Toast.makeText(getApplicationContext(),
									addCollectedNewsResult.getErrstr(), Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(getApplicationContext(), "文章添加失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;

			case RequestID.DEL_COLLECT: // delete collected news
				isLoading = false;
				DelCollectedNewsResult delCollectNewsResult = (DelCollectedNewsResult) response
						.getData();
				if (delCollectNewsResult != null
						&& !TextUtils.isEmpty(delCollectNewsResult.getErrno())) {
					if ("0".equals(delCollectNewsResult.getErrno())) {
						// Removes only the first row whose article id equals the returned id and
						// updates UserCollectedUtils with that id; if no row matches, nothing
						// changes and no message is shown.
						for (int i = 0; i < collectAdapter.getItems().size(); i++) {
							if (!TextUtils.isEmpty(delCollectNewsResult.getResult())
									&& delCollectNewsResult.getResult().equals(
											collectAdapter.getItems().get(i).getArticle_id())) {
								collectAdapter.remove(i);
								UserCollectedUtils.delCollectedId(delCollectNewsResult.getResult());
								Toast.makeText(getApplicationContext(),
										delCollectNewsResult.getErrstr(), Toast.LENGTH_SHORT)
										.show();
								break;
							}
						}
					} else {
						if (!TextUtils.isEmpty(delCollectNewsResult.getErrstr())) {
							Toast.makeText(getApplicationContext(),
									delCollectNewsResult.getErrstr(), Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(getApplicationContext(), "文章删除失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;

			default:
				break;
		}
		// The base handler runs after the list is updated, for every request ID.
		super.onRequestSuccess(requestID, response);
	}
}
