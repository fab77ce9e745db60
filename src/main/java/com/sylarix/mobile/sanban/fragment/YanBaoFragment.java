/*
 * News list for the "yb" tag inside a pull-to-refresh list, with a header of two image buttons, a
 * loading footer and a scroll-to-top button. Page 1 comes from initRequest and from each pull-down
 * refresh. Further pages are requested when scrolling stops with the list end in view. Results
 * update the adapter's paging and show the footer while more pages remain. Both header buttons
 * open SubNewsListActiivty with the same tag and different "name" extras.
 */
package com.sylarix.mobile.sanban.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import com.sylarix.mobile.sanban.activity.SubNewsListActiivty;
import com.sylarix.mobile.sanban.adapter.NewsAdapter;
import com.sylarix.mobile.sanban.model.NewsList;
import com.sylarix.mobile.sanban.request.NewsRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.utils.NewsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class YanBaoFragment extends GXBaseListFragment implements View.OnClickListener {
    /**
     * Sent with every list request here and forwarded to the sub list screen.
     */
    private final static String NEWS_TAG = "yb";
	public int totalCount = 0;
    private NewsAdapter adapter;
    private View headView;
    private ArrayList<NewsList.NewsItem> items = new ArrayList<NewsList.NewsItem>();
    private View footView;
    private ImageView anxinzhengquanImg, zhongxinzhengquanIMg;
    /**
     * Set when a next-page request starts and cleared in both request callbacks, so scrolling
     * can't send duplicate page requests.
     */
    private boolean isLoading = false;

    private ImageView topTopView;

    @Override
    public int layoutResID() {
        return R.layout.fragment_yanbao_news;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        initView(LayoutInflater.from(getActivity()));
    }

    @Override
    protected List<Request> initRequest() {
        List<Request> list = new ArrayList<Request>(1);
        list.add(NewsRequest.getNewsList(NEWS_TAG, 1));
        return list;
    }

    public void initView(LayoutInflater inflater) {
        adapter = new NewsAdapter(getActivity(), R.layout.news_item);
        View v = View.inflate(getActivity(), R.layout.base_loading_more_layout, null);
        footView = v.findViewById(R.id.loading_more_container);

        headView = View.inflate(getActivity(), R.layout.yanbao_header, null);
        // The header is added as not selectable, and the footer wraps the loading container that
        // showFootView toggles.
        mPullRefreshListView.getRefreshableView().addHeaderView(headView, null, false);
        mPullRefreshListView.getRefreshableView().addFooterView(v);
        mPullRefreshListView.setAdapter(adapter);
        anxinzhengquanImg = (ImageView) headView.findViewById(R.id.anxinzhengquanImg);
        zhongxinzhengquanIMg = (ImageView) headView.findViewById(R.id.zhongxinzhengquanIMg);
        anxinzhengquanImg.setOnClickListener(this);
        zhongxinzhengquanIMg.setOnClickListener(this);
        // The image loader wrapper pauses image loading during flings but not during normal
        // scrolling, and passes the scroll events on to the listener below.
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),false,true,new AbsListView.OnScrollListener() {
            private boolean mLastItemVisible = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A page is requested only once the scroll settles, the end is in view, more pages
                // exist and no load is running.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (mLastItemVisible&& adapter.hasMorePage()&&!isLoading) {
                        isLoading = true;
                        sendRequest(NewsRequest.getNewsList(NEWS_TAG, adapter
                                .getCurPage() + 1));
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end counts as visible once the visible window reaches the second-to-last
                // position: with 22 rows, the first visible at 15 and 6 visible, 21 >= 21 holds.
                mLastItemVisible = (totalItemCount > 0)
                        && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
                // The top button appears once the list has moved at least a screen's worth of
                // rows: with 6 visible, it shows from first position 6 on.
                if (firstVisibleItem >= visibleItemCount) {
                    topTopView.setVisibility(View.VISIBLE);
                } else {
                    topTopView.setVisibility(View.GONE);
                }
            }
        }
        ));
        topTopView = (ImageView) $(R.id.topTopView);
        topTopView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Smooth scrolling is used on FROYO and later; older versions jump straight to
                // position 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    mPullRefreshListView.getRefreshableView().smoothScrollToPosition(1);
                } else {
                    mPullRefreshListView.getRefreshableView().setSelection(1);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows from the current adapter data each time the fragment resumes.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The pull header shows the current time with abbreviated date and time.
        String label = DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // 更新下拉的时间
        mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // A refresh always fetches page 1, so the success handler treats it as a first page.
        Request request = NewsRequest.getNewsList(NEWS_TAG, 1);
        sendRequest(request);
    }

    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
        // Items of news type 1 do nothing when tapped; others open through NewsUtil, which also
        // receives the full item list.
        if (adapter.getItem(position).getNewsType() != 1) {
            NewsUtil.MoveToTargetNewsActivity(adapter.getItem(position),
                    (GXBaseActivity) getActivity(), adapter.getItems());
        }

    }

    private void showFootView(boolean isShow) {
        footView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Clearing the flag lets the next idle scroll try the page again.
        isLoading = false;
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        isLoading = false;
        // Only list responses are handled. Paging is set before addAll, whose second argument is
        // true only for page 1, which tells a refresh apart from an appended page.
        if (requestID == RequestID.NEWS_LIST) {
            NewsList list = (NewsList) response.getData();
            if (list != null && list.getData() != null) {
                adapter.setCurPage(list.getPage());
                adapter.setPageCount(list.getPageCount());
                adapter.addAll(list.getData(), list.getPage() == 1);
                showFootView(adapter.hasMorePage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both header images start the same activity with the same tag; only the "name" extra
        // differs, and other views fall through to default.
        Intent intent = new Intent(getActivity(), SubNewsListActiivty.class);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.anxinzhengquanImg:
                intent.putExtra("newsTag", NEWS_TAG);
                bundle.putString("name", "安信证券");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.zhongxinzhengquanIMg:
                intent.putExtra("newsTag", NEWS_TAG);
                bundle.putString("name", "中信证券");
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

}
