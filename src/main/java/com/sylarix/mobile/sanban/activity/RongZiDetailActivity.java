/*
 * Shows the details of one financing record. It reads pid, title and symbol from the launch bundle
 * and requests the record by pid through the base activity's request list. It then fills five text
 * fields from the returned string map, adding a unit to some of them. The loading container is
 * looked up during view setup and hidden whether the request succeeds or fails.
 */
package com.sylarix.mobile.sanban.activity;

import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.CommonMapResult;
import com.sylarix.mobile.sanban.request.RongZiDetailRequest;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RongZiDetailActivity extends GXBaseToolbarActivity {
	//总价
	private TextView totalprice;
	//数量
	private TextView amount;
	private TextView price;
	private TextView action;
	private TextView lastdate;
	private View mLoadingView;

	public RongZiDetailActivity() {
	}
	
	public void showLoadingView() {
		// The null check lets this run before initLoadingView has looked up the container.
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}

	public void hideLoadingView() {
		mLoadingView.setVisibility(View.GONE);
	}
	
	public void initLoadingView() {
		mLoadingView = $(R.id.loading_container);
	}
	
	@Override
	public int layoutResID() {
		return R.layout.activity_rongzi_detail;
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		initLoadingView();
		totalprice = (TextView)$(R.id.totalprice);
		amount = (TextView)$(R.id.amount);
		price = (TextView)$(R.id.price);
		action = (TextView)$(R.id.action);
		lastdate = (TextView)$(R.id.lastdate);
		action = (TextView)$(R.id.action);
	}
	
	@Override
	protected List<Request> initRequest() {
		Request[] requests = new Request[] {
				RongZiDetailRequest.getRongZiDetailRequest(mBundle.getString("pid"))
		};
		return Arrays.asList(requests);
	}
	
	@Override
	protected void initToolbar() {
		super.initToolbar();
		// The title is the bundle's title and symbol joined with no separator, so a missing key
		// appears as the text "null".
		setTitle(mBundle.getString("title") + mBundle.getString("symbol"));
	}
	
	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		hideLoadingView();
	}
	
	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		CommonMapResult commonMapResult =  (CommonMapResult)response.getData();
		
		hideLoadingView();
		// With no result map the fields keep their layout defaults.
		if(commonMapResult.getResult() != null) {
			setValue(commonMapResult.getResult());
		}
	}
	
	private void setValue(Map<String, String> map) {
		if(map != null) {
			// Missing keys fall back to "--", so an absent total shows as "-- 万元". The "info" key,
			// not "action", fills the action view.
			totalprice.setText(MapUtils.getString(map, "totalprice", "--")+" 万元");
			amount.setText(MapUtils.getString(map, "amount", "--")+" 万股");
			price.setText(MapUtils.getString(map, "price", "--")+" 元/股");
			lastdate.setText(MapUtils.getString(map, "lastdate", "--"));
			action.setText(MapUtils.getString(map, "info", "--"));
		}
	}
}
