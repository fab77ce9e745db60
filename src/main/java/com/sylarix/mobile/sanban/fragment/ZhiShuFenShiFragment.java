/*
 * Loads FenShi chart data for the code passed in the fragment's bundle and draws it on one
 * FenShiChart. The first request goes out through initRequest and later ones through onRefresh;
 * the parent's auto-refresh utility takes its period from the user's settings through SetUtil.
 * Each successful response is decoded into a FenShiEntity, which replaces the chart data. The
 * chart can also be exported as a bitmap for sharing.
 */
package com.sylarix.mobile.sanban.fragment;

import android.graphics.Bitmap;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.chart.FenShiChart;
import com.sylarix.mobile.sanban.chart.data.FenShiEntity;
import com.sylarix.mobile.sanban.chart.data.FenShiEntityParser;
import com.sylarix.mobile.sanban.request.ChartsRequest;
import com.sylarix.mobile.sanban.utils.SetUtil;

import java.util.Arrays;
import java.util.List;

public class ZhiShuFenShiFragment extends GXBaseRequestFragment implements RefreshInterface {
    FenShiChart mFenShiChart;

    @Override
    public int layoutResID() {
        return R.layout.fragment_zhishu_fenshi;
    }

    @Override
    public void initViewsProperty() {
        mFenShiChart = $(R.id.zsxq_fenshi_chart);
        mFenShiChart.setDrawAvePriceLine(false);
    }

    @Override
    public void onRefresh() {
        // Same request as the initial one except for the second flag, which is false here and true
        // in initRequest.
        sendRequest(ChartsRequest.getFenShi(mBundle.getString("code"), false));
    }

    @Override
    protected void initAutoRefreshUtils() {
        super.initAutoRefreshUtils();
        mAutoRefreshUtils.setRefreshPeriod(SetUtil.getRefreshRate(getActivity()));
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(
                ChartsRequest.getFenShi(mBundle.getString("code"), true)
        );
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        Object obj = response.getData();
        // A response without a FenShiRes payload is ignored, so the chart keeps its last data.
        if (obj == null || !(obj instanceof ChartsRequest.FenShiRes)) return;
        FenShiEntity entity = FenShiEntityParser.decode((ChartsRequest.FenShiRes) obj);
        mFenShiChart.setData(entity);
    }

    public Bitmap buildShareBitmap() {
        return mFenShiChart.getChartBitmap();
    }
}
