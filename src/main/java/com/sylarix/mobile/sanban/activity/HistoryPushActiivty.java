/*
 * Lists past push notifications page by page, ten per request, with pull-to-refresh and a
 * next-page load when the list is scrolled to its end. initRequest and onRefresh both fetch page
 * 1, while the scroll listener fetches adapter.getCurPage() + 1 when the adapter reports more
 * pages. isLoading is set when a next-page request is sent and cleared on any success or failure,
 * so a second next-page request is not sent while one is pending. onRequestSuccess stores the page
 * numbers on the adapter, appends the items and shows the footer only while more pages remain.
 * Tapping a row hands its fields to NewsUtil.
 */
package com.sylarix.mobile.sanban.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.HistoryPushAdapter;
import com.sylarix.mobile.sanban.model.HistoryPushData;
import com.sylarix.mobile.sanban.request.HistoryNewsPushRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.utils.NewsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Arrays;
import java.util.List;

public class HistoryPushActiivty  extends GXBaseListActivity{
    
    private HistoryPushAdapter adapter;

    private View footView;
    /**
     * Guards only the scroll-triggered page load; refreshes neither check nor set it.
     */
    private boolean isLoading = false;
    
    @Override
    public int titleResId() {
        return R.string.setting_history_push;
    }
 
    @Override
    public int layoutResID() {
        return R.layout.activity_news_push;
    }
    
    @Override
    protected List<Request> initRequest() {
        Request[] requests = new Request[1];
        requests[0] = HistoryNewsPushRequest.getHistoryNewsPushRequest(10, 1);
        return Arrays.asList(requests);
    }
    

    
    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        // The footer is inflated from the loading-more layout and added to the list; footView is
        // its inner container, toggled by showFootView.
        View v = View.inflate(this, R.layout.base_loading_more_layout, null);
        footView = v.findViewById(R.id.loading_more_container);
        mPullRefreshListView.getRefreshableView().addFooterView(v);
        adapter = new HistoryPushAdapter(this, R.layout.history_news_item);
        mPullRefreshListView.setAdapter(adapter);
        // Wrapped in PauseOnScrollListener with pauseOnScroll false and pauseOnFling true, so
        // image loading pauses only during flings while the inner listener still receives every
        // event.
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false,
                true, new AbsListView.OnScrollListener() {
            private boolean mLastItemVisible = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page is requested only when scrolling stops with the end in view, the
                // adapter has more pages and no page load is pending.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible) {
                    if (adapter.hasMorePage() && !isLoading) {
                        isLoading = true;
                        Request request = HistoryNewsPushRequest.
                                getHistoryNewsPushRequest(10, adapter.getCurPage() + 1);
                        HistoryPushActiivty.this.sendRequest(request);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end counts as visible one row early, which covers the footer row: with 11
                // total rows, first visible 3 and 7 visible, 3 + 7 = 10 >= 11 - 1, so the flag is
                // true.
                mLastItemVisible = (totalItemCount > 0)
                        && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            }
        }));
    }
    
    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1; onRequestSuccess clears the old items while the
        // list still reports refreshing.
        sendRequest(HistoryNewsPushRequest.getHistoryNewsPushRequest(10, 1));
    }

    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
        
        
        // Each item is a string map, and its notify entry serves as the title.
        String type =adapter.getItem(position).get("type");
        String url = adapter.getItem(position).get("url");
        String title = adapter.getItem(position).get("notify");
        String id =adapter.getItem(position).get("id");
        NewsUtil.MoveToTargetNewsActivity(type, url, id, "", title, this,null);
        
    }

    private void showFootView(boolean isShow) {
        footView.setVisibility(isShow?View.VISIBLE:View.GONE);
    }
    
    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Cleared on failure too, so a later scroll can retry the same page.
        isLoading = false;
        Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();

    }
    
    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        isLoading = false;
        switch (requestID) {
        case RequestID.HISTORYPUSH:
            HistoryPushData data =(HistoryPushData) response.getData(); 
            if(data != null){
                if(data.getData()!=null){
                    // isRefreshing tells a refresh response from a next-page one: only a refresh
                    // replaces the items, other pages append.
                    if(mPullRefreshListView.isRefreshing()){
                        mPullRefreshListView.onRefreshComplete();
                        if(adapter.getItems() != null){
                            adapter.getItems().clear();
                        }
                    }
                    // The page and page count from the response drive hasMorePage, which both the
                    // footer and the scroll listener consult.
                    adapter.setCurPage(data.getPage());
                    adapter.setPageCount(data.getPageCount());
                    adapter.addAll(data.getData());
                    showFootView(adapter.hasMorePage());
                }else{
                    // A null item list only stops the refresh indicator, with no toast and no
                    // change to the page numbers.
                    if(mPullRefreshListView.isRefreshing()){
                        mPullRefreshListView.onRefreshComplete();
                    }
                }
            }else{
                if(mPullRefreshListView.isRefreshing()){
                    mPullRefreshListView.onRefreshComplete();
                }
                Toast.makeText(getApplicationContext(), "数据为空", Toast.LENGTH_SHORT).show();
            }
            
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // adapter is null until initViewsProperty runs; the notify redraws the rows when the user
        // returns to this screen.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

}
