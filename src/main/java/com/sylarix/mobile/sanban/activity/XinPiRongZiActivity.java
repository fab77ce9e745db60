/*
 * Shows a paged list of financing records for one of three time ranges, picked with three tab
 * labels and sent to the server as the "last" parameter ("new", "3month" or "year"). The first
 * load asks for page 1 of "new". Tapping a tab, pulling to refresh, or scrolling to the end while
 * idle each sends another request of 10 rows. Every request is answered in onRequestSuccess, which
 * appends rows to the adapter and stores its page counters. The field type selects the range, and
 * isLoading stops a second next-page request from going out while one is pending.
 */
package com.sylarix.mobile.sanban.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.RongZiAdapter;
import com.sylarix.mobile.sanban.model.RongZiData;
import com.sylarix.mobile.sanban.request.XinPiRongZiRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class XinPiRongZiActivity extends GXBaseListActivity implements View.OnClickListener {

    private RongZiAdapter adapter;
    /**
     * Set true when a next-page or tab request is sent, and cleared when a matching response
     * succeeds or any request fails; while true, scrolling to the end sends nothing.
     */
    private boolean isLoading;

    /**
     * Index into LASTS, always 0, 1 or 2; it starts at 0 to match the "new" request in
     * initRequest.
     */
    private int type;// 0:new 1:3month 2:year
    /**
     * The same strings are used when requests are built; onRequestSuccess compares them with a
     * response's "last" parameter to spot answers for a tab that is no longer selected.
     */
    private static final String[] LASTS = {"new", "3month", "year"};

    private View footView;
    private TextView newTypeTV;
    private TextView monthTypeTV;
    private TextView yearTypeTV;

    private TextView line1;
    private TextView line2;
    private TextView line3;

    @Override
    public int layoutResID() {
        return R.layout.activity_rongzi;
    }

    /**
     * mLoadingView is inherited from the base list activity; tab switches show it before their
     * request is sent.
     */
    private void showLoadingView(){
        mLoadingView.setVisibility(View.VISIBLE);
    }


    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        adapter = new RongZiAdapter(XinPiRongZiActivity.this, R.layout.rongzi_item);

        // The footer is inflated from its own layout, and only its inner container is kept, so
        // showFootView can hide the spinner while the footer row stays in the list.
        View v = View.inflate(this, R.layout.base_loading_more_layout, null);
        footView = v.findViewById(R.id.loading_more_container);

        newTypeTV = (TextView)$(R.id.newTypeTV);
        monthTypeTV = (TextView)$(R.id.monthTypeTV);
        yearTypeTV = (TextView)$(R.id.yearTypeTV);

        newTypeTV.setOnClickListener(this);
        yearTypeTV.setOnClickListener(this);
        monthTypeTV.setOnClickListener(this);

        line1 = (TextView)$(R.id.line1);
        line2 = (TextView)$(R.id.line2);
        line3 = (TextView)$(R.id.line3);


        // The footer is added before setAdapter because ListView before API 19 rejects
        // addFooterView once an adapter is set.
        mListView.addFooterView(v);
        mListView.setAdapter(adapter);
        // With pauseOnScroll false and pauseOnFling true, images stop loading only during a fling;
        // all scroll events are still passed to the inner listener below.
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                false, true, new AbsListView.OnScrollListener() {
            private boolean mLastItemVisible = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // A next page is fetched only when scrolling stops with the end in view, the
                    // adapter reports pages left, and no load is pending.
                    if (mLastItemVisible && adapter.hasMorePage() && !isLoading) {
                        isLoading = true;
                        Request request = null;
                        switch (type) {
                            case 0:
                                // The page after the adapter's current page is requested, with the
                                // same page size of 10 as every other request here.
                                request = XinPiRongZiRequest.getXinPiRongZiRequest("new", adapter.getCurPage() + 1, 10);
                                sendRequest(request);
                                break;
                            case 1:
                                request = XinPiRongZiRequest.getXinPiRongZiRequest("3month", adapter.getCurPage() + 1, 10);
                                sendRequest(request);

                                break;
                            case 2:
                                request = XinPiRongZiRequest.getXinPiRongZiRequest("year", adapter.getCurPage() + 1, 10);
                                sendRequest(request);

                                break;
                        }
                    }
                }
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The "- 1" triggers one row early: with firstVisibleItem 5, visibleItemCount 8
                // and totalItemCount 14 (footer included), 13 >= 13 counts as the end.
                mLastItemVisible = (totalItemCount > 0)
                        && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            }

        }));


        // Color state lists let setSelected alone switch each tab's text color.
        newTypeTV.setTextColor(getResources().getColorStateList(R.color.rongzi_title_color));
        monthTypeTV.setTextColor(getResources().getColorStateList(R.color.rongzi_title_color));
        yearTypeTV.setTextColor(getResources().getColorStateList(R.color.rongzi_title_color));

        newTypeTV.setSelected(true);
        monthTypeTV.setSelected(false);
        yearTypeTV.setSelected(false);
    }


    /**
     * Shows or hides the loading row at the bottom of the list; onRequestSuccess shows it only
     * while more pages remain.
     */
    private void showFootView(boolean isShow) {
        footView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onRefresh() {
        super.onRefresh();

        Request request = null;
        switch (type) {
            case 0:
                request = XinPiRongZiRequest.getXinPiRongZiRequest("new", 1, 10);
                sendRequest(request);
                break;
            case 1:
                request = XinPiRongZiRequest.getXinPiRongZiRequest("3month", 1, 10);
                sendRequest(request);

                break;
            case 2:
                request = XinPiRongZiRequest.getXinPiRongZiRequest("year", 1, 10);
                sendRequest(request);
                break;
        }
    }


    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
        if (adapter != null) {
            // Each row is a string map, and its "sname", "pid" and "symbol" values are passed to
            // the detail screen under the keys "title", "pid" and "symbol".
            Map<String, String> map = adapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putString("title", map.get("sname"));
            bundle.putString("pid", map.get("pid"));
            bundle.putString("symbol",map.get("symbol"));
            startActivity(RongZiDetailActivity.class, bundle);

        }

    }


    @Override
    protected List<Request> initRequest() {
        Request[] requests = new Request[1];

        Request request = XinPiRongZiRequest.getXinPiRongZiRequest("new", 1, 10);
        requests[0] = request;


        return Arrays.asList(requests);
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        isLoading = false;
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        // A response whose "last" differs from the current tab is dropped before base handling, so
        // rows from a tab the user has left are never shown.
        if (!LASTS[type].equals(response.getRequestParam("last"))) return; // 已切换的标签的返回
        super.onRequestSuccess(requestID, response);
        isLoading = false;
        RongZiData data = (RongZiData) response.getData();
        if (data != null && data.getData() != null) {
            // During a pull-to-refresh, the old rows are cleared first, so page 1 replaces the
            // list instead of being appended to it.
            if (mPullRefreshListView.isRefreshing()) {
                stopRefresh();
                if(adapter.getItems()!=null){
                    adapter.getItems().clear();
                }

            }
            adapter.addAll(data.getData());
            // The server sends page counts as strings; Integer.valueOf throws
            // NumberFormatException if one is null or not numeric.
            adapter.setCurPage(Integer.valueOf(data.getPage()));
            adapter.setPageCount(Integer.valueOf(data.getPageCount()));
            showFootView(adapter.hasMorePage());

        } else {
            // A response without data only ends the refresh spinner and leaves the rows and page
            // counters as they were.
            if (mPullRefreshListView.isRefreshing()) {
                stopRefresh();
            }
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitle(R.string.xinpi_rongzi);
    }


    @Override
    public void onClick(View v) {


        switch(v.getId()){
            case R.id.newTypeTV:
                if(type!=0) {
                    type = 0;
                    newTypeTV.setSelected(true);
                    monthTypeTV.setSelected(false);
                    yearTypeTV.setSelected(false);

                    // line1 to line3 are the underline markers under the three tabs, and exactly
                    // one of them is visible.
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.INVISIBLE);
                    line3.setVisibility(View.INVISIBLE);
                    showLoadingView();
                    Request request = XinPiRongZiRequest.getXinPiRongZiRequest("new", 1, 10);
                    sendRequest(request);
                    adapter.clear();
                    isLoading = true;
                }
                break;
            case R.id.monthTypeTV:
                if(type!=1){
                    type= 1;
                    newTypeTV.setSelected(false);
                    monthTypeTV.setSelected(true);
                    yearTypeTV.setSelected(false);

                    line1.setVisibility(View.INVISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    line3.setVisibility(View.INVISIBLE);
                    showLoadingView();
                    Request request = XinPiRongZiRequest.getXinPiRongZiRequest("3month", 1, 10);
                    sendRequest(request);
                    adapter.clear();
                    isLoading = true;
                }
                break;
            case R.id.yearTypeTV:
                if(type!=2) {

                    type = 2;
                    newTypeTV.setSelected(false);
                    monthTypeTV.setSelected(false);
                    yearTypeTV.setSelected(true);

                    line1.setVisibility(View.INVISIBLE);
                    line2.setVisibility(View.INVISIBLE);
                    line3.setVisibility(View.VISIBLE);

                    showLoadingView();
                    Request request = XinPiRongZiRequest.getXinPiRongZiRequest("year", 1, 10);
                    sendRequest(request);
                    adapter.clear();
                    isLoading = true;
                }
                break;
        }
    }
}
