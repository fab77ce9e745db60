/*
 * Shows an index detail screen with a header of quote fields, a chart area that switches among
 * four chart fragments, and a paged news list below, all inside one pull-to-refresh scroll view.
 * initViewsProperty wires up the header views, the chart segments, the news list and the
 * back-to-top button. initRequest asks for the chart detail, and onRefresh asks for it again. Both
 * onRefresh and onResume request news page 1 after DELAY_REQUEST_NEWS while the list is empty.
 * onRequestSuccess sends CHARTS_DETAIL into mChartsDetail, the header and the visible chart
 * fragment, and sends NEWS_LIST into the adapter's page state. isLoadingMore is shared by the
 * scroll listener and both response handlers, so scrolling sends one next-page request at a time.
 */
package com.sylarix.mobile.sanban.activity;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.widget.SegmentLayout;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.NewsAdapter;
import com.sylarix.mobile.sanban.fragment.KXianFragment;
import com.sylarix.mobile.sanban.fragment.SegmentControl;
import com.sylarix.mobile.sanban.fragment.XianTuFragment;
import com.sylarix.mobile.sanban.fragment.ZhiShuFenShiFragment;
import com.sylarix.mobile.sanban.fragment.ZhiShuKXianFragment;
import com.sylarix.mobile.sanban.fragment.ZhiShuXianTuFragment;
import com.sylarix.mobile.sanban.model.ChartsDetail;
import com.sylarix.mobile.sanban.model.NewsList;
import com.sylarix.mobile.sanban.request.ChartsRequest;
import com.sylarix.mobile.sanban.request.NewsRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.utils.ColorUtils;
import com.sylarix.mobile.sanban.utils.NewsUtil;
import com.sylarix.mobile.sanban.widget.PullToRefreshStickyScrollView;

import java.util.Arrays;
import java.util.List;

public class ZhiShuXiangQingActivity extends GXBaseXiangQingActivity {
    /**
     * Delay passed with every request for news page 1 from onRefresh and onResume; next-page
     * requests sent while scrolling go out without it.
     */
    private static final int DELAY_REQUEST_NEWS = 1200;
    private SegmentControl mChartSegmentControl;
    private SparseArray<TextView> mTextViews;
    private ListView mListView;
    private View mLoadingView, mFooterView;
    private NewsAdapter mAdapter;
    /**
     * Set when a next-page news request is sent and cleared by the news-list success and failure
     * handlers; while it is set, reaching the last item sends nothing more.
     */
    private boolean isLoadingMore = false;
    private ImageView mQuickTopIv;

    @Override
    public int layoutResID() {
        return R.layout.activity_zhishu_xiangqing;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        initHeaderProperty();
        initChartProperty();
        initBottomProperty();
        initQuickTopView();
    }

    private void initQuickTopView() {
        mQuickTopIv = $(R.id.quickTopIv);
        mQuickTopIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting to mHandler runs the scroll on a later pass of the message loop instead
                // of inside the click callback, and FOCUS_UP makes fullScroll go to the top of the
                // scroll view.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPtrScrollView.getRefreshableView().fullScroll(View.FOCUS_UP);
                    }
                });
            }
        });
    }

    @Override
    protected void initPtrScrollviewProperty() {
        super.initPtrScrollviewProperty();
        mPtrScrollView.setOnLastItemVisibleListener(new PullToRefreshStickyScrollView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                L.d(TAG, "onLastItemVisible....");
                // Example: if hasMorePage reports true with curPage 2, page 3 is requested, and
                // isLoadingMore blocks further requests until that page's response or failure
                // arrives.
                if (!isLoadingMore && mAdapter.hasMorePage()) {
                    sendRequest(buildNewsRequest(mAdapter.getCurPage() + 1));
                    isLoadingMore = true;
                }
            }
        });
    }

    private void initHeaderProperty() {
        // The header views are looked up once and kept in mTextViews keyed by their own view id,
        // so updateHeaderTvs can fetch each one by the same R.id constant.
        int[] tvIds = new int[]{R.id.zsxq_header_price_v_tv, R.id.zsxq_header_zde_v_tv, R.id.zsxq_header_zdf_v_tv,
                R.id.zsxq_header_high_v_tv, R.id.zsxq_header_low_v_tv, R.id.zsxq_header_open_v_tv,
                R.id.zsxq_header_pc_v_tv, R.id.zsxq_header_volume_v_tv, R.id.zsxq_header_amount_v_tv};
        mTextViews = new SparseArray<>(tvIds.length);
        for (int id : tvIds) {
            mTextViews.put(id, (TextView) $(id));
        }
    }

    /**
     * A field is written only when StringUtils.isValidValue accepts it, so an invalid value leaves
     * the previous text and color in place. Price, change and change percent share one color from
     * comparing the last price with the previous close (getPc). High, low and open are each
     * colored against that same close, and the close keeps its default color. Volume and turnover
     * go through formatBigValue.
     */
    private void updateHeaderTvs(ChartsDetail detail) {
        TextView priceTv = mTextViews.get(R.id.zsxq_header_price_v_tv);
        if (StringUtils.isValidValue(detail.getLast())) {
            priceTv.setText(detail.getLast());
            TextView zdeTv = mTextViews.get(R.id.zsxq_header_zde_v_tv);
            zdeTv.setText(StringUtils.toSub(detail.getLast(), detail.getPc()));
            TextView zdfTv = mTextViews.get(R.id.zsxq_header_zdf_v_tv);
            zdfTv.setText(StringUtils.toPercent(detail.getLast(), detail.getPc()));
            int color = ColorUtils.getColor(detail.getLast(), detail.getPc());
            priceTv.setTextColor(color);
            zdeTv.setTextColor(color);
            zdfTv.setTextColor(color);
        }

        TextView highTv = mTextViews.get(R.id.zsxq_header_high_v_tv);
        if (StringUtils.isValidValue(detail.getHigh())) {
            highTv.setText(detail.getHigh());
            highTv.setTextColor(ColorUtils.getColor(detail.getHigh(), detail.getPc()));
        }

        TextView lowTv = mTextViews.get(R.id.zsxq_header_low_v_tv);
        if (StringUtils.isValidValue(detail.getLow())) {
            lowTv.setText(detail.getLow());
            lowTv.setTextColor(ColorUtils.getColor(detail.getLow(), detail.getPc()));
        }

        TextView openTv = mTextViews.get(R.id.zsxq_header_open_v_tv);
        if (StringUtils.isValidValue(detail.getOp())) {
            openTv.setText(detail.getOp());
            openTv.setTextColor(ColorUtils.getColor(detail.getOp(), detail.getPc()));
        }

        TextView pcTv = mTextViews.get(R.id.zsxq_header_pc_v_tv);
        if (StringUtils.isValidValue(detail.getPc())) {
            pcTv.setText(detail.getPc());
        }

        TextView volumeTv = mTextViews.get(R.id.zsxq_header_volume_v_tv);
        if (StringUtils.isValidValue(detail.getVol())) {
            volumeTv.setText(formatBigValue(detail.getVol()));
        }

        TextView amountTv = mTextViews.get(R.id.zsxq_header_amount_v_tv);
        if (StringUtils.isValidValue(detail.getTurnover())) {
            amountTv.setText(formatBigValue(detail.getTurnover()));
        }
    }

    private void initChartProperty() {
        // The container height is overridden only for a positive result; calcChartHeight here
        // gives 0.7 of the screen width, so a screen 1080 pixels wide gets 756.
        int chartHeight = calcChartHeight();
        if (chartHeight > 0) {
            ViewGroup.LayoutParams params = ($(R.id.zsxq_chart_container)).getLayoutParams();
            params.height = chartHeight;
        }
        mChartSegmentControl = new SegmentControl((SegmentLayout) findViewById(R.id.zsxq_chart_segment));
        mChartSegmentControl.setTitles(R.array.chart_type_segment_items);
        // Four segments in this order: ZhiShuFenShiFragment, ZhiShuXianTuFragment, then two
        // ZhiShuKXianFragment instances whose bundle copies differ only in their "type" entry.
        // Each segment gets its own bundle built from mBundle.
        mChartSegmentControl.addSegment(ZhiShuFenShiFragment.class, BundleUtils.copy(mBundle));
        mChartSegmentControl.addSegment(ZhiShuXianTuFragment.class, BundleUtils.copy(mBundle));
        mChartSegmentControl.addSegment(ZhiShuKXianFragment.class, BundleUtils.copyAndInsert(mBundle, "type", "day1"));
        mChartSegmentControl.addSegment(ZhiShuKXianFragment.class, BundleUtils.copyAndInsert(mBundle, "type", "day7"));
        mChartSegmentControl.setUp(this, getSupportFragmentManager(), R.id.zsxq_chart_container);
        mChartSegmentControl.setOnSegmentChangeListener(new SegmentControl.OnSegmentChangeListener() {

            @Override
            public void onSegmentChanged(SegmentControl segmentControl, int index, Fragment fragment) {
                // A newly shown chart gets the latest detail if one has already arrived, while the
                // CHARTS_DETAIL branch of onRequestSuccess feeds the chart that is visible when
                // the detail arrives. Only XianTuFragment and KXianFragment instances receive it.
                if (mChartsDetail != null) {
                    if (fragment instanceof XianTuFragment) {
                        ((XianTuFragment) fragment).setChartsDetail(mChartsDetail);
                    } else if (fragment instanceof KXianFragment) {
                        ((KXianFragment) fragment).setChartsDetail(mChartsDetail);
                    }
                }
            }

        });
        // Opens on index 0, the first segment added above.
        mChartSegmentControl.setCurrentIndex(0);
    }

    private void initBottomProperty() {
        int bottomContainerHeight = calcBottomContainerHeight();
        if (bottomContainerHeight > 0) {
            ($(R.id.zsxq_bottom_container)).setMinimumHeight(bottomContainerHeight);
        }

        mListView = $(android.R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsList.NewsItem newsItem = mAdapter.getItem(position);
                // Items with news type 1 do not open a detail screen; any other type goes through
                // NewsUtil with no extra argument.
                if (newsItem != null && newsItem.getNewsType() != 1) {
                    NewsUtil.MoveToTargetNewsActivity(newsItem, ZhiShuXiangQingActivity.this, null);
                }
            }
        });

        View v = View.inflate(this, R.layout.base_loading_more_layout, null);
        // The footer is added as not selectable, so taps on the loading row do not reach the item
        // click listener.
        mListView.addFooterView(v, null, false);
        mFooterView = v.findViewById(R.id.loading_more_container);

        mAdapter = new NewsAdapter(this, R.layout.news_item);
        // The adapter starts at page 1 of 1, and each news response overwrites both values before
        // its items are added.
        mAdapter.setCurPage(1);
        mAdapter.setPageCount(1);
        mListView.setAdapter(mAdapter);

        mLoadingView = $(R.id.loading_container);
    }

    private void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void showFooter(boolean isShow) {
        mFooterView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private Request buildNewsRequest(int page) {
        return NewsRequest.getNewsList("sc", page);
    }

    @Override
    protected int calcChartHeight() {
        // The result is truncated to an int, so it is always a whole number of pixels.
        return (int) (UIUtils.getScreenWidth() * 0.7);
    }

    @Override
    protected Bitmap buildShareBitmap() {
        // Returns the current chart fragment's bitmap when it is one of the three ZhiShu fragment
        // types, and null for anything else, including no current fragment.
        Fragment fragment = mChartSegmentControl.getCurrentFragment();
        return fragment instanceof ZhiShuFenShiFragment ? ((ZhiShuFenShiFragment) fragment).buildShareBitmap() : fragment instanceof ZhiShuXianTuFragment ?
                ((ZhiShuXianTuFragment) fragment).buildShareBitmap() : fragment instanceof ZhiShuKXianFragment ? ((ZhiShuKXianFragment) fragment).buildShareBitmap() : null;
    }

    @Override
    public void onRefresh() {
        // This detail request passes false where initRequest passes true. The news list is fetched
        // again only while it is still empty, so otherwise a pull updates only the quote data.
        sendRequest(ChartsRequest.getDetail(mStock.getCode(), false));
        if (mAdapter.isEmpty()) {
            sendRequest(buildNewsRequest(1), DELAY_REQUEST_NEWS);
        }
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(ChartsRequest.getDetail(mStock.getCode(), true));
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        Object object = response.getData();
        // A response with null data skips both branches but still ends the refresh below.
        if (object != null) {
            // charts detail
            if (requestID == RequestID.CHARTS_DETAIL) {
                if (object instanceof ChartsDetail) {
                    mChartsDetail = (ChartsDetail) object;
                    updateHeaderTvs(mChartsDetail);
                    Fragment fragment = mChartSegmentControl.getCurrentFragment();
                    if (fragment instanceof XianTuFragment) {
                        ((XianTuFragment) fragment).setChartsDetail(mChartsDetail);
                    } else if (fragment instanceof KXianFragment) {
                        ((KXianFragment) fragment).setChartsDetail(mChartsDetail);
                    }
                }
            // news list
            } else if (requestID == RequestID.NEWS_LIST) {
                if (object instanceof NewsList) {
                    NewsList list = (NewsList) object;
                    mAdapter.setCurPage(list.getPage());
                    mAdapter.setPageCount(list.getPageCount());
                    // The second argument is true only when the response is page 1, which lets the
                    // adapter tell a first page apart from an appended one.
                    mAdapter.addAll(list.getData(), mAdapter.getCurPage() == 1);
                    isLoadingMore = false;
                    // The loading-more footer stays visible only while more pages remain.
                    showFooter(mAdapter.hasMorePage());
                }
                // The full-screen loading view is hidden after any news-list response with data,
                // even one that is not a NewsList.
                hideLoadingView();
            }
        }
        // Runs for every successful response, so either the detail or the news request ends the
        // pull-to-refresh state.
        mPtrScrollView.onRefreshComplete();
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Only a failed news request resets isLoadingMore, so the next last-item event asks for
        // the same page again because curPage has not moved.
        if (requestID == RequestID.NEWS_LIST) {
            isLoadingMore = false;
            hideLoadingView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return to the screen, an empty list is fetched again from page 1 and a filled list is
        // only redrawn.
        if (mAdapter.isEmpty()) {
            sendRequest(buildNewsRequest(1), DELAY_REQUEST_NEWS);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter's items when the activity is destroyed.
        if (!mAdapter.isEmpty()) {
            mAdapter.clear();
        }

    }


}
