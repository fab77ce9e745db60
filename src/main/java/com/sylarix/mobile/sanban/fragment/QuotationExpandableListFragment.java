/*
 * Shows one quotation segment as an expandable list of ranking groups read from a string array,
 * with its market type taken from the "type" bundle argument. buildAdapter turns each array entry
 * into a group and joins every group's sort and order into mGroupOrders, which the first request
 * and later refreshes both send along with the type. When a list response arrives, its three
 * sub-lists fill groups 0, 1 and 2, and a delayed handler message swaps the loading view for the
 * list. Tapping a row opens stock detail by code, and a group's more action opens a full ranking
 * with that group's sort and order.
 */
package com.sylarix.mobile.sanban.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.app.GXMessageID;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.sanban.activity.StockRankActivity;
import com.sylarix.mobile.sanban.adapter.QuotationAdapter;
import com.sylarix.mobile.sanban.model.QuotationList;
import com.sylarix.mobile.sanban.request.QuotationRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.utils.SetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 行情-分组排行列表
 *
 */
public class QuotationExpandableListFragment extends GXBaseRequestFragment implements RefreshInterface {

    private ExpandableListView mListView;
    private QuotationAdapter mAdapter;
    private String mGroupOrders;
    private String mType;

    private View mListContainer;
    private View mLoadingView;


    @Override
    public int layoutResID() {
        return R.layout.fragment_quotation_expandable_list;
    }

    @Override
    public void initViewsProperty() {
        // QuotationFragment adds this class under several segments, each with its own "type" value
        // such as oc_cx or oc_zs.
        mType = mBundle.getString("type");

        mListContainer = $(R.id.list_container);
        mLoadingView = $(R.id.loading_container);

        initListViewProperty();
    }

    private void initListViewProperty() {
        mListView = (ExpandableListView) $(android.R.id.list);
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning true consumes the group click, so the groups expanded at setup stay open.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // 不让展开和收起
                return true;
            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return onListChildClick(groupPosition, childPosition);
            }
        });
        // The adapter is set before the groups are expanded. The three fixed indexes match the
        // three groups that onRequestSuccess fills.
        mListView.setAdapter(buildAdapter());
        // 默认所有group都打开
        mListView.expandGroup(0);
        mListView.expandGroup(1);
        mListView.expandGroup(2);
    }

    private QuotationAdapter buildAdapter() {
        String[] groupArray = getResources().getStringArray(R.array.quotation_list_group_array);
        List<QuotationAdapter.Group> groupData = new ArrayList<>(groupArray.length);
        for (int i = 0; i < groupArray.length; i++) {
            // Each array entry is a comma-separated record, and its split fields go to Group,
            // which supplies the title, sort and order used below.
            String[] array = groupArray[i].split(",");
            groupData.add(new QuotationAdapter.Group(array));
        }
        // This is the only place it is set, so mGroupOrders stays null until the adapter is built;
        // initRequest and onRefresh both read it.
        mGroupOrders = formateGroupOrders(groupData);

        mAdapter = new QuotationAdapter(getActivity(), groupData);
        mAdapter.setType(mType);
        mAdapter.setOnGroupMoreClickListener(new QuotationAdapter.OnGroupMoreClickListener() {
            @Override
            public void onGroupMoreClick(int groupPosition, QuotationAdapter.Group group) {
                onListGroupMoreClick(groupPosition, group);
            }
        });
        return mAdapter;
    }

    private String formateGroupOrders(List<QuotationAdapter.Group> groupData) {
        StringBuilder builder = new StringBuilder();
        for (QuotationAdapter.Group group : groupData) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            // Each pair is joined with "__" inside and "," between pairs; for example, groups with
            // sort/order a/desc and b/asc give "a__desc,b__asc".
            builder.append(group.getSort()).append("__").append(group.getOrder());
        }
        return builder.toString();
    }

    private void onListGroupMoreClick(int groupPosition, QuotationAdapter.Group group) {
        // The rank screen receives this segment's type together with the tapped group's sort and
        // order, so it ranks by the same key as that group.
        Bundle extras = new Bundle();
        extras.putString("title", group.getTitle());
        extras.putString("type", mType);
        extras.putString("sort", group.getSort());
        extras.putString("order", group.getOrder());
        startActivity(StockRankActivity.class, extras);
    }

    private boolean onListChildClick(int groupPosition, int childPosition) {
        Map<String, String> item = mAdapter.getChild(groupPosition, childPosition);

        // A null or empty row returns false, which leaves the click to the list's default
        // handling.
        if (item != null && !item.isEmpty()) {
            // 跳转到个股详情界面
            startActivity(GeGuXiangQingActivity.class, BundleUtils.forPair("code", item.get("code")));
            return true;
        }

        return false;
    }

    private void hideLoadingView(boolean withSuccess) {
        // Once the loading view is no longer shown, nothing is posted, so later refreshes don't
        // send the hide message again.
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
            // Both outcomes reveal the list in the same way; after a failure it shows whatever
            // rows the adapter already holds.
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
        // The same request as initRequest except for the boolean flag, reusing the type and group
        // orders set at setup.
        sendRequest(QuotationRequest.getQuotationList(mType, mGroupOrders, false));
    }

    @Override
    protected void initAutoRefreshUtils() {
        super.initAutoRefreshUtils();
        // Overrides the period right after the base set-up with SetUtil's refresh rate.
        mAutoRefreshUtils.setRefreshPeriod(SetUtil.getRefreshRate(getActivity()));
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(new Request[]{QuotationRequest.getQuotationList(mType, mGroupOrders, true)});
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        hideLoadingView(false);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        // The loading view is hidden before the data checks, so a response with no usable data
        // still reveals the list.
        hideLoadingView(true);

        Object object = response.getData();
        // 769: 行情列表请求
        if (object != null && requestID == RequestID.QUOTATION_LIST) {
            if (object instanceof QuotationList) {
                QuotationList quotationList = (QuotationList) object;

                // The group indexes are fixed: 0 takes the ZdfDesc list, 1 the ZdfAsc list and 2
                // the VolDesc list. An empty sub-list is skipped, so that group keeps its previous
                // rows.
                if (!quotationList.isZdfDescEmpty()) {
                    mAdapter.addAll(0, quotationList.getZdfDescList().getData(), true);
                }
                if (!quotationList.isZdfAscEmpty()) {
                    mAdapter.addAll(1, quotationList.getZdfAscList().getData(), true);
                }
                if (!quotationList.isVolDescEmpty()) {
                    mAdapter.addAll(2, quotationList.getVolDescList().getData(), true);
                }
            }
        }
    }

}
