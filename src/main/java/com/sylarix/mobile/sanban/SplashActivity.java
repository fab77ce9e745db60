/*
 * Sends one stock-list request on launch and goes on to the main screen whether it succeeds or
 * fails. On success, the returned stocks are saved to the database first. Then the push and other
 * intent parameters are passed on, and the splash screen finishes.
 */
package com.sylarix.mobile.sanban;

import com.sylarix.mobile.base.app.GXBaseRequestActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.db.DBStockListUtils;
import com.sylarix.mobile.sanban.model.StockList;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.request.StockListRequest;
import com.sylarix.mobile.sanban.utils.PushUtil;
import com.sylarix.mobile.sanban.utils.XiangQingCompat;

import java.util.Collections;
import java.util.List;

/**
 * 启动页: 同步股票列表(填充Stock表)后进入首页, 并转交推送、微信带来的参数
 */
public class SplashActivity extends GXBaseRequestActivity {

    @Override
    public int layoutResID() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViewsProperty() {
    }

    @Override
    protected List<Request> initRequest() {
        return Collections.singletonList(StockListRequest.getStockList());
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        // Only a success for the stock-list request ID moves on; a success for any other ID does
        // nothing.
        if (requestID == RequestID.SYNC_STOCK_LIST) {
            StockList stockList = (StockList) response.getData();
            List<Stock> stocks = stockList == null ? null : stockList.getStocks();
            // A missing body or stock list skips the save but still opens the main screen.
            if (stocks != null) {
                DBStockListUtils.getInstance().saveAll(stocks);
            }
            toMain();
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        toMain();
    }

    /** 进入首页, 再按推送(move)或微信(name, code)参数打开对应页面 */
    private void toMain() {
        // Stops a second call after finish has begun from starting the main screen twice.
        if (isFinishing()) {
            return;
        }
        startActivity(MainActivity.class);
        // Both handlers get the splash screen's own launch intent, and they run after the main
        // screen has been requested.
        PushUtil.handlePushIntent(this, getIntent());
        XiangQingCompat.handleIntent(this, getIntent());
        finish();
    }
}
