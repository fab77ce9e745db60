/*
 * Shows a paged news list for one fixed tag. It loads page 1 at start and on pull-to-refresh, and
 * the next page when the user stops scrolling at the end of the list. Paging state lives in the
 * adapter: each successful response stores the current page and the page count there, and the
 * scroll listener reads them back to decide whether to ask for another page. The isLoading flag is
 * set when a next-page request goes out and cleared on any success or failure, which keeps a
 * second page request from starting while one is pending. A footer shows while more pages remain,
 * and a floating button returns the list to the top.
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
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.NewsAdapter;
import com.sylarix.mobile.sanban.model.NewsList;
import com.sylarix.mobile.sanban.request.NewsRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.utils.NewsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Arrays;
import java.util.List;

public class ZhiNanFragment extends GXBaseListFragment {

    /**
     * Tag sent with every list request here, so page 1 and all later pages come from the same
     * feed.
     */
    private static final String NEWS_TAG = "fwzn";//服务指南类型

    private NewsAdapter adapter;

    /**
     * Guards against overlapping next-page requests; only the scroll listener sets it, and both
     * request callbacks clear it.
     */
    private boolean isLoading = false;
    private View footView;
    private ImageView topTopView;

    @Override
    public int layoutResID() {
        return R.layout.fragment_jianguan_news;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        initView(LayoutInflater.from(getActivity()));
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(
                NewsRequest.getNewsList(NEWS_TAG, 1)
        );
    }

    /**
     * Runs after super.initViewsProperty() and uses mPullRefreshListView from the parent class
     * straight away.
     */
    public void initView(LayoutInflater inflater) {

        adapter = new NewsAdapter(getActivity(), R.layout.news_item);
        // The footer is added before the adapter is set, which older Android versions require.
        // Later only its loading_more_container child is toggled, so the footer row itself stays
        // in the list.
        View v = View.inflate(getActivity(), R.layout.base_loading_more_layout, null);
        footView = v.findViewById(R.id.loading_more_container);
        mPullRefreshListView.getRefreshableView().addFooterView(v);
        mPullRefreshListView.setAdapter(adapter);
        //快速滑动时暂停加载图片，滑到底部停止时加载下一页
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
            // Updated on every onScroll and read when scrolling stops, so a page request fires
            // only if the list came to rest at its end.
            private boolean mLastItemVisible = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible
                        && adapter.hasMorePage() && !isLoading) {
                    isLoading = true;
                    sendRequest(NewsRequest.getNewsList(NEWS_TAG, adapter.getCurPage() + 1));
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // True when the last visible position reaches the second-to-last item, so the
                // footer need not be fully on screen. For example, 22 items with first 14 and 7
                // visible gives 21 >= 21. A list with zero items never counts as being at its end.
                mLastItemVisible = totalItemCount > 0
                        && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);

                // Shows the back-to-top button once the first visible position is at least one
                // screenful down: with 8 rows visible, it appears when position 8 is the first one
                // shown.
                if (firstVisibleItem >= visibleItemCount) {
                    topTopView.setVisibility(View.VISIBLE);
                } else {
                    topTopView.setVisibility(View.GONE);
                }
            }
        }));

        topTopView = $(R.id.topTopView);
        topTopView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses animated scrolling where smoothScrollToPosition exists (API 8 and up) and
                // an instant jump otherwise; both target position 1, not 0.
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
    public void onRefresh() {
        // Stamps the refresh header with the current date and time, then reloads page 1, whose
        // response overwrites the paging state in onRequestSuccess.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        Request request = NewsRequest.getNewsList(NEWS_TAG, 1);
        sendRequest(request);
    }

    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
        // Items whose news type is 1 do nothing when tapped; any other item opens through
        // NewsUtil, which also receives the adapter's whole item list.
        if(adapter.getItem(position).getNewsType() != 1){
            NewsUtil.MoveToTargetNewsActivity(adapter.getItem(position), (GXBaseActivity) getActivity(), adapter.getItems());
        }
    }

    private void showFootView(boolean isShow) {
        footView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        isLoading = false; /** 加载更多失败 */
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        // Cleared for every request ID, including the page 1 load, so a finished refresh also
        // unblocks paging.
        isLoading = false; /** 加载更多成功 */

        if (requestID == RequestID.NEWS_LIST) {
            NewsList list = (NewsList) response.getData();
            // A missing body or item list ends here and leaves the page, the page count and the
            // footer as they were.
            if (list == null || list.getData() == null) return;
            adapter.setCurPage(list.getPage());
            adapter.setPageCount(list.getPageCount());
            // The second argument is true only for page 1, so the initial load and refreshes are
            // passed differently from later pages.
            adapter.addAll(list.getData(), list.getPage() == 1 ? true : false);
            // Hides the footer once the last page has arrived.
            showFootView(adapter.hasMorePage());
        }
    }
}
