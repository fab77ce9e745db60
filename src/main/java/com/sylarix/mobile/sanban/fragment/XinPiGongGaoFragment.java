/*
 * Lists announcements for a security code or short name over a date range, with a pop-up list for
 * choosing the announcement type. Buttons, text views, query state and the paging adapter are held
 * in XinPiSubFragment. This subclass binds them to its own layout and loads a default range of
 * three days ago through today. It then sends new queries from the query button, pull-to-refresh
 * and load-more. The date pickers and the pop-up store their choices in shared fields
 * (centreStartDate, centreEndDate, gongGaoValue) for later requests to read.
 */
package com.sylarix.mobile.sanban.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.activity.XinPiSubActivity;
import com.sylarix.mobile.sanban.adapter.XinPiGongGaoAdapter;
import com.sylarix.mobile.sanban.model.XinPiGongGaoResult;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.request.XinPiGongGaoListRequest;
import com.sylarix.mobile.sanban.utils.FileUtils;
import com.sylarix.mobile.sanban.widget.MyListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class XinPiGongGaoFragment extends XinPiSubFragment implements View.OnClickListener {

	private PopupWindow pop;
	/**
	 * Labels from the announcement-type string array; a row's position in the pop-up is also its
	 * index here and the value kept in gongGaoValue.
	 */
	private ArrayList<String> values=new ArrayList<>();
	
	@Override
	public int layoutResID() {
		return R.layout.fragment_xinpi_gonggao;
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		queryBtn=(Button) $(R.id.queryBtn);
		securityCodeET=(EditText) $(R.id.securityCodeET);
		linShiGongGaoTV=(TextView) $(R.id.linShiGongGaoTV);
		leftDateTV=(TextView) $(R.id.leftDateTV);
		rightDateTV=(TextView) $(R.id.rightDateTV);
		linShiGongGaoRel=(RelativeLayout) $(R.id.linShiGongGaoRel);
		leftDateRel=(RelativeLayout) $(R.id.leftDateRel);
		RightDateRel=(RelativeLayout) $(R.id.RightDateRel);
		mListView=(MyListView) $(R.id.mListView);
		adapter=new XinPiGongGaoAdapter(getActivity(), R.layout.xinpi_gonggao_listitem);
		mListView.setAdapter(adapter);
		// The list is given its height from its rows, for a list laid out inside other scrolling
		// content.
		setListViewHeightBasedOnChildren(mListView);
		
		queryBtn.setOnClickListener(this);
		linShiGongGaoRel.setOnClickListener(this);
		leftDateRel.setOnClickListener(this);
		RightDateRel.setOnClickListener(this);
		
		values.addAll(Arrays.asList(getResources().getStringArray(R.array.xinpi_gonggao_array)));
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				XinPiGongGaoResult.StdClass item=(XinPiGongGaoResult.StdClass) adapter.getItem(position);
				// Tapping an announcement hands its file link, title and extension to
				// FileUtils.openFileOrMoveToNext.
				FileUtils.openFileOrMoveToNext((GXBaseActivity)getActivity(), item.getFILELINK(), item.getANNTITLE(), item.getFILEEXTNAME());
			}
		});
	}

	@Override
	protected List<Request> initRequest() {
		((XinPiSubActivity)getActivity()).showLoadingView();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// Both dates are formatted as yyyy-MM-dd strings, shown in the two date fields, and parsed
		// again below to get timestamps.
		currentDate = df.format(new Date());
		Calendar cal = Calendar.getInstance();   
        cal.add(Calendar.DATE, -3);
        defaultStartDate = df.format(cal.getTime());
        leftDateTV.setText(defaultStartDate);
        rightDateTV.setText(currentDate);
        Request request=null;
        List<Request> reQuests=null;
		try {
			// Reparsing a date-only string gives midnight of that day, and dividing by 1000 turns
			// it into seconds. The end bound adds 86399 seconds, so if today's midnight is T, the
			// range ends at T+86399, the last second of today. The first request has an empty
			// code, type 0, page 1 and page size LIMIT.
			request = XinPiGongGaoListRequest.getXinPiGongGaoListRequest("", 0, new StringBuilder(String.valueOf(df.parse(defaultStartDate).getTime()/1000)).toString(), new StringBuilder(String.valueOf(df.parse(currentDate).getTime()/1000 + 24 * 60 * 60 - 1)).toString(), 1, LIMIT);
		    reQuests = new ArrayList<Request>(1);
		    reQuests.add(request);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return reQuests;
	}
	
	@Override
	public void fragmentOnrefresh(){
		super.fragmentOnrefresh();
		// Refresh and load-more both reset currentType to 1; refresh passes true to sendRequest,
		// while load-more passes false.
		isLoading=true;
		currentType=1;
		sendRequest(true);
	}
	
	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
	}

	@Override
	public void onLoadMore() {
		// Load-more is skipped while a request is pending or when the adapter reports no further
		// page.
		if (!isLoading && adapter.hasMorePage()) {
			isLoading = true;
			currentType=1;
			sendRequest(false);
		}
	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		switch (requestID) {
		case RequestID.XINPIGONGGAO_LIST:
			XinPiGongGaoResult result=(XinPiGongGaoResult) response.getData();
			if (result != null && result.getResult() != null ) {
				// Rows are appended first, then the page counters are updated from the same reply.
				adapter.addAll(result.getResult().getData());
				adapter.setCurPage(result.getResult().getPage());
				adapter.setPageCount(result.getResult().getPageCount());
			}else if(result != null && !TextUtils.isEmpty(result.getErrstr())){
				// When the reply has no result but has an error text, that text is shown as a
				// short toast.
				Toast.makeText(getActivity().getApplicationContext(),result.getErrstr(), Toast.LENGTH_SHORT).show();
				showFootView(adapter.hasMorePage());
			}
			showFootView(adapter.hasMorePage());
			break;
		default:
			break;
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.queryBtn:		//点击查询按钮进行查询
			currentType=1;
			// The search text is read only when the query button is pressed; editing the field
			// alone sends nothing.
			codeOrShortName=securityCodeET.getEditableText().toString();
			sendRequest(true);
			break;
		case R.id.linShiGongGaoRel:		//点击临时公告加载二级菜单
			initPopupWindow();
			break;
		case  R.id.leftDateRel:			//点击选择左边日期
			// dateWhich tells the shared dateSetListener which field to fill: 1 is the start date,
			// 2 the end date.
			dateWhich=1;
			showDatePickerDialog(getActivity(), null, dateSetListener);
			break;
		case R.id.RightDateRel:			//点击选择右边日期
			dateWhich=2;
			showDatePickerDialog(getActivity(), null, dateSetListener);
			break;
		default:
			break;
		}

	}
	
	public void initPopupWindow(){
		// The pop-up and its list are built on the first call only; later calls reuse them and
		// just show them again.
		if (pop == null) {
			View view = View.inflate(getActivity(),
					R.layout.xinpi_gonggao_pop, null);
			ListView listView=(ListView) view.findViewById(R.id.gonggao_LV);
			PopAdapter adapter=new PopAdapter(getActivity(), R.layout.xinpi_gonggao_item);
			listView.setAdapter(adapter);
			adapter.addAll(values);
			pop = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.setAnimationStyle(R.style.xinpi_PopupAnimation);
			pop.update();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only the chosen index is stored here; no request is sent until the query
					// button is pressed.
					gongGaoValue=position;
					pop.dismiss();
					linShiGongGaoTV.setText(values.get(position));
				}
			});
		}
		pop.setFocusable(true);// 取得焦点 点击屏幕其他地方
		pop.setOutsideTouchable(true);
		// 注意 要是点击外部空白处弹框消息 那么必须给弹框设置一个背景色 不然是不起作用的
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 弹框显示时背景变暗
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		// Dims the activity window to 40% while the pop-up is open; the dismiss listener sets it
		// back to full opacity.
		lp.alpha = 0.4f;
		getActivity().getWindow().setAttributes(lp);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow()
						.getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
		// The pop-up is centred over the activity's xinpiSubLayout view.
		pop.showAtLocation((View) getActivity().findViewById(R.id.xinpiSubLayout),
				Gravity.CENTER, 0, 0);
	}
	/**
	 * 公告类型弹框列表的适配器
	 *
	 */
	class PopAdapter extends GXBaseAdapter<String>{

		public PopAdapter(Context context, int resource) {
			super(context, resource);
		}
 
		@Override
		public void bindItemView(int position, View itemView, String item) {
			// The row's TextView is cached in a holder on the view's tag, so a recycled row skips
			// the lookup.
			ViewHolder viewHolder=(ViewHolder) itemView.getTag();
			if (viewHolder==null) {
				viewHolder=new ViewHolder();
				viewHolder.itemValue=(TextView) itemView.findViewById(R.id.itemValue);
				itemView.setTag(viewHolder);
			}
			viewHolder.itemValue.setText(item);
		}
		class ViewHolder{
			TextView itemValue;
		}
	}
	
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		// 在TextView上显示日期
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) { 
			StringBuffer sb = new StringBuffer();
			// DatePicker months start at zero, hence the +1: picking the third month gives
			// monthOfYear 2, which is written as 3 before addZero is applied.
			sb.append(year).append("-").append(addZero(monthOfYear + 1)).append("-").append(addZero(dayOfMonth));
			String value = sb.toString();
			switch (dateWhich) {
			case 1:
				leftDateTV.setText(value);
				// The picked dates go into centreStartDate and centreEndDate and leave
				// defaultStartDate and currentDate as they were.
				centreStartDate= value;
				break;

			case 2:
				rightDateTV.setText(value);
				centreEndDate = value;
				break;
			default:
				break;
			}
		}
	};
}
