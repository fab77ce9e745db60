/*
 * Shows a paged news list for one disclosure column, chosen by the "NEWSTAG" intent extra, which
 * both picks the toolbar title and is passed as the column of every list request. The base class
 * sends initRequest's page-1 request on start, pull-to-refresh sends page 1 again, and scrolling
 * to the end while idle asks for the next page. Every response reaches onRequestSuccess: a refresh
 * clears the old rows before appending, and the page and page count stored in the adapter decide
 * whether more pages can be loaded. The isLoading flag, shared by the scroll listener and both
 * request callbacks, keeps a second load-more request from starting while one is pending. Tapping
 * a row opens its detail through NewsUtil unless the item's news type is 1.
 */
package com.sylarix.mobile.sanban.activity;

import android.text.TextUtils;
import android.widget.AbsListView;

import com.sylarix.mobile.base.app.GXBaseListActivity;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 【信披】各栏目公用新闻列表
 * 
 */
public class XinPicommonItemActivity extends GXBaseListActivity {
    
    /**
     * Column code from the intent; if the extra is missing it stays null, no title is set, and the
     * requests are sent with a null tag.
     */
    private String NEWS_TAG;
    
    private NewsAdapter adapter;

    /**
     * Set only by the scroll listener just before a load-more request, and cleared by every
     * success or failure callback, so a refresh response also releases it.
     */
    private boolean isLoading = false;

    @Override
    public int layoutResID() {
        return R.layout.activity_falvfagui;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        NEWS_TAG = getIntent().getStringExtra("NEWSTAG");
        
        setTitleName(NEWS_TAG);
        
        adapter = new NewsAdapter(this, R.layout.news_item);
        mPullRefreshListView.setAdapter(adapter);

        // The false, true arguments make the image loader pause only during a fling, not during a
        // touch scroll, while scroll events are still forwarded to the wrapped listener below.
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                false, true, new AbsListView.OnScrollListener() {
                    private boolean mLastItemVisible = false;

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (scrollState == SCROLL_STATE_IDLE) {
                            // All three conditions must hold once scrolling stops; for example,
                            // with the adapter on page 2 of 5 and nothing pending, this sends the
                            // request for page 3.
                            if (mLastItemVisible && adapter.hasMorePage() && !isLoading) {
                                isLoading = true;
                                // 加载更多的逻辑
                                sendRequest(NewsRequest.getNewsList(NEWS_TAG, adapter.getCurPage() + 1));
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                            int totalItemCount) {
                        // Counts as "at the end" from one row before the last: with 20 rows, the
                        // first visible at 15 and 4 visible, 15 + 4 = 19 >= 19 is true.
                        mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
                    }
                }));
    }

    /**
     * Maps each column code to its title string; an empty or unknown code leaves whatever title
     * the base class set.
     */
    private void setTitleName(String titile) {
        if (TextUtils.isEmpty(titile)) {
            return;
        } else {
            if ("flfg".equals(titile)) {
                setTitle(R.string.xinpi_falvfagui);
            } else if ("ywgz".equals(titile)) {
                setTitle(R.string.xinpi_yewuguize);
            } else if ("bmgz".equals(titile)) {
                setTitle(R.string.xinpi_bumenguizhang);
            } else if ("fwzn".equals(titile)) {
                setTitle(R.string.xinpi_fuwuzhinan);
            } else if ("tzwd".equals(titile)) {
                setTitle(R.string.xinpi_touziwenda);
            } else if ("zxdt".equals(titile)) {
                setTitle(R.string.xinpi_zuixindongtai);
            } else if ("gsgg".equals(titile)) {
                setTitle(R.string.xinpi_gongsigonggao);
            } else if ("jgxx".equals(titile)) {
                setTitle(R.string.xinpi_jianguanxinxi);
            } else if ("scxx".equals(titile)) {
                setTitle(R.string.xinpi_shenchaxinxi);
            } else if ("jrgp".equals(titile)) {
                setTitle(R.string.xinpi_guapaiyishi);
            } else if ("ywxx".equals(titile)) {
                setTitle(R.string.xinpi_yewuxinxi);
            } else if ("ly".equals(titile)) {
                setTitle(R.string.xinpi_luyan);
            } 
            
        } 
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the rows with the adapter's current data on every return to this screen; the
        // null check covers a resume before initViewsProperty has created the adapter.
        if(adapter!=null)adapter.notifyDataSetChanged();
    }
    
    @Override
    protected List<Request> initRequest() {
        List<Request> list = new ArrayList<Request>(1);
        list.add(NewsRequest.getNewsList(NEWS_TAG,  1));
        return list;
    }

    @Override
    public void onRefresh() {
        // Only sends page 1; the old rows are cleared later in onRequestSuccess, when
        // isRefreshing() is still true, so they stay visible until new data arrives.
        super.onRefresh();
        // 下拉刷新
        sendRequest(NewsRequest.getNewsList(NEWS_TAG, 1));
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Resetting the flag lets the next scroll to the end retry the same page, because the
        // adapter's page was not advanced.
        isLoading = false;
        mPullRefreshListView.onRefreshComplete();
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        isLoading = false;
        switch (requestID) {
            case RequestID.NEWS_LIST:
                NewsList newsInfo = (NewsList) response.getData();
                if (newsInfo != null) {
                    if (newsInfo.getData() != null) {
                        // 下拉刷新时先清空原有结果，再重新添加
                        if (mPullRefreshListView.isRefreshing()) {
                            mPullRefreshListView.onRefreshComplete();
                            // Clearing only while refreshing tells a page-1 refresh apart from a
                            // load-more, whose rows are appended after the existing ones.
                            adapter.getItems().clear();
                        }
                        List<NewsList.NewsItem> itemList = new ArrayList<NewsList.NewsItem>(newsInfo.getData());
                        // The server's page and page count drive both hasMorePage() and the
                        // getCurPage() + 1 used for the next request.
                        adapter.setCurPage(newsInfo.getPage());
                        adapter.setPageCount(newsInfo.getPageCount());
                        adapter.addAll(itemList);
                    } else {
                        // 没有结果时结束刷新
                        if (mPullRefreshListView.isRefreshing()) {
                            // A response without data only stops the refresh indicator; the rows
                            // and page counters stay unchanged.
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }
                } else {
                    if (mPullRefreshListView.isRefreshing()) {
                        mPullRefreshListView.onRefreshComplete();
                    }
                }
                break;
        }
    }
    
    
    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
        if (adapter.getItems() != null) {
            // The clicked position is used directly as the index into the adapter's items.
            NewsList.NewsItem item = adapter.getItems().get(position);
            // 跳转
            moveToNext(item);
        }
    }

    private void moveToNext(NewsList.NewsItem item) {
        if (item != null) {
            // Items of news type 1 are not opened.
            if (item.getNewsType() == 1) {
                return;
            }

            // 跳转对应页面
            NewsUtil.MoveToTargetNewsActivity(item, this, null);
        }
    }
    
}
