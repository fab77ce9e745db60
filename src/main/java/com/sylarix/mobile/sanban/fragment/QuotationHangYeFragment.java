/*
 * Shows the industry block list of the quotation screen: block list responses fill a single-list
 * adapter, and tapping a row opens the stock ranking for that block. The first request comes from
 * initRequest and later ones from onRefresh, which makes the same call except for the boolean
 * flag. The auto-refresh period comes from SetUtil. A delayed handler message swaps the loading
 * view for the list once a response, success or failure, arrives.
 */
package com.sylarix.mobile.sanban.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.app.GXMessageID;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.activity.StockRankActivity;
import com.sylarix.mobile.sanban.adapter.QuotationHangYeAdapter;
import com.sylarix.mobile.sanban.model.RankList;
import com.sylarix.mobile.sanban.request.QuotationRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.utils.SetUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 行情-行业的数据
 *
 */
public class QuotationHangYeFragment extends GXBaseRequestFragment implements RefreshInterface {

    private ListView mListView;
    private QuotationHangYeAdapter mAdapter;

    private View mListContainer;
    private View mLoadingView;

    @Override
    public int layoutResID() {
        return R.layout.fragment_quotation_hangye;
    }

    @Override
    public void initViewsProperty() {
        mListContainer = $(R.id.list_container);
        mLoadingView = $(R.id.loading_container);

        mListView = (ListView) $(android.R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });

        // The adapter starts empty; rows arrive only through onRequestSuccess.
        mAdapter = new QuotationHangYeAdapter(getActivity());
        mListView.setAdapter(mAdapter);
    }

    private void onListItemClick(int position) {
        Map<String, String> item = mAdapter.getItem(position);
        Bundle extras = new Bundle();
        extras.putString("title", "行业");
        // Builds the rank type from the row's bcode, so a bcode of 12 gives type oc_12. The
        // ranking always sorts by zdf descending under a fixed title.
        extras.putString("type", "oc_" + item.get("bcode"));
        extras.putString("sort", "zdf");
        extras.putString("order", "desc");
        startActivity(StockRankActivity.class, extras);
    }

    private void hideLoadingView(boolean withSuccess) {
        // Once the loading view is no longer shown, later responses post nothing.
        if (!mLoadingView.isShown()) {
            return;
        }

        // 4: 加载成功, 5: 加载失败
        mHandler.sendEmptyMessageDelayed(withSuccess ? GXMessageID.HIDE_LOADING_VIEW_SUCCESS : GXMessageID.HIDE_LOADING_VIEW_FAILURE, HIDE_LOADING_VIEW_DELAY);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = true;
        switch (msg.what) {
            // Success and failure are handled alike: the list is revealed either way, and it is
            // empty if no data has arrived.
            case GXMessageID.HIDE_LOADING_VIEW_SUCCESS:
                mLoadingView.setVisibility(View.GONE);
                mListContainer.setVisibility(View.VISIBLE);
                break;
            case GXMessageID.HIDE_LOADING_VIEW_FAILURE:
                mLoadingView.setVisibility(View.GONE);
                mListContainer.setVisibility(View.VISIBLE);
                break;
            default:
                handled = super.handleMessage(msg);
                break;
        }

        return handled;
    }

    @Override
    public void onRefresh() {
        // The same block request as initRequest apart from the boolean flag.
        sendRequest(QuotationRequest.getBlockList(false));
    }

    @Override
    protected void initAutoRefreshUtils() {
        super.initAutoRefreshUtils();
        // Replaces the refresh period with SetUtil's rate right after the base set-up.
        mAutoRefreshUtils.setRefreshPeriod(SetUtil.getRefreshRate(getActivity()));
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(new Request[]{QuotationRequest.getBlockList(true)});
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        hideLoadingView(false);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        // The loading view is hidden before the data checks, so even an empty or mismatched
        // response reveals the list.
        hideLoadingView(true);

        Object object = response.getData();
        // 771: 行业板块列表请求
        if (object != null && requestID == RequestID.QUOTATION_BLOCK) {
            if (object instanceof RankList) {
                RankList rankList = (RankList) object;

                // An empty list is skipped, which keeps the rows already shown.
                if (!rankList.isEmpty()) {
                    mAdapter.addAll(rankList.getData(), true);
                }
            }
        }
    }

}
