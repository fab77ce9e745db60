/*
 * Shows records fetched over a date range in an expandable list, and expands every group after
 * each page arrives. initRequest fills the start and end date views with yesterday and today and
 * builds the first-page request. Pull-to-refresh, the query button and load-more then call the
 * inherited sendRequest after setting currentType to 5. The expandable adapter is created from the
 * first non-empty successful page and appended to afterwards. Its page counters drive both the
 * footer and onLoadMore.
 */
package com.sylarix.mobile.sanban.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.activity.XinPiSubActivity;
import com.sylarix.mobile.sanban.adapter.XinPiJiaoYiAdapter;
import com.sylarix.mobile.sanban.model.XinPiJiaoYiGongKaiData;
import com.sylarix.mobile.sanban.request.XinPiJiaoYiGongKaiRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class XinPiJiaoYiFragment extends XinPiSubFragment implements View.OnClickListener{
	
	 /**
	  * Page size for this fragment. Inside this class, LIMIT resolves to this 10, not to the LIMIT
	  * the sibling fragments inherit.
	  */
	 public static final int LIMIT = 10;
	 
	public int layoutResID() {
		return R.layout.fragment_xinpi_jiaoyi;
	}

	@Override
	protected List<Request> initRequest() {
		((XinPiSubActivity)getActivity()).showLoadingView();
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = sFormat.format(new Date());
		// The default window starts one day back, so the first request covers yesterday and today.
		Calendar c=Calendar.getInstance(); 
		c.add(Calendar.DATE,-1);
		defaultStartDate=sFormat.format(c.getTime());
		
		leftDateTV.setText(defaultStartDate);
		rightDateTV.setText(currentDate);
		try {
			// Both ends are epoch seconds. The start is midnight of yesterday. The end is midnight
			// today plus 24*60*60 - 1 = 86399 seconds, which is 23:59:59 today in local time. Two
			// empty strings, page 1 and a page size of 10 complete the request.
			Request mRequest = XinPiJiaoYiGongKaiRequest.getXinPiJiaoYiGongKaiRequest(
					sFormat.parse(defaultStartDate).getTime() / 1000 + "",
			    	(sFormat.parse(currentDate).getTime() / 1000 + 24 * 60 * 60 - 1) + "",
		    		"", "", 1, LIMIT);
			
			List<Request> mRequests = new ArrayList<Request>(1);
			mRequests.add(mRequest);
			return mRequests;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception while parsing dates or building the request leaves the caller with null.
		return null;
	}
	
	
	@Override
	public void initViewsProperty() {
		
		super.initViewsProperty();
		
		bottomDateRel = (RelativeLayout)$(R.id.bottomDateRel);
		
		bottomDateTV = (TextView) $(R.id.bottomDateTV);
		
		queryBtn = (Button) $(R.id.queryBtn);
		queryBtn.setOnClickListener(this);
		bottomDateRel.setOnClickListener(this);
		
		expandableListView=(ExpandableListView)$(R.id.main_expandablelistview);
		// The load-more footer is attached here, before any adapter is set, because on older
		// Android versions a list's footers must be added before setAdapter.
		expandableListView.addFooterView(loadMoreView);
		
		
		topKeywordET = (EditText) $(R.id.topKeywordET);
		securityCodeET = (EditText) $(R.id.securityCodeET);
		
		leftDateTV = (TextView) $(R.id.leftDateTV);
		rightDateTV = (TextView) $(R.id.rightDateTV);
		
		leftDateRel = (RelativeLayout) $(R.id.leftDateRel);
		RightDateRel = (RelativeLayout) $(R.id.RightDateRel);
		
		leftDateRel.setOnClickListener(this);
		RightDateRel.setOnClickListener(this);
	}
	
	@Override
   	public void fragmentOnrefresh() {
		super.fragmentOnrefresh();
		isLoading = true;
		currentType = 5;
		// The bottom date text is copied into bottomDate before sending, so the shared field holds
		// the date currently shown.
		bottomDate = bottomDateTV.getText().toString();
		sendRequest(true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftDateRel:
			dateWhich=1;
			showDatePickerDialog(getActivity(), null, dateSetListener);
			break;
		case R.id.bottomDateRel:
			// dateWhich 3 marks the bottom date row. Values 1 and 2 mark the start and end rows.
			dateWhich=3;
			showDatePickerDialog(getActivity(), null, dateSetListener);
			break;
		case R.id.RightDateRel:
			dateWhich=2;
			showDatePickerDialog(getActivity(), null, dateSetListener);
			break;
		case R.id.queryBtn:
			currentType = 5;
			codeOrShortName = securityCodeET.getEditableText().toString();
			topKeyWords = topKeywordET.getEditableText().toString();
			
			sendRequest(true);
			
			break;
		}
	}
	
	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
	}
	
	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		Object object = response.getData();
		if(object != null){
			XinPiJiaoYiGongKaiData result = (XinPiJiaoYiGongKaiData)object;
			String errno = result.getErrno();
			// errno "0" means success. A null or any other errno falls to the error branch, which
			// shows a toast only if errstr has text.
			if("0".equals(errno)){
				if(!result.isEmpty()){
					// The adapter is built from the first non-empty page's data and set on the
					// list. Later pages are appended to it.
					if(mExpandAdapter == null) {
						mExpandAdapter = new XinPiJiaoYiAdapter(getActivity(), result.getResult().getData());
						expandableListView.setAdapter(mExpandAdapter);
					} else {
						mExpandAdapter.addAll(result.getResult().getData());
					}
					mExpandAdapter.setCurPage(result.getResult().getPage());
					mExpandAdapter.setPageCount(result.getResult().getPageCount());
					
					// The footer is updated only on a non-empty success. Empty or failed responses
					// leave it as it was.
					showFootView(mExpandAdapter.hasMorePage());
					int group = mExpandAdapter.getGroupCount();
					// Every group is expanded after each page so that newly added children are
					// visible without tapping.
					for (int i = 0; i < group; i++) {
						expandableListView.expandGroup(i);
					}
				}
			} else if(! TextUtils.isEmpty(result.getErrstr())){
				Toast.makeText(getActivity().getApplicationContext(), result.getErrstr(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onLoadMore() {
		// mExpandAdapter stays null until the first non-empty page arrives, so it is checked
		// before asking for more pages.
		if(!isLoading && mExpandAdapter != null && mExpandAdapter.hasMorePage()){
			isLoading = true;
			currentType = 5;
			sendRequest(false);
		}
	}
}
