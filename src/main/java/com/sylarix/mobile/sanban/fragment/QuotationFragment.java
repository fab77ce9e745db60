/*
 * Builds the quotation screen: a pull-to-refresh scroll view holding a header with two index
 * prices, and a segment control that hosts seven child fragments, each chosen by a "type" value.
 * The index list request fills the header, and onRefresh resends that request and passes the
 * refresh on to the segment control. The pull spinner stops on any index response, or else when a
 * message posted five seconds after the refresh arrives. onResume runs the auto-refresh timer only
 * while the fragment is visible, and hidden-state changes are forwarded to the segments.
 */
package com.sylarix.mobile.sanban.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.sylarix.mobile.base.app.GXBaseToolbarFragment;
import com.sylarix.mobile.base.app.GXMessageID;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.widget.SegmentLayout;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.activity.ZhiShuXiangQingActivity;
import com.sylarix.mobile.sanban.model.RankList;
import com.sylarix.mobile.sanban.request.QuotationRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.widget.PullToRefreshStickyScrollView;
import com.sylarix.mobile.sanban.widget.StickyScrollView;
import com.sylarix.mobile.sanban.utils.SetUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Arrays;
import java.util.List;

/**
 * 行情
 *
 */
public class QuotationFragment extends GXBaseToolbarFragment implements RefreshInterface {

    private PullToRefreshStickyScrollView mPtrScrollView;
    private IndexPriceHeaderView mIndexPriceHeaderView;

    private SegmentControl mSegmentControl;

    @Override
    public int layoutResID() {
        return R.layout.fragment_quotation;
    }

    @Override
    public int menuResID() {
        return R.menu.gxf_base_menu;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        initPtrScrollviewProperty();
        initIndexPriceHeaderView();
        initSegmentControl();
    }

    @Override
    public void initToolbar() {
        super.initToolbar();

        setTitle(R.string.fr_title_quotation);
    }

    private void initPtrScrollviewProperty() {
        mPtrScrollView = (PullToRefreshStickyScrollView) $(R.id.ptr_scrollview);
        // The pull gesture goes into the same onRefresh used by RefreshInterface, so both paths do
        // the same work.
        mPtrScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StickyScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<StickyScrollView> refreshView) {
                QuotationFragment.this.onRefresh();
            }
        });
    }

    private void initIndexPriceHeaderView() {
        mIndexPriceHeaderView = new IndexPriceHeaderView($(R.id.index_price_layout));
        mIndexPriceHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderViewClick(v);
            }
        });
    }

    private void initSegmentControl() {
        int childFragmentHeight = calcChildFragmentHeight();
        // A non-positive result, which happens when the bars together exceed the screen height,
        // leaves the container's minimum height unset.
        if (childFragmentHeight > 0) {
            View v = $(R.id.quotation_child_fragment_container);
            // The minimum keeps the child area at least as tall as the screen space left below the
            // segment bar, so a short segment list still fills it.
            v.setMinimumHeight(childFragmentHeight);
        }

        mSegmentControl = new SegmentControl((SegmentLayout) $(R.id.quotation_segment));
        // Segments are indexed in the order they are added, so index 0, with type oc_cx, is the
        // one shown first by setCurrentIndex(0).
        mSegmentControl.addSegment(QuotationExpandableListFragment.class, BundleUtils.forPair("type", "oc_cx"));
        mSegmentControl.addSegment(QuotationExpandableListFragment.class, BundleUtils.forPair("type", "oc_jc"));
        mSegmentControl.addSegment(QuotationExpandableListFragment.class, BundleUtils.forPair("type", "oc_zs"));
        mSegmentControl.addSegment(QuotationExpandableListFragment.class, BundleUtils.forPair("type", "oc_xy"));
        mSegmentControl.addSegment(QuotationLiangWangFragment.class, BundleUtils.forPair("type", "oc_lw"));
        mSegmentControl.addSegment(QuotationExpandableListFragment.class, BundleUtils.forPair("type", "oc_cfg"));
        mSegmentControl.addSegment(QuotationHangYeFragment.class, BundleUtils.forPair("type", "oc_hy"));
        mSegmentControl.setUp(getActivity(), getChildFragmentManager(), R.id.quotation_child_fragment_container);
        mSegmentControl.setCurrentIndex(0);
    }

    private void onHeaderViewClick(View v) {
        Bundle bundle = new Bundle();
        // Each header container maps to a fixed name and code; any other view id starts the detail
        // activity with an empty bundle.
        if (v.getId() == R.id.sbzs_container) {
            bundle.putString("name", "三板做市");
            bundle.putString("code", "899002.oc");
        } else if (v.getId() == R.id.sbcz_container) {
            bundle.putString("name", "三板成指");
            bundle.putString("code", "899001.oc");
        }
        startActivity(ZhiShuXiangQingActivity.class, bundle);
    }

    private int getStatusBarHeight(Resources res) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when it is absent, which leaves the result at 0.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private int calcChildFragmentHeight() {
        Resources res = getResources();
        // Starts from the screen height and subtracts the four bars; for example, 1920 px minus
        // 72, 168, 120 and 150 leaves 1410 px for the child area.
        int result = UIUtils.getScreenHeight();
        int statusBarHeight = getStatusBarHeight(res);
        int toolbarHeight = res.getDimensionPixelSize(R.dimen.toolbar_height);
        int segmentHeight = res.getDimensionPixelSize(R.dimen.segment_height);
        int tabbarHeight = res.getDimensionPixelSize(R.dimen.bottom_tabbar_height);

        result -= statusBarHeight;
        result -= toolbarHeight;
        result -= segmentHeight;
        result -= tabbarHeight;

        return result;
    }

    @Override
    public void onRefresh() {
        // 2: 刷新超时后结束下拉刷新
        mHandler.sendEmptyMessageDelayed(GXMessageID.STOP_REFRESH_FAILURE, 5000);
        // The fallback message is posted even when a response does arrive, in which case
        // handleMessage simply calls onRefreshComplete a second time.
        sendRequest(QuotationRequest.getIndexList(false));

        // Passes the refresh to the segment control, so segment data is refreshed along with the
        // header.
        mSegmentControl.onRefresh();
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = true;
        switch (msg.what) {
            // Both messages only end the pull spinner, so a fallback that arrives after a response
            // has the same effect as the earlier stop.
            case GXMessageID.STOP_REFRESH_SUCCESS:
                mPtrScrollView.onRefreshComplete();
                break;
            case GXMessageID.STOP_REFRESH_FAILURE:
                mPtrScrollView.onRefreshComplete();
                break;
            default:
                handled = super.handleMessage(msg);
                break;
        }

        return handled;
    }

    @Override
    protected void initAutoRefreshUtils() {
        super.initAutoRefreshUtils();
        mAutoRefreshUtils.setRefreshPeriod(SetUtil.getRefreshRate(getActivity()));
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(new Request[]{QuotationRequest.getIndexList(true)});
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        // Any index response, success or failure, ends the spinner at once without waiting for the
        // fallback message.
        mPtrScrollView.onRefreshComplete();

        Object object = response.getData();
        // 768: 指数列表请求
        if (object != null && requestID == RequestID.QUOTATION_INDEX) {
            if (object instanceof RankList) {
                RankList rankList = (RankList) object;
                // A non-empty list is expected to hold at least two entries: entry 0 feeds
                // setOcZsData and entry 1 feeds setOcCzData.
                if (!rankList.isEmpty()) {
                    mIndexPriceHeaderView.setOcZsData(rankList.getData().get(0));
                    mIndexPriceHeaderView.setOcCzData(rankList.getData().get(1));
                }
            }
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        mPtrScrollView.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against a timer that does not exist yet; the timer runs only while isVisible() is
        // true, so a hidden fragment leaves it stopped.
        if (mAutoRefreshUtils != null) {
            mAutoRefreshUtils.setTimerRunning(isVisible());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Forwards the hidden state to the segment control so that its children are told as well.
        mSegmentControl.onHiddenChanged(hidden);
    }

}
