/*
 * Shows trading reminders for one chosen day, grouped into titled grids. On startup the date label
 * is set to today and a request is built from it. After that the date picker only changes the
 * label, and the query button sends a new request for whatever date the label shows. Each
 * successful response rebuilds the content container from scratch, with one header and one grid
 * for each result group.
 */
package com.sylarix.mobile.sanban.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.JiaoYiTiXinAdapter;
import com.sylarix.mobile.sanban.model.JiaoYiTiXingData;
import com.sylarix.mobile.sanban.request.JiaoYiTiXingRequest;
import com.sylarix.mobile.sanban.widget.MyGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XinPiJiaoYiTiXingActivity extends GXBaseToolbarActivity implements View.OnClickListener {
	private TextView leftDateTV;
	private RelativeLayout leftDateRel;
	private LinearLayout contentLinear;
	private Button queryBtn;
	/**
	 * Stays null until initLoadingView runs, which is why the show and hide helpers check it.
	 */
	protected View mLoadingView;

	public void hideLoadingView() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
		}
	}

	public void showLoadingView() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}

	public void initLoadingView() {
		mLoadingView = $(R.id.loading_container);
	}

	@Override
	public int layoutResID() {
		return R.layout.activity_jiaoyitixing;
	}

	@Override
	protected List<Request> initRequest() {
		// The yyyy-MM-dd text is later split on '-' and its three parts joined, so the request
		// gets the same date as yyyyMMdd.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		String currentDate = df.format(new Date());
		// Relies on initViewsProperty having already assigned leftDateTV.
		leftDateTV.setText(currentDate);
		String[] dates = currentDate.split("-");
		Request[] mRequests = new Request[] { JiaoYiTiXingRequest.getJiaoYiTiXingRequest(dates[0] + dates[1] + dates[2]) };
		return Arrays.asList(mRequests);
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		setTitle(R.string.xinpi_jiaoyitixing);
		leftDateTV = $(R.id.leftDateTV);
		leftDateRel = $(R.id.leftDateRel);
		contentLinear = $(R.id.contentLinear);
		leftDateRel.setOnClickListener(this);
		queryBtn = $(R.id.queryBtn);
		queryBtn.setOnClickListener(this);
		initLoadingView();
	}

	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		hideLoadingView();
	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		hideLoadingView();
		JiaoYiTiXingData data = (JiaoYiTiXingData) response.getData();
		if (data != null && (data.getResult() != null)) {
			// Clearing first keeps a repeated query from adding new groups below the previous
			// results.
			contentLinear.removeAllViews();
			for (JiaoYiTiXingData.MapItem mapItem : data.getResult()) {
				View headerView = View.inflate(this, R.layout.jiaoyitixing_header, null);
				TextView headerTitleTV = (TextView) headerView.findViewById(R.id.headTitle);
				if (TextUtils.isEmpty(mapItem.getName())) {
					headerTitleTV.setText("--");
				} else {
					headerTitleTV.setText(mapItem.getName());
				}
				View contentView = View.inflate(this, R.layout.jiaoyitixing_gridview, null);
				MyGridView myGridView = (MyGridView) contentView.findViewById(R.id.gridview);
				// A group with null or empty data gets no adapter and no header, but its empty
				// grid is still added to the container.
				if ((mapItem.getData() != null) && (mapItem.getData().size() != 0)) {
					JiaoYiTiXinAdapter jiaoYiTiXinAdapter = new JiaoYiTiXinAdapter(this, R.layout.jiaoyitixing_gridview_item, mapItem.getData());
					// The adapter receives the raw maps through its constructor and the SESNAME
					// values taken from them through addAll.
					jiaoYiTiXinAdapter.addAll(getNameValues(mapItem));
					myGridView.setAdapter(jiaoYiTiXinAdapter);
					contentLinear.addView(headerView);
				}
				contentLinear.addView(contentView);
			}
		}
	}

	private ArrayList<String> getNameValues(JiaoYiTiXingData.MapItem mapItem) {
		ArrayList<String> values = new ArrayList<String>();
		List<Map<String, String>> list = mapItem.getData();
		// Values keep map order, and a map without a SESNAME key adds nothing, so the result can
		// be shorter than the map list.
		for (Map<String, String> map : list) {
			Set<Map.Entry<String, String>> entrySet = map.entrySet();
			for (Map.Entry<String, String> entry : entrySet) {
				if ("SESNAME".equals(entry.getKey())) {
					values.add(entry.getValue());
				}
			}
		}
		return values;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leftDateRel:
			showDatePickerDialog(this, null, dateSetListener);
			break;
		case R.id.queryBtn:
			showLoadingView();
			// Only initRequest and onDateSet write this label, both in yyyy-MM-dd form, so the
			// split yields three parts.
			String leftDateStr = leftDateTV.getText().toString();
			String[] leftDateS = leftDateStr.split("-");
			Request mRequest = JiaoYiTiXingRequest.getJiaoYiTiXingRequest(leftDateS[0] + leftDateS[1] + leftDateS[2]);
			sendRequest(mRequest);
			break;
		}
	}

	/**
	 * start default dateSetListener
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			StringBuffer sb = new StringBuffer();
			// DatePicker months start at zero, hence the +1; addZero then pads, so month index 2
			// becomes 03 and day 5 becomes 05.
			sb.append(year).append("-").append(addZero(monthOfYear + 1)).append("-").append(addZero(dayOfMonth));
			leftDateTV.setText(sb.toString());
		}
	};

	public static void showDatePickerDialog(Context context, Calendar dateCal, DatePickerDialog.OnDateSetListener lis) {
		// A null calendar opens the picker on the current date.
		if (dateCal == null) {
			dateCal = Calendar.getInstance();
		}
		// The context must be an Activity or the cast throws; when that activity sits inside a
		// parent activity, the dialog is attached to the parent instead.
		Activity curActiv = (Activity) context;
		Activity parActiv = curActiv.getParent();
		if (parActiv != null) {
			curActiv = parActiv;
		}
		DatePickerDialog datePickerDialog = new DatePickerDialog(curActiv, lis, dateCal.get(Calendar.YEAR), dateCal.get(Calendar.MONTH),
				dateCal.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	protected String addZero(int t) {
		// Pads to two digits: 7 gives 07 and 12 stays 12.
		return t < 10 ? ("0" + t) : ("" + t);
	}

}
