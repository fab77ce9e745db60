/*
 * Lists the user's own live sessions in pages of nine. It loads the first page at start and on
 * pull-to-refresh, and the next page when the last row becomes visible. Each request carries its
 * start offset, which the response exposes again, so onRequestSuccess can tell the first page from
 * later ones. The mLoadingMore flag keeps at most one load-more request in flight, and is cleared
 * when a later page returns or any request fails.
 */
package com.sylarix.mobile.sanban.activity;

import android.text.TextUtils;
import android.view.View;

import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.MyLiveAdapter;
import com.sylarix.mobile.sanban.model.CommonListResult;
import com.sylarix.mobile.sanban.request.MyLiveRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MyLiveActivity extends GXBaseListActivity {

	private static final int LIMIT = 9;

	private MyLiveAdapter mAdapter;
	private View mFooterView;
	private boolean mLoadingMore;

	@Override
	public int titleResId() {
		return R.string.ac_title_my_live;
	}

	@Override
	public int layoutResID() {
		return R.layout.activity_my_live;
	}

	@Override
	public void initPullRefreshListView() {
		super.initPullRefreshListView();

		View v = View.inflate(this, R.layout.base_loading_more_layout, null);
		mFooterView = v.findViewById(R.id.loading_more_container);
		// Added as a non-selectable footer so the loading row never receives item clicks.
		mListView.addFooterView(v, null, false);

		mAdapter = new MyLiveAdapter(this, R.layout.my_live_list_item);

		setListAdapter(mAdapter);
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (mAdapter.hasMore() && !mLoadingMore) {
					mLoadingMore = true;
					// The next offset is the last loaded start plus the page size: start 0 gives
					// 9, then 18.
					int start = mAdapter.getStart() + LIMIT;
					sendRequest(buildRequest(start));
				}
			}
		});
	}

	private void showFooter(boolean isShow) {
		mFooterView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	private Request buildRequest(int start) {
		String access_token = UserAuthUtils.getUserToken(this.getApplicationContext());
		return MyLiveRequest.getMyLiveRequest(access_token, start, LIMIT);
	}

	@Override
	protected List<Request> initRequest() {
		// Initial load always starts at offset 0.
		return Arrays.asList(buildRequest(0));
	}

	@Override
	public void onRefresh() {
		this.stopRefresh(false, 3000);
		sendRequest(buildRequest(0));
	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		Object obj = response.getData();
		if (requestID == RequestID.LIVE_GET_MY) {
			int start = Integer.parseInt(response.getRequestParam("start"));
			// Only load-more responses clear the flag, because a refresh with start 0 never sets
			// it.
			if (start != 0) {
				mLoadingMore = false;
			}
			if (obj instanceof CommonListResult) {
				CommonListResult result = (CommonListResult) obj;
				if (!result.isEmpty()) {
					List<Map<String, String>> data = result.getResult();
					mAdapter.setStart(start);
					// A full page of nine means more rows may follow; any shorter page ends
					// paging.
					mAdapter.setHasMore(LIMIT == data.size());
					mAdapter.addAll(data, start == 0);
				} else {
					// An empty first page still calls addAll with an empty list and true, while an
					// empty later page only stops paging.
					if (start == 0) {
						mAdapter.addAll(new ArrayList<Map<String, String>>(), true);
					}
					mAdapter.setHasMore(false);
				}
				showFooter(mAdapter.hasMore());
			}
		}
	}

	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		mLoadingMore = false;
		showFooter(false);
	}

	@Override
	public void onListItemClick(int position) {
		Map<String, String> item = mAdapter.getItem(position);
		// Rows with no data or no zbid do nothing when tapped.
		if (!MapUtils.isEmpty(item)) {
			String zbid = MapUtils.getString(item, "zbid");
			if (!TextUtils.isEmpty(zbid)) {
				startActivity(SanBanLiveDetailActivity.class, BundleUtils.forPair("zbid", zbid));
			}
		}
	}
}
