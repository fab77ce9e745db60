/*
 * Shows a paged list of document entries for the "jianguan" category, filtered by date range,
 * security code or short name and keyword, and opens an entry's file when it is tapped.
 * initRequest fills the date views with a default window of the last 730 days and builds the
 * first-page request. The query button, pull-to-refresh and load-more all call the inherited
 * sendRequest after setting currentType to 3. onRequestSuccess appends each page to the shared
 * adapter and records its page counters, which onLoadMore and the footer read to decide whether
 * another page exists.
 */
package com.sylarix.mobile.sanban.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.activity.XinPiSubActivity;
import com.sylarix.mobile.sanban.adapter.XinPiGongGaoAdapter;
import com.sylarix.mobile.sanban.model.XinPiSubResult;
import com.sylarix.mobile.sanban.request.XinPiSubRequsest;
import com.sylarix.mobile.sanban.utils.FileUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class XinPiJianGuanFragment extends XinPiSubFragment implements View.OnClickListener{
	
	public int layoutResID() {
		return R.layout.fragment_xinpi_jianguan;
	}
	
	@Override
	protected List<Request> initRequest() {
		((XinPiSubActivity)getActivity()).showLoadingView();
		// Today's date in yyyy-MM-dd form. The start date is 730 days before it, computed on a
		// Calendar so month and year boundaries roll over correctly.
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = sFormat.format(new Date());
		
		Calendar c=Calendar.getInstance(); 
		c.add(Calendar.DATE,-730);
		defaultStartDate=sFormat.format(c.getTime());
		
		leftDateTV.setText(defaultStartDate);
		rightDateTV.setText(currentDate);
		
		getDateValues(defaultStartDate, currentDate);
		// A fixed time is appended to each date text so the window covers whole days. sFormat has
		// no time fields and parses only the date prefix, so the start still lands on local
		// midnight. The end is parsed with the full pattern and lands on 23:59:59 today.
		String leftDate = leftDateTV.getText() + " 00:00:00";
		String rightDate = rightDateTV.getText() + " 23:59:59";
		
		try {
			// Times are sent as epoch seconds in strings (milliseconds / 1000), with page 1 and
			// the inherited LIMIT as the page size.
			Request mRequest = XinPiSubRequsest.getXinPiSubListRequest(codeOrShortName, "jianguan",
					sFormat.parse(leftDate).getTime() / 1000 + "",
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(rightDate).getTime() / 1000 + "",
					topKeyWords, 1, LIMIT);

			List<Request> mRequests = new ArrayList<Request>(1);
			mRequests.add(mRequest);
			return mRequests;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached only when a date fails to parse, so the caller gets null instead of a request
		// list.
		return null;
	}
	
	
	@Override
	public void initViewsProperty() {
		
		super.initViewsProperty();
		
		topKeywordET = (EditText) $(R.id.topKeywordET);
		securityCodeET = (EditText) $(R.id.securityCodeET);
		
		leftDateTV = (TextView) $(R.id.leftDateTV);
		rightDateTV = (TextView) $(R.id.rightDateTV);
		
		leftDateRel = (RelativeLayout) $(R.id.leftDateRel);
		RightDateRel = (RelativeLayout) $(R.id.RightDateRel);
		
		leftDateRel.setOnClickListener(this);
		RightDateRel.setOnClickListener(this);
		
		adapter = new XinPiGongGaoAdapter(getActivity(),
				R.layout.xinpi_gonggao_listitem);
		mListView.setAdapter(adapter);
		
		queryBtn = (Button) $(R.id.queryBtn);
		queryBtn.setOnClickListener(this);
		
		// Tapping a row opens the entry's file from its path, full title and extension. A null
		// item is ignored.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				XinPiSubResult.SubItemClass data =(XinPiSubResult.SubItemClass) adapter.getItem(position);
				if (data != null) {
					FileUtils.openFileOrMoveToNext((GXBaseActivity)getActivity(),
							data.getFilepath(), data.getTitlefull(),
							data.getFileext());
				}
			}
			
		});
	}
	
	@Override
	public void fragmentOnrefresh() {
		super.fragmentOnrefresh();
		// isLoading is raised before sending so that onLoadMore does not start a second request
		// while this one runs. currentType 3 is the value this fragment sets before every send.
		isLoading = true;
		currentType = 3;
		sendRequest(true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftDateRel:
			// dateWhich records which row opened the picker (1 for start, 2 for end) before the
			// inherited dateSetListener receives the chosen date.
			dateWhich=1;
			showDatePickerDialog(getActivity(), null, dateSetListener);
			break;
		case R.id.RightDateRel:
			dateWhich=2;
			showDatePickerDialog(getActivity(), null, dateSetListener);
			break;
		case R.id.queryBtn:
			currentType = 3;
			// The typed code and keyword replace the fields that initRequest passes to the
			// request. An empty field gives an empty string.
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
		XinPiSubResult result = (XinPiSubResult) response.getData();
		if(result != null && result.getResult() != null){
			adapter.addAll(result.getResult().getData());
			adapter.setCurPage(result.getResult().getPage());
			adapter.setPageCount(result.getResult().getPageCount());
		} else if(result != null && !TextUtils.isEmpty(result.getErrstr())){
			Toast.makeText(getActivity().getApplicationContext(), result.getErrstr(), Toast.LENGTH_SHORT).show();
		}
		// The footer follows adapter.hasMorePage() whether the response produced data, an error
		// toast, or nothing.
		showFootView(adapter.hasMorePage());
	}
	
	@Override
	public void onLoadMore() {
		// Loads more only when no request is in flight and the adapter's page counters show
		// another page. This path passes false to sendRequest, where refresh and query pass true.
		if(!isLoading && adapter.hasMorePage()){
			isLoading = true;
			currentType = 3;
			sendRequest(false);
		}
	}
}
