/*
 * Base class for chart fragments that fetch line-chart history for the security code in the
 * fragment's bundle and draw it in a subclass-chosen chart view. History arrives through
 * onRequestSuccess and is decoded into mEntity. Today's element comes separately through
 * setChartsDetail, and either may arrive first. Whichever arrives second merges them and redraws
 * the chart.
 */
package com.sylarix.mobile.sanban.fragment;

import android.graphics.Bitmap;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.chart.XianTuChart;
import com.sylarix.mobile.sanban.chart.data.KXianElement;
import com.sylarix.mobile.sanban.chart.data.XianTuEntity;
import com.sylarix.mobile.sanban.chart.data.XianTuEntityParser;
import com.sylarix.mobile.sanban.model.ChartsDetail;
import com.sylarix.mobile.sanban.request.ChartsRequest;

import java.util.Arrays;
import java.util.List;

public abstract class XianTuFragment extends GXBaseRequestFragment implements RefreshInterface {
	protected XianTuEntity mEntity;
	protected XianTuChart mXianTuChart;
	
	@Override
	public void initViewsProperty() {
		initXianTuChartProperty();
	}
	
	protected void initXianTuChartProperty() {
		// A subclass must supply a chartViewId that resolves to a XianTuChart in its layout; a
		// missing view fails here at setup and not later at draw time.
		mXianTuChart = (XianTuChart)$(chartViewId());
		if(mXianTuChart == null) throw new IllegalStateException("invalid chartViewId" + chartViewId());
	}
	
	abstract public int chartViewId();
	
	private KXianElement mTodayElement;
	public void setChartsDetail(ChartsDetail chart) {
		KXianElement element = chart.buildKXianElement();
		setTodayElement(element);
	}
	/**
	 * If the history is already loaded, the element is appended at once; otherwise it is kept and
	 * appended after the next decode. Each call with loaded history appends one more element.
	 */
	private void setTodayElement(KXianElement element) {
		mTodayElement = element;
		if(mEntity != null) {
			mEntity.addElement(mTodayElement);
			mXianTuChart.setData(mEntity);
		}
	}
	
	@Override
	public void onRefresh() {
		sendRequest(ChartsRequest.getXianTu(mBundle.getString("code")));
	}
	
	@Override
	protected List<Request> initRequest() {
		Request[] requests = new Request[]{
				ChartsRequest.getXianTu(mBundle.getString("code"))
		};
		return Arrays.asList(requests);
	}
	
	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		Object obj = response.getData();
		// Replies carrying any other data type are ignored, and the current chart is left as it
		// is.
		if(obj != null && obj instanceof ChartsRequest.KXianRes) {
			mEntity = XianTuEntityParser.decode((ChartsRequest.KXianRes)obj);
			if(mTodayElement != null) {
				mEntity.addElement(mTodayElement);
			}
			mXianTuChart.setData(mEntity);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (! hidden) {
			// Coming back into view refetches only when the chart has never received data.
			if (mXianTuChart.isDataNotSet()) {
				sendRequest(ChartsRequest.getXianTu(mBundle.getString("code")));
			}
		}
	}
	
	/**
	 * Returns the chart's current rendering, for sharing.
	 */
	public Bitmap buildShareBitmap() {
		return mXianTuChart.getChartBitmap();
	}
}
