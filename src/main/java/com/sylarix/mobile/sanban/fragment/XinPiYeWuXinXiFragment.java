/*
 * Business-info list screen: a security code, a keyword and a date range filter the list, and
 * results are paged into a XinPiGongGaoAdapter. initRequest sets a default range of the last 30
 * days and builds the first "zhouzhi" page request directly. Query, refresh and load-more all set
 * currentType to 2 and go through the base sendRequest, which reads the same date labels. Each
 * successful response appends its rows, updates the paging and shows the footer while more pages
 * remain.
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

public class XinPiYeWuXinXiFragment extends XinPiSubFragment implements View.OnClickListener {

    @Override
    public int layoutResID() {
        return R.layout.fragment_xinpi_yewu;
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
        // The date rows, not the labels themselves, open the date pickers handled in onClick.
        leftDateRel.setOnClickListener(this);
        RightDateRel.setOnClickListener(this);

        // Must exist before any sendRequest call, because the base class clears and pages this
        // adapter for every type except 5.
        adapter = new XinPiGongGaoAdapter(getActivity(),R.layout.xinpi_gonggao_listitem);
        mListView.setAdapter(adapter);

        queryBtn = (Button) $(R.id.queryBtn);
        queryBtn.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row holds the item whose file path, full title and extension are handed to
                // FileUtils to open.
                XinPiSubResult.SubItemClass data = (XinPiSubResult.SubItemClass) adapter.getItem(position);
                FileUtils.openFileOrMoveToNext((GXBaseActivity)getActivity(),data.getFilepath(),data.getTitlefull(),data.getFileext());
            }
        });
    }

    @Override
    protected List<Request> initRequest() {
        ((XinPiSubActivity)getActivity()).showLoadingView();
        List<Request> list = null;
        SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        currentDate = df.format(new Date());
        Calendar cal = Calendar.getInstance();
        // The default range runs from 30 days before today up to today, and both labels show it.
        cal.add(Calendar.DATE, -30);
        defaultStartDate = df.format(cal.getTime());
        leftDateTV.setText(defaultStartDate);
        rightDateTV.setText(currentDate);

        String leftDate = leftDateTV.getText()+ " 00:00:00";
        String rightDate = rightDateTV.getText()+ " 23:59:59";
        try {
            // Same conversion to epoch seconds as in the base sendRequest. The code and keyword
            // fields are still unset here unless set earlier. If parsing fails, null is returned
            // instead of a list.
            Request request = XinPiSubRequsest.getXinPiSubListRequest(codeOrShortName,"zhouzhi",(timeFormat.parse(leftDate).getTime() / 1000) +"",(timeFormat.parse(rightDate).getTime()/1000)+"", topKeyWords,1,LIMIT);
            list = new ArrayList<Request>(1);
            list.add(request);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void fragmentOnrefresh() {
        super.fragmentOnrefresh();
        isLoading = true;
        // currentType is set again each time because the base class's request choice depends on
        // it.
        currentType = 2;
        sendRequest(true);
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        XinPiSubResult subResult = (XinPiSubResult) response.getData();
        // On a result, appends the rows and copies the page and page count from the response.
        // Otherwise the server's error string is shown, when present.
        if (subResult != null && subResult.getResult() != null) {
            adapter.addAll(subResult.getResult().getData());
            adapter.setCurPage(subResult.getResult().getPage());
            adapter.setPageCount(subResult.getResult().getPageCount());
        }else {
            if(subResult != null && !TextUtils.isEmpty(subResult.getErrstr())) {
                Toast.makeText(getActivity().getApplicationContext(), subResult.getErrstr(), Toast.LENGTH_SHORT).show();
            }
        }
        // The footer stays visible while the adapter reports more pages.
        showFootView(adapter.hasMorePage());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.leftDateRel:
                dateWhich = 1;
                showDatePickerDialog(getActivity(), null, dateSetListener);
                break;
            case R.id.RightDateRel:
                dateWhich = 2;
                showDatePickerDialog(getActivity(), null, dateSetListener);
                break;
            case R.id.queryBtn: //查询
                currentType = 2;
                // The filters are read when the query button is pressed, and the refresh clears
                // the old rows and starts again at page 1.
                codeOrShortName = securityCodeET.getEditableText().toString();
                topKeyWords = topKeywordET.getEditableText().toString();
                sendRequest(true);
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // isLoading blocks a second next-page request until the base class's success or failure
        // callback clears it.
        if(!isLoading && adapter.hasMorePage()) {
           isLoading = true;
           currentType = 2;
           sendRequest(false);
        }
    }
}
