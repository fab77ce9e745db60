/*
 * Builds an investor-relations screen inside a pull-to-refresh scroll view: a carousel header with
 * an indicator and a page title, a news list with a fixed footer, and a grid of coloured tiles.
 * initViewsProperty creates every view before any request callback touches them. A pull sends the
 * same request list as initRequest. The request callbacks do not change the UI directly; they post
 * delayed handler messages (500 ms to end the refresh, 800 ms to hide the loading hint) that
 * handleMessage carries out. GridItem holds one tile's title, colour, subtitles and optional news
 * item, and GridAdapter binds it, showing either the custom subtitles or the news title.
 */
package com.sylarix.mobile.sanban.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.app.GXMessageID;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.CircularPagerAdapter;
import com.sylarix.mobile.sanban.adapter.NewsAdapter;
import com.sylarix.mobile.sanban.model.NewsList;
import com.sylarix.mobile.sanban.request.NewsRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.widget.CustomCircleIndicator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 投资者关系
 */
public class TouZiZheGuanXiActivity extends GXBaseToolbarActivity {

    private View mLoadingView;
    private PullToRefreshScrollView mPtrScrollView;
    private ViewPager mViewPager;
    private TextView mTitleTv;
    private CustomCircleIndicator mIndicator;
    private CircularPagerAdapter mPagerAdapter;
    private ListView mListView;
    private NewsAdapter mListAdapter;
    private GridView mGridView;
    private GridAdapter mGridAdapter;

    /**
     * UI消息
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Success and failure codes share a branch, so both end the refresh or hide the hint the
        // same way; unknown codes go to the base handler.
        switch (msg.what) {
            case GXMessageID.STOP_REFRESH_SUCCESS: // 刷新成功
            case GXMessageID.STOP_REFRESH_FAILURE: // 刷新失败
                mPtrScrollView.onRefreshComplete();
                break;
            case GXMessageID.HIDE_LOADING_VIEW_SUCCESS: // 隐藏加载提示成功
            case GXMessageID.HIDE_LOADING_VIEW_FAILURE: // 隐藏加载提示失败
                mLoadingView.setVisibility(View.GONE);
                break;
            default:
                return super.handleMessage(msg);
        }
        return true;
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_touzizheguanxi;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        setupLoadingView();
        setupPtrScrollView();
        setupHeaderView();
        setupListView();
        setupGridView();
    }

    /*
     * 设置加载提示
     */

    private void setupLoadingView() {
        mLoadingView = $(R.id.loading_container);
    }

    private void hideLoadingView(boolean isRequestSuccess) {
        // Nothing is scheduled once the hint is gone; otherwise handleMessage hides it 800 ms
        // later.
        if (mLoadingView.isShown()) {
            int what = isRequestSuccess ? GXMessageID.HIDE_LOADING_VIEW_SUCCESS : GXMessageID.HIDE_LOADING_VIEW_FAILURE;
            mHandler.sendEmptyMessageDelayed(what, 800L);
        }
    }

    /*
     * 下拉刷新
     */

    private void setupPtrScrollView() {
        mPtrScrollView = (PullToRefreshScrollView) $(R.id.ptr_scrollview);
        // 设置下拉刷新回调监听
        mPtrScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Reuses initRequest so a pull sends exactly the requests of the initial load.
                sendRequest(initRequest()); // 发送请求, 重新刷新
            }
        });
    }

    private void onRefreshComplete(boolean isRequestSuccess) {
        // Nothing is scheduled unless a refresh is showing; otherwise handleMessage ends it 500 ms
        // later.
        if (mPtrScrollView.isRefreshing()) {
            int what = isRequestSuccess ? GXMessageID.STOP_REFRESH_SUCCESS : GXMessageID.STOP_REFRESH_FAILURE;
            mHandler.sendEmptyMessageDelayed(what, 500L);
        }
    }

    /*
     * 头部轮播滚动视图
     */

    private void setupHeaderView() {
        View headerContainer = $(R.id.focus_image_container);
        headerContainer.getLayoutParams().width = UIUtils.getScreenWidth();
        // Height is 9/16 of the screen width by integer division; e.g. 1080 px wide gives 9720 /
        // 16 = 607 px.
        headerContainer.getLayoutParams().height = UIUtils.getScreenWidth() * 9 / 16;
        // 图片轮播
        mViewPager = (ViewPager) headerContainer.findViewById(R.id.viewpager);
        // Keeps two pages on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(2);
        mPagerAdapter = new CircularPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // 指示器
        mIndicator = (CustomCircleIndicator) headerContainer.findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
        // 标题
        mTitleTv = (TextView) headerContainer.findViewById(R.id.title);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The title under the carousel follows the selected page's title from the adapter.
                mTitleTv.setText(mPagerAdapter.getPageTitle(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /*
     * 新闻列表
     */

    @SuppressLint("InflateParams")
    private void setupListView() {
        mListView = (ListView) $(R.id.listview);
        View footerView = LayoutInflater.from(this)
                                        .inflate(R.layout.touzizheguanxi_list_footer, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Passing false makes the footer non-selectable, so it does not act as a list row.
        mListView.addFooterView(footerView, null, false);
        mListAdapter = new NewsAdapter(this, R.layout.news_item);
        mListView.setAdapter(mListAdapter);
    }

    /*
     * 底部网格布局
     */

    private void setupGridView() {
        mGridView = (GridView) $(R.id.gridview);
        mGridAdapter = new GridAdapter(this);
        mGridView.setAdapter(mGridAdapter);
    }

    // 构建请求
    @Override
    protected List<Request> initRequest() {
        // A single request for page 1 of tag "yw"; the pull-to-refresh listener sends this same
        // list.
        return Arrays.asList(
                NewsRequest.getNewsList("yw", 1)
        );
    }

    // REQUEST COMPLETED 成功
    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        Object obj = response.getData();
        // The data is cast to NewsList only for request ID 256 with non-null data.
        if (obj != null && RequestID.NEWS_LIST == requestID) {
            NewsList newsList = (NewsList) obj;
        }
        // Every success hides the loading hint and ends the refresh, whatever the request ID.
        hideLoadingView(true);
        onRefreshComplete(true);
    }

    // REQUEST COMPLETED 失败
    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);

        // 隐藏加载提示栏
        hideLoadingView(false);
        // 停止刷新
        onRefreshComplete(false);
    }


    /* #########################
     * #     ::测试数据::		#
     * #########################
     */

    private List<GridItem> buildDemoData(List<NewsList.NewsItem> newsItems) {
        // Builds four tiles; the first has fixed subtitles and the others take news items 0 to 2,
        // so the list passed in must hold at least three items or get throws.
        List<GridItem> gridItems = new ArrayList<>(4);
        GridItem item = new GridItem("公司治理");
        item.setColor("#946fa6");
        item.setSubTitle("董事会", "管理层");
        gridItems.add(item);
        item = new GridItem("投资者互动");
        item.setColor("#c58e46");
        item.setNewsItem(newsItems.get(0));
        gridItems.add(item);
        item = new GridItem("信息披露");
        item.setColor("#c04d46");
        item.setNewsItem(newsItems.get(1));
        gridItems.add(item);
        item = new GridItem("研究报告");
        item.setColor("#397e38");
        item.setNewsItem(newsItems.get(2));
        gridItems.add(item);
        return gridItems;
    }

    /**
     * 底部网格适配器
     */
    static class GridAdapter extends GXSimpleAdapter<GridItem> {

        public GridAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemResource(int viewType) {
            return R.layout.touzizheguanxi_bottom_gird_item;
        }

        @Override
        public void bindViewHolder(GXSimpleViewHolder holder, int position, GridItem data) {
            // Tile background is the colour int stored by setColor, black if its string did not
            // parse.
            holder.getItemView()
                  .setBackgroundColor(data.color);
            TextView mainTv = (TextView) holder.findById(R.id.main_title_tv);
            mainTv.setText(data.mainTitle);
            TextView subTv1 = (TextView) holder.findById(R.id.sub_title_tv1);
            TextView subTv2 = (TextView) holder.findById(R.id.sub_title_tv2);

            /*
             * 未设置newsItem或设置了subTitle2时显示自定义的subTitle，否则显示该新闻的标题
             */
            if (data.hasSubTitle2()) {
                subTv2.setVisibility(View.VISIBLE);
                subTv1.setText(data.subTitle1);
                subTv2.setText(data.subTitle2);
            } else {
                subTv2.setVisibility(View.GONE);
                // This branch runs only with a non-null newsItem, because hasSubTitle2 returns
                // true whenever newsItem is null.
                subTv1.setText(StringUtils.toDBC(data.newsItem.getTitle()));
            }
        }
    }

    static class GridItem {
        String mainTitle;
        String subTitle1, subTitle2;
        /**
         * ARGB int produced by Color.parseColor; it stays 0 (transparent) if setColor is never
         * called.
         */
        int color;
        NewsList.NewsItem newsItem;

        public GridItem(String mainTitle) {
            this.mainTitle = mainTitle;
        }

        public void setColor(String color) {
            // Color.parseColor throws on an unparseable string, and any exception falls back to
            // black; a six-digit value such as "#946fa6" becomes fully opaque.
            try {
                this.color = Color.parseColor(color);
            } catch (Exception e) {
                this.color = Color.BLACK;
            }
        }

        public void setSubTitle(String subTitle1, String subTitle2) {
            this.subTitle1 = subTitle1;
            this.subTitle2 = subTitle2;
        }

        public void setNewsItem(NewsList.NewsItem item) {
            this.newsItem = item;
        }

        public boolean hasSubTitle2() {
            // True when there is no news item or subTitle2 is non-empty; e.g. a tile with a news
            // item and no subtitles returns false and shows the news title.
            return this.newsItem == null || (this.subTitle2 != null && this.subTitle2.length() > 0);
        }
    }


}
