/*
 * Shows the layering standards as a fixed list that is filled once by XsbFcRequest.getFCBZ, the
 * only request sent on start. Pull-to-refresh is turned off. A successful CommonListResult hands
 * its maps to a small adapter that fills a title, subtitle and content for each row.
 */
package com.sylarix.mobile.sanban.activity;

import android.content.Context;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.CommonListResult;
import com.sylarix.mobile.sanban.request.XsbFcRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 分层标准
 */
public class XsbFcbzActivity extends GXBaseListActivity {
    
    
    private FcbzAdapter mAdapter;

    @Override
    public int titleResId() {
        return R.string.ac_title_xsb_fcbz;
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_xsb_fcbz;
    }
    
    @Override
    public void initPullRefreshListView() {
        super.initPullRefreshListView();
        // Turned off, so the initial request is the only way rows get filled.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        
        mAdapter = new FcbzAdapter(this);
        setListAdapter(mAdapter);
    }
    
    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(XsbFcRequest.getFCBZ());
    }
    
    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        Object obj = response.getData();
        // A null or other kind of payload is ignored and the list stays as it is.
        if (obj == null || !(obj instanceof CommonListResult)) {
            return;
        }
        CommonListResult fcbz = (CommonListResult) obj;
        if (fcbz.isEmpty()) {
            return;
        }
        // Appends without clearing, so each successful response adds its rows after any existing
        // ones.
        mAdapter.addAll(fcbz.getResult());
    }
    
    /**
     * Binds each row from one map; a missing key shows the empty default passed to
     * MapUtils.getString.
     */
    private static class FcbzAdapter extends GXSimpleAdapter<Map<String, String>> {

        public FcbzAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemResource(int viewType) {
            return R.layout.xsb_fcbz_list_item;
        }

        @Override
        public void bindViewHolder(GXSimpleViewHolder holder, int position, Map<String, String> item) {
            TextView title = holder.findById(R.id.fcbz_title);
            title.setText(MapUtils.getString(item, "title", ""));

            TextView subtitle = holder.findById(R.id.fcbz_subtitle);
            subtitle.setText(MapUtils.getString(item, "subtitle", ""));

            TextView content = holder.findById(R.id.fcbz_content);
            content.setText(MapUtils.getString(item, "content", ""));
        }
    }
    
}
