/*
 * Shows a ranked stock list and loads only the rows in view. The bundle supplies the ranking type,
 * sort field, order and the first row range, 0 to 19 by default. On the first non-empty response
 * the adapter is padded to the total count with empty items. Each response then replaces rows from
 * its own start index. Scrolling keeps mStart and mEnd on the visible window, and a request for
 * that window goes out whenever scrolling stops. Pull to refresh resets the window to rows 0 to
 * 19.
 */
package com.sylarix.mobile.sanban.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.StockRankAdapter;
import com.sylarix.mobile.sanban.model.RankList;
import com.sylarix.mobile.sanban.request.QuotationRequest;
import com.sylarix.mobile.sanban.utils.SetUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 股票排行页面
 */
public class StockRankActivity extends GXBaseListActivity {

    public static final String AC_TITLE_KEY = "title";

    private StockRankAdapter mAdapter;

    /**
     * mStart and mEnd form the inclusive row window that every rank request asks for; the scroll
     * listener and onRefresh both overwrite them.
     */
    private String mType, mSort, mOrder;
    private int mStart, mEnd;

    @Override
    public int layoutResID() {
        return R.layout.activity_stock_rank;
    }

    @Override
    public int menuResID() {
        return R.menu.gxf_base_menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        if (item.getItemId() == R.id.action_search) {
            startActivity(SearchActivity.class);
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        if (null != mBundle && !mBundle.isEmpty()) {
            mType = mBundle.getString("type");
            mSort = mBundle.getString("sort");
            mOrder = mBundle.getString("order");
            mStart = mBundle.getInt("start", 0);
            mEnd = mBundle.getInt("end", 19);
            initListTitle(mBundle);
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Assumes the starting intent always carries extras with a title.
        setTitle(getIntent().getExtras().getString(AC_TITLE_KEY));
    }

    private void initListTitle(Bundle extras) {
        // Uses only the first three entries of the title array, so the array needs at least three.
        String[] listTitles = getResources().getStringArray(R.array.stock_rank_list_title_array);
        int[] listTitleRes = new int[]{
                R.id.stockrank_list_title_first_tv,
                R.id.stockrank_list_title_second_tv,
                R.id.stockrank_list_title_third_tv
        };
        for (int i = 0; i < listTitleRes.length; i++) {
            TextView tv = (TextView) $(listTitleRes[i]);
            tv.setText(listTitles[i]);
        }
    }

    @Override
    public void initPullRefreshListView() {
        super.initPullRefreshListView();
        // 初始化滚动监听事件
        mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Requests are sent only when scrolling stops, not on every scroll callback.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 滚动停止时请求可见区域的数据
                    sendRequest(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Both bounds are shifted down by one and clamped to 0 and the last adapter index:
                // with firstVisibleItem 10, 8 rows visible and 100 items, the window is 9 to 17.
                mStart = Math.max(firstVisibleItem - 1, 0);
                mEnd = Math.min(firstVisibleItem + visibleItemCount - 1, mAdapter.getCount() - 1);
            }
        });

        mAdapter = new StockRankAdapter(this, R.layout.stock_rank_list_item);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onListItemClick(int position) {
        Map<String, String> item = mAdapter.getItem(position);
        // Null or empty rows open nothing.
        if (null != item && !item.isEmpty()) {
            startActivity(GeGuXiangQingActivity.class,
                    BundleUtils.forPair("code", item.get("code")));
        }
    }

    @Override
    public void onRefresh() {
        mStart = 0;
        mEnd = 19;
        sendRequest(true);
    }

    @Override
    protected void initAutoRefreshUtils() {
        super.initAutoRefreshUtils();
        mAutoRefreshUtils.setRefreshPeriod(SetUtil.getRefreshRate(this));
    }

    @Override
    protected List<Request> initRequest() {
        // The last argument is true for the first load and for scroll requests, and false only for
        // pull refresh.
        return Arrays.asList(QuotationRequest.getRankList(mType, mSort, mOrder, mStart, mEnd, true));
    }

    private void sendRequest(boolean isRefresh) {
        if (isRefresh) stopRefresh(false, 3000);
        sendRequest(QuotationRequest.getRankList(mType, mSort, mOrder, mStart, mEnd, !isRefresh));
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);

        Object object = response.getData();
        if (null != object && object instanceof RankList) {
            RankList rankList = (RankList) object;
            if (!rankList.isEmpty()) {
                // First data only: the adapter is filled with total placeholder rows, so with a
                // total of 150 and 20 rows returned, the list has 150 slots with the first 20
                // filled. A total of 0 or less leaves the list empty.
                if (mAdapter.isEmpty()) {
                    int total = rankList.getTotal();
                    if (total <= 0) return;
                    mAdapter.fillEmptyItem(total);
                }
                // Rows are written at the response's own start index, so windows that come back
                // out of order still land in the right place.
                mAdapter.replaceAll(rankList.getStart(), rankList.getData());
            }
        }
    }
}
