/*
 * Abstract fragment that loads a K-line series for the bundle's "code" and "type" and draws it in
 * a chart view whose id the subclass supplies. The first request comes from initRequest and later
 * ones from onRefresh or from the fragment being shown again with an empty chart. Each response is
 * decoded into mEntity. When the series is "day1", today's element from setChartsDetail is
 * appended to it. Because the detail and the series can arrive in either order, both paths check
 * isNeedFixToday before appending and redrawing.
 */
package com.sylarix.mobile.sanban.fragment;

import android.graphics.Bitmap;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.chart.KXianChart;
import com.sylarix.mobile.sanban.chart.data.KXianElement;
import com.sylarix.mobile.sanban.chart.data.KXianEntity;
import com.sylarix.mobile.sanban.chart.data.KXianEntityParser;
import com.sylarix.mobile.sanban.model.ChartsDetail;
import com.sylarix.mobile.sanban.request.ChartsRequest;

import java.util.Arrays;
import java.util.List;

/**
 * K线视图
 */
public abstract class KXianFragment extends GXBaseRequestFragment implements RefreshInterface {

    protected KXianChart mKXianChart;
    protected KXianEntity mEntity;
    /**
     * Today's element built from the latest ChartsDetail. It is kept so it can be appended to a
     * series that has not arrived yet.
     */
    private KXianElement mTodayElement;

    @Override
    public void initViewsProperty() {
        initKXianChartProperty();
    }

    /**
     * Fails fast with IllegalStateException when the subclass's chartViewId does not resolve to a
     * view, so later setData calls never hit a missing chart.
     */
    protected void initKXianChartProperty(){
        mKXianChart = (KXianChart) $(chartViewId());
        if(mKXianChart == null){
            throw new IllegalStateException("invalid chartViewId" + chartViewId());
        }
    }

    public String getCode(){
        return mBundle.getString("code");
    }

    public String getType(){
        return mBundle.getString("type");
    }

    public void setChartsDetail(ChartsDetail chartsDetail) {
        KXianElement element =  chartsDetail.buildKXianElement();
        setTodayElement(element);
    }

    /**
     * True only when a series and a today element are both present and the series type is "day1";
     * other series types never get today's element.
     */
    private boolean isNeedFixToday(){
        return mEntity != null && mTodayElement != null && "day1".equals(mEntity.timeType());
    }

    /**
     * Covers the case where the detail arrives after the series: the element is appended to the
     * existing entity and the chart is redrawn. If the series has not arrived yet, the element is
     * only stored for onRequestSuccess.
     */
    private void setTodayElement(KXianElement todayEelement){
        this.mTodayElement = todayEelement;
        if(isNeedFixToday()) {
            mEntity.addElement(mTodayElement);
            mKXianChart.setData(mEntity);
        }
    }

    @Override
    public void onRefresh() {
        sendRequest(ChartsRequest.getKXian(getCode(), getType()));
    }

    @Override
    protected List<Request> initRequest() {
        // 发K线数据请求
        Request mKXians = ChartsRequest.getKXian(getCode(), getType());
        return Arrays.asList(mKXians);
    }
    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);

        Object obj = response.getData();
        if(obj != null && obj instanceof ChartsRequest.KXianRes){
            // Decodes with the "type" parameter of the request that produced this response. A
            // fresh entity replaces the old one, so today's element must be appended again.
            mEntity = KXianEntityParser.decode((ChartsRequest.KXianRes) obj, response.getRequestParam("type"));
            if(isNeedFixToday()){
                mEntity.addElement(mTodayElement);
            }
            mKXianChart.setData(mEntity);
        }
    }

    @Override
    public void onHiddenChanged(boolean isHide) {
        super.onHiddenChanged(isHide);
        // Re-requests only when the fragment becomes visible and the chart still has no data, so
        // showing it again after a successful load sends nothing.
        if (!isHide && mKXianChart.isDataNotSet()) {
            sendRequest(ChartsRequest.getKXian(getCode(), getType()));
        }
    }



    /**
     * K线视图的id
     */
    public abstract int chartViewId();

    /**
     * 生成分享时的截屏bitmap
     */
    public Bitmap buildShareBitmap(){
        return mKXianChart.getChartBitmap();
    }
}
