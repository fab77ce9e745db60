/*
 * Intraday chart page for one stock, with a segmented area below that holds two child fragments,
 * each given this fragment's arguments. initRequest loads the chart for the bundle's "code" with
 * true, while onRefresh reloads it with false, and the auto-refresh period comes from
 * SetUtil.getRefreshRate. Each FenShiRes reply is decoded into a FenShiEntity and handed to the
 * chart, while setChartsDetail pushes the quote details to the two children.
 */
package com.sylarix.mobile.sanban.fragment;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.widget.SegmentLayout;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.chart.FenShiChart;
import com.sylarix.mobile.sanban.chart.data.FenShiEntity;
import com.sylarix.mobile.sanban.chart.data.FenShiEntityParser;
import com.sylarix.mobile.sanban.model.ChartsDetail;
import com.sylarix.mobile.sanban.request.ChartsRequest;
import com.sylarix.mobile.sanban.utils.SetUtil;

import java.util.Arrays;
import java.util.List;

public class GeGuFenShiFragment extends GXBaseRequestFragment implements RefreshInterface {

    private FenShiChart mFenShiChart;
    private SegmentControl mSegmentControl;

    @Override
    public int layoutResID() {
        return R.layout.fragment_gegu_fenshi;
    }

    @Override
    public void initViewsProperty() {
        initFenShiChartProperty();
        initWuDangMingXiProperty();
    }

    private void initFenShiChartProperty() {
        mFenShiChart = (FenShiChart) $(R.id.ggxq_fenshi_chart);
    }

    private void initWuDangMingXiProperty() {
        mSegmentControl = new SegmentControl((SegmentLayout) $(R.id.ggxq_fenshi_wudang_mingxi));
        mSegmentControl.addSegment(GeGuWuDangFragment.class, mBundle);
        mSegmentControl.addSegment(GeGuMingXiFragment.class, mBundle);

        mSegmentControl.setUp(getActivity(), getChildFragmentManager(),
                R.id.ggxq_fenshi_wudang_mingxi_container);
        mSegmentControl.setCurrentIndex(0);
    }

    @Override
    public void onRefresh() {
        sendRequest(ChartsRequest.getFenShi(mBundle.getString("code"), false));
    }

    @Override
    protected void initAutoRefreshUtils() {
        super.initAutoRefreshUtils();
        // super runs first, then the period is overridden with SetUtil.getRefreshRate.
        mAutoRefreshUtils.setRefreshPeriod(SetUtil.getRefreshRate(getActivity()));
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(new Request[]{ChartsRequest.getFenShi(mBundle.getString("code"), true)});
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        Object res = response.getData();
        if (res == null)
            return;

        // Data of another type is skipped, and null data returned early above, so the chart keeps
        // its last content.
        if (res instanceof ChartsRequest.FenShiRes) {
            FenShiEntity entity = FenShiEntityParser.decode((ChartsRequest.FenShiRes) res);
            mFenShiChart.setData(entity);
        }

    }

    public void setChartsDetail(ChartsDetail chartsDetail) {
        // instanceof is false for null, so a child that isn't created yet or is of another type is
        // skipped and misses this update.
        Fragment wuDang = mSegmentControl.getFragment(0);
        if (wuDang instanceof GeGuWuDangFragment) {
            ((GeGuWuDangFragment) wuDang).setChartsDetail(chartsDetail);
        }
        Fragment mingXi = mSegmentControl.getFragment(1);
        if (mingXi instanceof GeGuMingXiFragment) {
            ((GeGuMingXiFragment) mingXi).setChartsDetail(chartsDetail);
        }
    }

    /**
     * Requires initViewsProperty to have run, since mFenShiChart is assigned there.
     */
    public Bitmap buildShareBitmap(){
        return mFenShiChart.getChartBitmap();
    }

}
