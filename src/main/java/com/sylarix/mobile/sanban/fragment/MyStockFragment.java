/*
 * Shows the user's own stock list, taken from the local my-stock database and refreshed with
 * quotes from the server. Each time the fragment is resumed while visible, or unhidden,
 * reloadMyStock loads the local list into the adapter and requests quotes for it. For a logged-in
 * user whose server list has not been read yet, it also requests that list. A server list merges
 * its codes with those already shown, resolves them through the local stock table, saves them and
 * requests quotes. Each quote response replaces the adapter rows starting at position 0.
 */
package com.sylarix.mobile.sanban.fragment;

import android.view.View;

import com.sylarix.mobile.base.app.GXBaseListFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.Stock;
import com.sylarix.mobile.sanban.activity.EditMyStockActivity;
import com.sylarix.mobile.sanban.adapter.MyStockAdapter;
import com.sylarix.mobile.sanban.db.DBMyStockUtils;
import com.sylarix.mobile.sanban.db.DBStockListUtils;
import com.sylarix.mobile.sanban.model.MyStockList;
import com.sylarix.mobile.sanban.model.RankList;
import com.sylarix.mobile.sanban.request.MyStockRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;
import com.sylarix.mobile.sanban.utils.XiangQingCompat;
import com.sylarix.mobile.sanban.utils.SetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyStockFragment extends GXBaseListFragment {

    private MyStockAdapter mAdapter;

    /**
     * True when the local list was empty at the last reload; onRefresh then sends nothing.
     */
    private boolean mHasNoMyStock = false;

    @Override
    public int layoutResID() {
        return R.layout.fragment_mystock;
    }

    @Override
    public int menuResID() {
        return R.menu.gxf_base_menu;
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        setTitle(R.string.fr_title_mystock);
        setLeftAction("编辑");
        setOnLeftActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(EditMyStockActivity.class);
            }
        });
    }

    @Override
    public void initPullRefreshListView() {
        super.initPullRefreshListView();
        mAdapter = new MyStockAdapter(getActivity(), R.layout.mystock_list_item);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onListItemClick(int position) {
        Map<String, String> item = mAdapter.getItem(position);
        if(item != null && !item.isEmpty()){
            XiangQingCompat.open(getActivity(), item.get("name"), item.get("code"));
        }
    }

    @Override
    public void onRefresh() {
        // Refresh requests quotes only for the rows already in the adapter, from index 0 to size -
        // 1.
        stopRefresh(true, 3000L);
        if(mHasNoMyStock){
            return;
        }

        List<Map<String, String>> existData = mAdapter.getItems();
        if(existData != null && !existData.isEmpty()){
            Request request = MyStockRequest.getRankList(existData, null, null, 0, existData.size() - 1, false);
            sendRequest(request);
        }

    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        Object returnData = response.getData();
        if(returnData != null) {
            if(requestID == RequestID.MYSTOCK_GET){
                if(returnData instanceof MyStockList) {
                    MyStockList myStockList = (MyStockList)returnData;
                    if(!myStockList.isEmpty()){
                        // Codes already shown but missing from the server list are appended, with
                        // duplicates and empty codes skipped: server [A, B] plus shown [B, C]
                        // gives [A, B, C].
                        List<String> codes = myStockList.getCodeList();
                        if(!mAdapter.isEmpty()){
                            List<Map<String, String>> existData = mAdapter.getItems();
                            for (int i=0; i< existData.size(); i++){
                                String existCode = MapUtils.getString(existData.get(i), "code");
                                if(!StringUtils.isEmpty(existCode) && !codes.contains(existCode)){
                                    codes.add(existCode);
                                }
                            }
                        }
                        // Only codes found in the local stock table survive; they are saved to the
                        // my-stock table and their maps are put into the adapter before quotes are
                        // requested.
                        List<Stock> stocks = DBStockListUtils.getInstance().searchAll(codes);
                        if (stocks != null && !stocks.isEmpty()) {
                            DBMyStockUtils.getInstance().saveAll(stocks);
                            List<Map<String, String>> addData = new ArrayList<Map<String, String>>(stocks.size());
                            for (Stock stock : stocks) {
                                addData.add(stock.convertToMap());
                            }
                            mAdapter.addAll(addData, true);
                            mHasNoMyStock = false;
                            Request request = MyStockRequest.getRankList(addData, null, null, 0, stocks.size() - 1, true);
                            sendRequest(request);
                        }
                        // Marked as read once any non-empty server list has arrived, even when no
                        // code matched locally, so reloadMyStock stops asking the server.
                        DBMyStockUtils.setHasReadServer(true);
                    }
                }
            }else if(requestID == RequestID.MYSTOCK_HQ){
                if(returnData instanceof RankList){
                    RankList rankList = (RankList)returnData;
                    if(!rankList.isEmpty()){
                        // Quote rows overwrite adapter items from position 0 onward, in the order
                        // the response returns them.
                        mAdapter.replaceAll(0, rankList.getData());
                    }
                }
            }
        }
    }

    @Override
    protected void initAutoRefreshUtils() {
        super.initAutoRefreshUtils();
        // The auto-refresh period comes from the user's refresh-rate setting.
        mAutoRefreshUtils.setRefreshPeriod(SetUtil.getRefreshRate(getActivity()));
    }

    @Override
    public void onResume() {
        // Reloads before the superclass resumes, and only when visible. The timer then runs only
        // while the fragment is visible.
        if(isVisible()) {
            reloadMyStock();
        }
        super.onResume();
        if(mAutoRefreshUtils != null){
            mAutoRefreshUtils.setTimerRunning(isVisible());
        }

    }

    @Override
    public void onDestroy() {
        if(mAdapter != null){
            mAdapter.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            reloadMyStock();
        }
    }

    /**
     * The server request is asynchronous, so the local list is shown and quoted immediately and
     * the server result is merged later in onRequestSuccess. An empty local list clears the
     * adapter.
     */
    private void reloadMyStock() {
        if(UserAuthUtils.isUserLogin(getActivity()) && !DBMyStockUtils.isHasReadServer()) {
            Request request = MyStockRequest.get(UserAuthUtils.user.getAccess_token());
            sendRequest(request);
        }

        List<Map<String, String>> myStockList = DBMyStockUtils.getInstance().loadAllMap();
        mHasNoMyStock = myStockList == null || myStockList.isEmpty();
        if (!mHasNoMyStock) {
            mAdapter.addAll(myStockList, true);
            Request request = MyStockRequest.getRankList(myStockList, null, null, 0, myStockList.size() - 1, true);
            sendRequest(request);
        } else {
            mAdapter.clear();
        }
    }
}
