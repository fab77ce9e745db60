/*
 * Fragment version of the pull-to-refresh expandable list screen. Its setup runs from
 * initViewsProperty, which the base fragment calls in onActivityCreated, so the fragment view
 * already exists for the $ lookups. Pull gestures go to onRefresh, child taps to onListChildClick,
 * and all groups stay expanded. Finished requests post delayed messages to mHandler; handleMessage
 * then completes the refresh or hides the loading view, the same way for success and failure.
 */
package com.sylarix.mobile.base.app;

import android.os.Message;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.library.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

public abstract class GXBaseExpandableListFragment extends GXBaseToolbarFragment {
    
    protected PullToRefreshExpandableListView mPullRefreshListView;
    protected ExpandableListView mListView;
    protected View mLoadingView;

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        
        initLoadingView();

        initPullRefreshListView();
    }

    public void initLoadingView() {
        // $ searches the fragment's own view, so this only works once onCreateView has returned.
        mLoadingView = $(R.id.loading_container);
    }

    public void initPullRefreshListView() {
        // The inflated layout must contain this id, or setting the refresh listener fails.
        mPullRefreshListView = $(R.id.pull_refresh_expandable_list);
        
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                GXBaseExpandableListFragment.this.onRefresh();
            }
        });
        
        mListView = mPullRefreshListView.getRefreshableView();
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming every group click keeps groups open, since a tap would otherwise
                // collapse them.
                return true;
            }
        });

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Return true from onListChildClick to mark the tap as handled.
                return onListChildClick(groupPosition, childPosition);
            }
        });
    }

    public void setListAdapter(ExpandableListAdapter adapter) {
        mPullRefreshListView.getRefreshableView().setAdapter(adapter);
        
        // Newly set groups start collapsed, so every adapter change is followed by a full expand.
        expandAllGroup();
    }
    
    public void expandAllGroup() {
        ExpandableListAdapter adapter = mListView.getExpandableListAdapter();
        // No adapter, or one with no groups, means there is nothing to expand.
        if (adapter == null || adapter.isEmpty()) {
            return;
        }

        int groupCount = adapter.getGroupCount();
        // For 2 groups, expands positions 0 and 1.
        for (int groupPos = 0; groupPos < groupCount; groupPos ++) {
            mListView.expandGroup(groupPos);
        }
    }
    
    public boolean onListChildClick(int groupPosition, int childPosition) {
        return false;
    }

    public void onRefresh() {}

    public void stopRefresh() {
        // Immediate stop, skipping the STOP_REFRESH_DELAY used by stopRefresh(boolean).
        stopRefresh(true, 0);
    }
    
    public void stopRefresh(boolean success) {
        stopRefresh(success, STOP_REFRESH_DELAY);
    }
    
    public void stopRefresh(boolean success, long delayMillis) {
        // Does nothing unless a refresh is in progress, so extra calls after it ends are harmless.
        if (mPullRefreshListView != null && mPullRefreshListView.isRefreshing()) {            
            mHandler.sendEmptyMessageDelayed(success ? MSG_REFRESH_SUCCESS : MSG_REFRESH_FAIL, delayMillis);
        }
    }
    
    /**
     * Codes consumed by handleMessage; others are passed to the superclass.
     */
    private static final int MSG_REFRESH_SUCCESS = 1;
    private static final int MSG_REFRESH_FAIL = 2;
    private static final int MSG_LOADING_SUCCESS = 4;
    private static final int MSG_LOADING_FAIL = 5;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_SUCCESS:
                mPullRefreshListView.onRefreshComplete();
                break;

            case MSG_REFRESH_FAIL:
                mPullRefreshListView.onRefreshComplete();
                break;

            case MSG_LOADING_SUCCESS:
                mLoadingView.setVisibility(View.GONE);
                break;

            case MSG_LOADING_FAIL:
                mLoadingView.setVisibility(View.GONE);
                break;

            default:
                return super.handleMessage(msg);
        }
        return true;
    }

    protected void hideLoadingView(boolean success) {
        // Posts nothing when the view is missing or already not shown; otherwise hides it after
        // HIDE_LOADING_VIEW_DELAY.
        if (mLoadingView != null && mLoadingView.isShown()) {
            mHandler.sendEmptyMessageDelayed(success ? MSG_LOADING_SUCCESS : MSG_LOADING_FAIL, HIDE_LOADING_VIEW_DELAY);
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        // Neither callback reads requestID or response; both stop the refresh and hide the loading
        // view.
        stopRefresh(true);
        hideLoadingView(true);
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        stopRefresh(false);
        hideLoadingView(false);
    }

}
