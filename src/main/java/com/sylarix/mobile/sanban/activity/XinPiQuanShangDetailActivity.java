/*
 * Shows one broker's profile and its department list as two switchable panes. initRequest reads
 * id, name and code from the bundle and issues a detail request and a department request together.
 * onRequestSuccess tells the replies apart by request ID and fills the matching pane. The two tab
 * labels switch which list is visible and which label is selected.
 */
package com.sylarix.mobile.sanban.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.QuanShangBuMenAdapter;
import com.sylarix.mobile.sanban.adapter.QuanShangDetailAdapter;
import com.sylarix.mobile.sanban.model.CommonMapResult;
import com.sylarix.mobile.sanban.model.QuanShangBuMenData;
import com.sylarix.mobile.sanban.request.QuanShangBuMenSheZhiRequest;
import com.sylarix.mobile.sanban.request.QuanShangDetailRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.widget.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class XinPiQuanShangDetailActivity extends GXBaseToolbarActivity implements View.OnClickListener {
	private ListView quanShangDetailLv;
	private StickyListHeadersListView stickyListview;
	private QuanShangDetailAdapter detailAdapter;
	private QuanShangBuMenAdapter buMenAdapter;
	private TextView quanShangTV;
	private TextView buMengTV;
	/**
	 * Filled from mBundle in initRequest and passed unchanged to both requests.
	 */
	private String id;
	private String name;
	private String code;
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
	protected List<Request> initRequest() {
		id = mBundle.getString("id");
		name = mBundle.getString("name");
		code = mBundle.getString("code");
		// An empty or missing name leaves the default title in place.
		if (!TextUtils.isEmpty(name)) {
			setTitle(name);
		}
		Request[] mRequests = new Request[] { QuanShangDetailRequest.getQuanShangDetailRequest(name, id, code),QuanShangBuMenSheZhiRequest.getQuanShangBuMenSheZhiRequest(name, id, code)};
		return Arrays.asList(mRequests);
	}

	@Override
	public int layoutResID() {
		return R.layout.activity_quanshang_detail;
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		quanShangTV = $(R.id.quanShangTV);
		buMengTV = $(R.id.buMengTV);
		quanShangTV.setSelected(false);
		buMengTV.setSelected(true);
		quanShangTV.setOnClickListener(this);
		buMengTV.setOnClickListener(this);
		buMengTV.setTextColor(getResources().getColorStateList(R.color.quanshang_color));
		quanShangTV.setTextColor(getResources().getColorStateList(R.color.quanshang_color));
		quanShangDetailLv = $(R.id.quanShangDetailLv);
		detailAdapter = new QuanShangDetailAdapter(this, R.layout.quanshangdetail_item);
		quanShangDetailLv.setAdapter(detailAdapter);
		stickyListview = $(R.id.stickyListview);
		initLoadingView();
		// Shown here and hidden by the first success or failure callback, so with two requests in
		// flight it disappears when either one returns.
		showLoadingView();
	}

	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		hideLoadingView();
	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		hideLoadingView();
		super.onRequestSuccess(requestID, response);
		switch (requestID) {
		case RequestID.QUANSHANGDETAIL:// 券商详情
			CommonMapResult commonMapResult = (CommonMapResult) response.getData();
			if (commonMapResult != null && !commonMapResult.isResultEmpty()) {
				// getData turns the result map into a fixed list of seven values for the detail
				// pane.
				detailAdapter.addAll(getData(commonMapResult.getResult()));
			}
			break;
		case RequestID.BUMENSHEZHI:// 券商部门设置
			QuanShangBuMenData buMenData = (QuanShangBuMenData) response.getData();
			if (buMenData != null && buMenData.getResult() != null) {
				ArrayList<QuanShangBuMenData.BuMenItem> list = new ArrayList<QuanShangBuMenData.BuMenItem>();
				// Economy entries come first and recommend entries follow them in the combined
				// list; a missing or empty group is skipped.
				if((buMenData.getResult().get("economy") != null) && !buMenData.getResult().get("economy").isEmpty()){
					list.addAll(buMenData.getResult().get("economy"));
				}
				if((buMenData.getResult().get("recommend") != null) && !buMenData.getResult().get("recommend").isEmpty()){
					list.addAll(buMenData.getResult().get("recommend"));
				}
				// If both groups are missing or empty, no adapter is set and the sticky list stays
				// empty.
				if(!list.isEmpty()){
					buMenAdapter = new QuanShangBuMenAdapter(this, list);
					stickyListview.setAdapter(buMenAdapter);
				}
			}
			break;
		default:
			break;
		}
	}

	private ArrayList<String> getData(Map<String, String> map) {
		// map.size() is only the initial capacity. The list always gets exactly seven entries in
		// this key order, with null for any key the map lacks.
		ArrayList<String> list = new ArrayList<String>(map.size());
		list.add(map.get("compname"));
		list.add(map.get("founddate"));
		list.add(map.get("regaddr"));
		list.add(map.get("manager"));
		list.add(map.get("yewubu"));
		list.add(map.get("cats"));
		list.add(map.get("compintro"));
		return list;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.quanShangTV:
			// Choosing a tab deselects the other and shows only its pane: quanShangTV shows the
			// detail list and buMengTV shows the department list.
			quanShangTV.setSelected(true);
			buMengTV.setSelected(false);
			quanShangDetailLv.setVisibility(View.VISIBLE);
			stickyListview.setVisibility(View.GONE);
			break;
		case R.id.buMengTV:
			quanShangTV.setSelected(false);
			buMengTV.setSelected(true);
			quanShangDetailLv.setVisibility(View.GONE);
			stickyListview.setVisibility(View.VISIBLE);
			break;
		}
	}
}
