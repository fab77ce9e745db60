/*
 * Shows a titled grid filled from one request and opens XinPiQuanShangDetailActivity for a tapped
 * cell. The title comes from the launching bundle under TITLE_KEY. The loading view is shown
 * during setup and hidden when the request succeeds or fails, and a successful result is appended
 * to the adapter.
 */
package com.sylarix.mobile.sanban.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.ZhuBanQuanShangAdapter;
import com.sylarix.mobile.sanban.model.ZhuBanQuanShangData;
import com.sylarix.mobile.sanban.request.ZhuBanQuanShangRequest;

import java.util.ArrayList;
import java.util.List;

/**主办券商
 *
 */
public class ZhuBanQuanShangActivity extends GXBaseToolbarActivity {

	/**
	 * Key under which the caller must put the screen title; the key string is matched exactly as
	 * written, so callers should use this constant rather than a literal.
	 */
	public static final String TITLE_KEY = "tite";

	private ZhuBanQuanShangAdapter  adapter;
	private GridView gridView;

	private ZhuBanQuanShangData banQuanShangData;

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
		return R.layout.activity_zhubanquanshang;
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		setTitle(mBundle.getString(TITLE_KEY));
		gridView = $(R.id.gridview);
		adapter = new ZhuBanQuanShangAdapter(this, R.layout.zhubanquanshang_item);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Taps do nothing until a response with a non-null result has been stored. The
				// detail screen receives the cell's getCompsname value under "name" and its
				// getNeeqid value under "id".
				if(banQuanShangData!=null && banQuanShangData.getResult()!=null){
					Bundle bundle = new Bundle();
					bundle.putString("name", adapter.getItem(position).getCompsname());
					bundle.putString("id", adapter.getItem(position).getNeeqid());
					Intent intent = new Intent(ZhuBanQuanShangActivity.this,XinPiQuanShangDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
        initLoadingView();
		showLoadingView();
	}

	@Override
	protected List<com.sylarix.mobile.base.http.Request> initRequest() {
		List<com.sylarix.mobile.base.http.Request> list = new ArrayList<>(1);
		list.add(ZhuBanQuanShangRequest.getZhuBanQuanShangRequest());
		return list;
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
		// A null response leaves the grid unchanged, and each success adds its results to whatever
		// the adapter already holds.
		banQuanShangData = (ZhuBanQuanShangData)response.getData();
		if(banQuanShangData!=null && banQuanShangData.getResult() != null){
			adapter.addAll(banQuanShangData.getResult());
		}

	}

}
