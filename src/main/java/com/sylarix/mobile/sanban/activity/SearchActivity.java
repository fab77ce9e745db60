/*
 * Lets the user look up stocks in the local stock table as they type, and shows the recent-search
 * list whenever the input is empty. initViewsProperty reads the login state, loads recent stocks
 * from the database, wires the text watcher and then builds the list with its header, footer and
 * one shared adapter. The text watcher and showRecentSearch both refill that adapter: recent
 * entries with a null key, or up to 20 matches with the typed key. Tapping a row saves it as
 * recent and opens the stock detail page. The adapter calls back through isAdded and onAddAction
 * to mark or add saved stocks, which are also sent to the server when the user is logged in.
 */
package com.sylarix.mobile.sanban.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.RecentStock;
import com.sylarix.mobile.sanban.Stock;
import com.sylarix.mobile.sanban.adapter.StockSearchAdapter;
import com.sylarix.mobile.sanban.db.DBMyStockUtils;
import com.sylarix.mobile.sanban.db.DBRecentStockUtils;
import com.sylarix.mobile.sanban.db.DBStockListUtils;
import com.sylarix.mobile.sanban.model.CommonResult;
import com.sylarix.mobile.sanban.request.MyStockRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索主页面
 */
public class SearchActivity extends GXBaseToolbarActivity implements StockSearchAdapter.SearchListener {

    /**
     * Read once during setup, so a login or logout while this page is open is not seen by
     * onAddAction.
     */
    private boolean isUserLogin = false;

    private StockSearchAdapter mAdapter;
    /**
     * In-memory copy of the recent-search table; showRecentSearch lists it and the footer click
     * empties it.
     */
    private List<RecentStock> mRecentList;

    private TextView mHeaderView;
    private TextView mFooterView;

    private EditText mInputEditText;

    private ListView mListView;

    @Override
    public int titleResId() {
        return R.string.ac_title_search;
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_search;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        isUserLogin = UserAuthUtils.isUserLogin(this);
        // Order matters: showRecentSearch, called at the end of initListViewProperty, reads
        // mRecentList and the header, footer and adapter, so the recent data must be loaded first
        // and the list views built before it runs.
        initRecentSearchData();
        initSearchViewProperty();
        initListViewProperty();
    }

    private void initRecentSearchData() {
        mRecentList = new ArrayList<>();
        List<RecentStock> tempRecent = DBRecentStockUtils.getInstance().loadAll();
        if (null != tempRecent && !tempRecent.isEmpty()) {
            mRecentList.addAll(tempRecent);
        }
    }

    private void initSearchViewProperty() {
        mInputEditText = (EditText) $(R.id.search_edit);
        mInputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Clearing the box brings the recent list back instead of searching for an empty
                // string.
                if (text.length() == 0) {
                    showRecentSearch(true);
                } else {
                    showRecentSearch(false);
                    mAdapter.setKey(text);
                    // The local search is capped at DEFAULT_MAX_COUNT rows, so a short key such as
                    // one digit lists at most 20 stocks.
                    List<Stock> result = DBStockListUtils.getInstance().search(text, DEFAULT_MAX_COUNT);
                    mAdapter.addAll(result, true);
                }
            }
        });
    }

    private void initListViewProperty() {
        mListView = (ListView) ($(android.R.id.list));
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard();
                }
                // Returning false only hides the keyboard and lets the ListView still handle the
                // same touch for scrolling and item clicks.
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list counts the header as position 0, so a tap on position 1 maps to adapter
                // index 0.
                onListItemClick(position - mListView.getHeaderViewsCount());
            }
        });
        // Header and footer are added as non-selectable views and before setAdapter, which older
        // ListView versions require.
        mListView.addHeaderView(buildHeaderView(), null, false);
        mListView.addFooterView(buildFooterView(), null, false);
        mListView.setAdapter(buildAdapter());
        showRecentSearch(true);
    }

    /**
     * 隐藏输入法
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
    }

    private View buildHeaderView() {
        View v = View.inflate(this, R.layout.stock_search_list_header, null);
        mHeaderView = (TextView) v.findViewById(R.id.stock_search_list_header_tv);
        return v;
    }

    private View buildFooterView() {
        View v = View.inflate(this, R.layout.stock_search_list_footer, null);
        mFooterView = (TextView) v.findViewById(R.id.stock_search_list_footer_tv);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears memory first so the redraw hides the footer and shows an empty list, then
                // deletes the stored rows.
                mRecentList.clear();
                showRecentSearch(true);
                DBRecentStockUtils.getInstance().delAll();
            }
        });
        return v;
    }

    private StockSearchAdapter buildAdapter() {
        mAdapter = new StockSearchAdapter(this, R.layout.stock_search_list_item);
        mAdapter.setSearchListener(this);
        return mAdapter;
    }

    private void showRecentSearch(boolean isShow) {
        if (isShow) {
            mHeaderView.setVisibility(View.VISIBLE);
            // The footer, which clears the history, shows only when there is at least one recent
            // entry.
            mFooterView.setVisibility(mRecentList.isEmpty() ? View.GONE : View.VISIBLE);
            mAdapter.setKey(null);
            mAdapter.addAll(mRecentList, true);
        } else {
            mHeaderView.setVisibility(View.GONE);
            mFooterView.setVisibility(View.GONE);
        }
    }

    private void onListItemClick(int position) {
        Stock stock = mAdapter.getItem(position);
        // A null item opens nothing and is not saved as a recent search.
        if (null != stock) {
            DBRecentStockUtils.getInstance().save(stock);
            initRecentSearchData();
            startActivity(GeGuXiangQingActivity.class, BundleUtils.forPair("code", stock.getCode()));
        }
    }

    private static final int DEFAULT_MAX_COUNT = 20; // 默认最大搜索条数

    @Override
    public boolean isAdded(Stock stock) {
        return DBMyStockUtils.getInstance().has(stock.getCode());
    }

    @Override
    public void onAddAction(Stock stock) {
        // The list redraw and the server sync happen only when the local save reports success.
        boolean ret = DBMyStockUtils.getInstance().saveStock(stock);
        if (ret) {
            mAdapter.notifyDataSetChanged();
            if (isUserLogin)
                sendRequest(MyStockRequest.add(UserAuthUtils.user.getAccess_token(), stock));
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        Object obj = response.getData();
        if (null != obj && obj instanceof CommonResult) {
            CommonResult result = (CommonResult) obj;
            // Responses with any other request id, or without a successful CommonResult, leave the
            // list as it is.
            if (requestID == RequestID.MYSTOCK_ADD && result.isSuccess()) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
