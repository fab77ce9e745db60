/*
 * Shows the stocks handled by one market maker, taken from the "name" and "code" bundle extras, as
 * a paged list of 15 rows plus two summary counts. initRequest loads page 1 and the counts
 * together, and pull-to-refresh reloads page 1. Scrolling to the end asks for the next page.
 * onRequestSuccess dispatches by request ID: list pages are appended, or replace the list while a
 * refresh is running, and the paging state kept in the adapter decides whether the loading footer
 * shows. The isLoading flag is shared by the scroll listener and both response handlers.
 */
package com.sylarix.mobile.sanban.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.ZuoShiShangStockAdapter;
import com.sylarix.mobile.sanban.model.CommonMapResult;
import com.sylarix.mobile.sanban.model.CommonPageMapResult;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.request.ZuoShiShangStockNumRequest;
import com.sylarix.mobile.sanban.request.ZuoShiShangStockRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Arrays;
import java.util.List;

/**
 * 做市商股票列表和汇总信息
 *
 */
public class ZuoShiShangStockActivity extends GXBaseListActivity {

	private ZuoShiShangStockAdapter adapter;
	private TextView shuLiangTV;
	private TextView zhuanRangTV;
	private String name;// intent参数
	private String code;
	
	/**
	 * Set when the scroll listener sends a next-page request and cleared by a success or failure
	 * for that request ID, so the listener sends no second page request while one is pending.
	 */
	private boolean isLoading;//是否正在加载更多
	private View footView;
	
	
	@Override
    public int layoutResID() {
        return R.layout.activity_zuoshishang_stock;
    }
	
	@Override
	protected void initToolbar() {
		super.initToolbar();
		
		// Read here because initToolbar runs before the requests are built; initRequest, onRefresh
		// and the scroll listener all rely on these two fields.
		name = mBundle.getString("name");
		code = mBundle.getString("code");
		if(!TextUtils.isEmpty(name)){
			setTitle("做市商详情-" + name);
		}
	}
	
	private void showFootView(boolean isShow) {
        footView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
	
	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		
		// The footer is added before setAdapter and starts visible; showFootView hides it once a
		// response reports no further page.
		View v = View.inflate(this, R.layout.base_loading_more_layout, null);
		footView = v.findViewById(R.id.loading_more_container);
		
		adapter = new ZuoShiShangStockAdapter(this, R.layout.zuoshishang_stock_list_item);
		mListView.addFooterView(v);
		mListView.setAdapter(adapter);
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
            private boolean mLastItemVisible = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible) {
                	if(adapter.hasMorePage() && !isLoading){
                		isLoading = true;
                		sendRequest(ZuoShiShangStockRequest.getZuoShiShangStockRequest(name, code, adapter.getCurPage()+1, 15));
                	}
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            	// The footer counts as an item here. For example, with 15 rows plus the footer,
            	// totalItemCount is 16; firstVisibleItem 8 with 7 visible gives 15 >= 15, so the
            	// end counts as reached.
            	mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            }
        }));
		
		shuLiangTV = (TextView)$(R.id.shuLiangTV);
		zhuanRangTV = (TextView)$(R.id.zhuanRangTV);
	}
	
	
	@Override
	public void onListItemClick(int position) {
		super.onListItemClick(position);
		if(adapter != null && adapter.getItem(position) != null){
			// The local name and code shadow the activity fields; the code passed on gets the
			// ".oc" suffix, and navigation happens only when both values are non-empty.
			String code = adapter.getItem(position).get("scode");
			String name = adapter.getItem(position).get("sname");
			if(!(TextUtils.isEmpty(name) || TextUtils.isEmpty(code))){
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("code", code + "." + "oc");
				startActivity(GeGuXiangQingActivity.class, bundle);
			}
		}
	}
	
	@Override
	protected List<Request> initRequest() {
		List<Request> requests = null;
		// Requests are built when at least one of name and code is non-empty; otherwise null is
		// returned.
		if(!(TextUtils.isEmpty(name) && TextUtils.isEmpty(code))){
			Request mRequest = ZuoShiShangStockRequest.getZuoShiShangStockRequest(name, code, 1, 15);
			Request mRequest2 = ZuoShiShangStockNumRequest.getZuoShiShangStockNumRequest(name, code);
			requests = Arrays.asList(mRequest,mRequest2);
		}
		return requests;
	}
	
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		if(!(TextUtils.isEmpty(name) && TextUtils.isEmpty(code))){
			sendRequest(ZuoShiShangStockRequest.getZuoShiShangStockRequest(name, code, 1, 15));
		}
	}
	
	@Override
    public void onRequestFailure(final int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        if (requestID == RequestID.ZUOSHISHANGSTOCK) {
            isLoading = false;
        }
        Toast.makeText(getApplicationContext(), "网络请求异常", Toast.LENGTH_SHORT).show();
    }

	@SuppressWarnings("unchecked")
	@Override
    public void onRequestSuccess(final int requestID, Response response) {
        super.onRequestSuccess(requestID, response);

        Object data = response.getData();
        switch (requestID) {
	        case RequestID.ZUOSHISHANGSTOCK:// 做市商股票列表
	        	CommonPageMapResult result = (CommonPageMapResult) data;
	        	isLoading = false;
	        	
	        	if (null != result) {
	        		if (result.isSuccess()) {
	        			if (!result.isResultEmpty()) {
	        				// A refresh reloads page 1, so the old rows are cleared before adding;
	        				// without a refresh the new page is appended after the existing rows.
	        				if(mPullRefreshListView.isRefreshing()){
	        					stopRefresh();
	        					if(adapter.getItems() != null){
	        						adapter.getItems().clear();
	        					}
	        				}
	        				adapter.addAll(result.getResult().getData());
	        				// The page numbers arrive as strings; a non-numeric value makes
	        				// Integer.valueOf throw.
	        				adapter.setCurPage(Integer.valueOf(result.getResult().getPage()));
	                        adapter.setPageCount(Integer.valueOf(result.getResult().getPageCount()));
	                        showFootView(adapter.hasMorePage());
	        			} else {// 数据为空
	        				if(mPullRefreshListView.isRefreshing()){
	        					stopRefresh();
	        				}
	        				Toast.makeText(getApplicationContext(), "数据为空", Toast.LENGTH_SHORT).show();
	        			}
	        		} else {// 请求有结果，但是返回错误
	        			if(mPullRefreshListView.isRefreshing()){
	    					stopRefresh();
	    				}
	        			if(!TextUtils.isEmpty(result.getErrstr())){
	        				Toast.makeText(getApplicationContext(), result.getErrstr(), Toast.LENGTH_SHORT).show();
	        			}
	        			
	        		}
	        	} else {// 数据为空
	        		if(mPullRefreshListView.isRefreshing()){
    					stopRefresh();
    				}
	        		Toast.makeText(getApplicationContext(), "数据为空", Toast.LENGTH_SHORT).show();
	        	}
	        	break;
	        // On failure or an empty result the two count views keep their previous text and no
	        // toast is shown.
	        case RequestID.ZUOSHISHANGSTOCKNUM:// 做市商股票数量
	        	CommonMapResult numResult = (CommonMapResult) data;
	        	if (null != numResult && numResult.isSuccess()) {
	        		if (!numResult.isResultEmpty()) {
	        			shuLiangTV.setText(MapUtils.getString(numResult.getResult(), "allnum"));
	        			zhuanRangTV.setText(MapUtils.getString(numResult.getResult(), "firstnum"));
	        		}
	        	}
	        	break;
        }
    }
}
