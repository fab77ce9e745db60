/*
 * Base fragment for the filtered disclosure lists, shared by subclasses that supply the layout,
 * the adapter and the date and keyword views. sendRequest turns the two date labels into
 * epoch-second bounds and picks the current page. It then builds one of five requests according to
 * currentType and hands it to the inherited request sender. The date picker seeds itself from the
 * label picked by dateWhich and writes the chosen date back to that same label. The request
 * callbacks clear isLoading, stop the host activity's refresh and post a delayed message that
 * hides its loading view.
 */
package com.sylarix.mobile.sanban.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.app.GXMessageID;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.activity.XinPiSubActivity;
import com.sylarix.mobile.sanban.adapter.XinPiGongGaoAdapter;
import com.sylarix.mobile.sanban.adapter.XinPiJiaoYiAdapter;
import com.sylarix.mobile.sanban.request.XinPiGongGaoListRequest;
import com.sylarix.mobile.sanban.request.XinPiJiaoYiGongKaiRequest;
import com.sylarix.mobile.sanban.request.XinPiSubRequsest;
import com.sylarix.mobile.sanban.widget.MyListView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class XinPiSubFragment extends GXBaseRequestFragment {

    protected String title,codeOrShortName;
    /**
     * sendRequest uses mExpandAdapter for type 5 and adapter for every other type; values outside
     * 1 to 5 make it send nothing.
     */
    protected int currentType; //1上市公司公告,2业务信息,3监管信息,4审查反馈,5交易方公开信息
    protected MyListView mListView;
    protected XinPiGongGaoAdapter adapter;
    protected XinPiJiaoYiAdapter mExpandAdapter;
    protected boolean isRefresh;
    /**
     * Page size passed to every request builder in sendRequest.
     */
    public static final int LIMIT = 10;
    /**
     * Must be set before showDatePickerDialog: it picks both the date the dialog starts on and the
     * label dateSetListener writes to.
     */
    protected int dateWhich = 0; //当前正在选择的日期：1开始日期,2结束日期,3底部日期
	protected TextView leftDateTV,rightDateTV,bottomDateTV,linShiGongGaoTV;
    protected EditText topKeywordET,bottomKeywordET,securityCodeET;
    protected String currentDate,defaultStartDate,centreStartDate,centreEndDate,bottomDate;
    protected String topKeyWords,bottomKeyWords;
    /**
     * Despite the names these hold whole seconds since the epoch, as computed in sendRequest.
     */
    protected long centreStartDateDoubleValue,centreEndDateDoubleValue,bottomDateDoubleValue;
    protected RelativeLayout leftDateRel,RightDateRel,bottomDateRel,linShiGongGaoRel;
    protected LinearLayout centreDateLinear,topSecurityLinear;
    protected ExpandableListView expandableListView;
    protected View footView,loadMoreView;
    public boolean isLoading;
    protected Button queryBtn;
    protected int gongGaoValue;
    protected ImageView centreLeftCalendar,centreRightCalendar,bottomLeftCalendar;

    /**
     * Filled by getDateValues from the date labels; months stay 1-based as written in the text.
     */
    private int leftYear,leftMonth,leftDay;
    private int rightYear,rightMonth,rightDay;
    protected PopupWindow pop;
    protected ArrayList<String> values = new ArrayList<String>();

    @Override
    public int layoutResID() {
        // Returns no layout; the subclass shown overrides this with its own layout id.
        return 0;
    }

    @Override
    public void initViewsProperty() {
        mListView = (MyListView) $(R.id.mListView);
        // The whole inflated layout becomes the list footer, while footView is only its inner
        // container, which showFootView hides or shows.
        loadMoreView = View.inflate(getActivity(), R.layout.base_loading_more_layout, null);
        footView = loadMoreView.findViewById(R.id.loading_more_container);
        mListView.addFooterView(loadMoreView);

    }

    /**
     * Empty hook; the subclass shown overrides it to reload from page 1.
     */
    public void fragmentOnrefresh() {

    }

    /**
     *
     * @param isRefresh 标记是否为下拉刷新、否则是加载更多
     */
    public void sendRequest(boolean isRefresh) {
        // A refresh always asks for page 1. Loading more asks for the adapter's current page plus
        // one, so with page 2 loaded it requests page 3. For type 5 with no expandable adapter
        // yet, it stays at page 1.
        int currentPage = 1;
        if(isRefresh) {
            if(currentType != 5) {
                // Resetting page and page count to 0 lets the next response set the paging again
                // from scratch.
                adapter.clear();
                adapter.setCurPage(0);
                adapter.setPageCount(0);
            }else {
                if(mExpandAdapter != null){
                    mExpandAdapter.clear();
                    // Dropping the expandable adapter means a later load-more also starts at page
                    // 1 until a new adapter exists.
                    mExpandAdapter = null;
                }
            }
        }else {
            if(currentType != 5) {
                currentPage = adapter.getCurPage() + 1;
            }else {
                if(mExpandAdapter != null) {
                    currentPage = mExpandAdapter.getCurPage() + 1;
                }
            }
        }

        // String leftDate, String rightDate -->时间类型如 ：2014-07-08 00:00:00
        Request request = null;
        SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//yyyy-MM-dd HH:mm:ss

        // The labels hold yyyy-MM-dd; the start gets midnight and the end the last second, so a
        // label of 2014-07-08 covers that whole day.
        String leftDate = leftDateTV.getText()+ " 00:00:00";
        String rightDate = rightDateTV.getText()+ " 23:59:59";
        try{
            // Parsed in the device's default time zone, and millis divided by 1000 give seconds.
            // If parsing fails, the fields keep whatever values they held before.
            centreStartDateDoubleValue = df.parse(leftDate).getTime() / 1000;
            centreEndDateDoubleValue = df.parse(rightDate).getTime()/1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Types 2, 3 and 4 share one builder and differ only in the category string. Type 4 sends
        // an empty code and bottomKeyWords instead of topKeyWords. Only type 1 sends gongGaoValue.
        switch (currentType){
            case 1: //上市公司公告
                request = XinPiGongGaoListRequest.getXinPiGongGaoListRequest(codeOrShortName,gongGaoValue,String.valueOf(centreStartDateDoubleValue),String.valueOf(centreEndDateDoubleValue),currentPage,LIMIT);
                sendRequest(request);
                break;
            case 2: //周知
                request = XinPiSubRequsest.getXinPiSubListRequest(codeOrShortName,"zhouzhi",String.valueOf(centreStartDateDoubleValue),String.valueOf(centreEndDateDoubleValue), topKeyWords,currentPage,LIMIT);
                sendRequest(request);
                break;
            case 3: //监管
                request = XinPiSubRequsest.getXinPiSubListRequest(codeOrShortName,"jianguan",String.valueOf(centreStartDateDoubleValue),String.valueOf(centreEndDateDoubleValue), topKeyWords,currentPage,LIMIT);
                sendRequest(request);
                break;
            case 4: //审查反馈
                request = XinPiSubRequsest.getXinPiSubListRequest("","shencha",String.valueOf(centreStartDateDoubleValue),String.valueOf(centreEndDateDoubleValue), bottomKeyWords,currentPage,LIMIT);
                sendRequest(request);
                break;
            case 5: //交易方公开信息
                request = XinPiJiaoYiGongKaiRequest.getXinPiJiaoYiGongKaiRequest(String.valueOf(centreStartDateDoubleValue),String.valueOf(centreEndDateDoubleValue),codeOrShortName,topKeyWords,currentPage,LIMIT);
                sendRequest(request);
                break;
        }
    }

    /**
     * Returns a Calendar set to a yyyy-MM-dd string, or null when the string is empty or does not
     * parse.
     */
    private Calendar parseDateStr(String dateStr) {
        if (TextUtils.isEmpty(dateStr))
            return null;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate = null;
        Calendar calendar=null;
        try {
            startDate = df.parse(dateStr);
            calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 显示日期选择框
     *
     * @param cal
     * @param dateSetListener
     */
    public void showDatePickerDialog(Context context, Calendar cal,
                                     DatePickerDialog.OnDateSetListener dateSetListener) {
        // With no calendar given, the fallback branch opens on today.
        if (cal == null) {
            cal = Calendar.getInstance();
        }
        DatePickerDialog dialog = null;
        // The context must be an Activity; when it is hosted inside a parent activity, the dialog
        // is attached to that parent instead.
        Activity activity = (Activity) context;
        Activity parent = activity.getParent();
        if (parent != null) {
            activity = parent;
        }
        // Both labels are re-read every time, whatever dateWhich is, so each must be empty or hold
        // yyyy-MM-dd text.
        getDateValues(String.valueOf(leftDateTV.getText()),String.valueOf(rightDateTV.getText()));
        if(dateWhich == 1){
            dialog = new DatePickerDialog(activity, dateSetListener,
                    leftYear, leftMonth - 1, leftDay);
        }else if(dateWhich == 2){
            dialog = new DatePickerDialog(activity, dateSetListener,
                    rightYear, rightMonth - 1, rightDay);
        }else{
            dialog = new DatePickerDialog(activity, dateSetListener,
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        }
        dialog.show();
    }

    // 弥补个位数日期为两位格式的方法 如02月,03月
    protected String addZero(int val) {
        if (val < 10)
            return "0" + val;
        return val + "";
    }
    /**
     * Adds 1 to the 0-based month and pads, so year 2014, month 6, day 8 becomes "2014-07-08". A
     * dateWhich of 0 or any other unmatched value changes nothing. sendRequest reads the labels,
     * not the string fields set here.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            StringBuffer sb = new StringBuffer();
            sb.append(year).append("-")
                    .append(addZero(monthOfYear + 1)).append("-")
                    .append(addZero(dayOfMonth));
            switch (dateWhich) {
                case 1:
                    leftDateTV.setText(sb.toString());
                    centreStartDate = sb.toString();
                    break;
                case 2:
                    rightDateTV.setText(sb.toString());
                    centreEndDate = sb.toString();
                    break;
                case 3:
                    bottomDateTV.setText(sb.toString());
                    bottomDate = sb.toString();
                    break;

            }
        }
    };
    
    
    /**
     * footView exists only after initViewsProperty has run.
     */
    protected void showFootView(boolean isShow) {
    	footView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean handleMessage(Message message){
        // Success and failure both just hide the loading view. The host activity must be an
        // XinPiSubActivity, or the cast throws.
        switch (message.what){
            case GXMessageID.HIDE_LOADING_VIEW_SUCCESS:
                ((XinPiSubActivity)getActivity()).hideLoadingView();
                return true;
            case GXMessageID.HIDE_LOADING_VIEW_FAILURE:
                ((XinPiSubActivity)getActivity()).hideLoadingView();
                return true;
        }
        return super.handleMessage(message);
    }

	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		 // Posts the delayed message that handleMessage answers. Clearing isLoading lets the next
		 // load-more go through.
		 mHandler.sendEmptyMessageDelayed(GXMessageID.HIDE_LOADING_VIEW_FAILURE, HIDE_LOADING_VIEW_DELAY);
         ((XinPiSubActivity)getActivity()).stopScrollViewRefresh();
		 isLoading = false;
	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
        mHandler.sendEmptyMessageDelayed(GXMessageID.HIDE_LOADING_VIEW_SUCCESS, HIDE_LOADING_VIEW_DELAY);
        ((XinPiSubActivity)getActivity()).stopScrollViewRefresh();
		isLoading = false;
    }

    /**
     * Sums the measured height of each row, measured with unspecified size, then adds one divider
     * between each pair of rows. Three 100-pixel rows with 2-pixel dividers give 304. The list
     * must already have layout params.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        if(listView == null)
            return;
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null ) {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight
                    + (listView.getDividerHeight() * (adapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }


    /**
     * Empty hook; subclasses start the next-page load here.
     */
    public void onLoadMore() {

    }

    /**
     * Splits each yyyy-MM-dd text on "-", so "2014-07-08" gives 2014, 7, 8. An empty text leaves
     * the previous values. Text with fewer than three parts, or with non-numeric parts, throws.
     */
    public void getDateValues(String leftDate, String rightDate) {

        if (!TextUtils.isEmpty(leftDate)) {
            String[] arrs = leftDate.split("-");
            this.leftYear = Integer.valueOf(arrs[0]);
            this.leftMonth = Integer.valueOf(arrs[1]);
            this.leftDay = Integer.valueOf(arrs[2]);
        }
        if (!TextUtils.isEmpty(rightDate)) {
            String[] arrs = rightDate.split("-");
            this.rightYear = Integer.valueOf(arrs[0]);
            this.rightMonth = Integer.valueOf(arrs[1]);
            this.rightDay = Integer.valueOf(arrs[2]);
        }

    }
}
