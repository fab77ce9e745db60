/*
 * Shows the news items of one topic in an expandable list, with an image and summary header above
 * them. The topic id from the bundle drives the single request. Each successful response updates
 * the header and replaces the adapter with a new one built from the returned groups. Child clicks
 * go to NewsUtil, which opens the page for the item's type. The share menu item is handled here
 * only when the bundle carried both a title and a share URL. It opens a popup that is created once
 * and reused, and the result from a share platform is passed on to the Umeng share API in
 * onActivityResult.
 */
package com.sylarix.mobile.sanban.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.mobile.base.app.GXBaseExpandableListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.SpecialNewsAdapter;
import com.sylarix.mobile.sanban.model.NewsDetailResult;
import com.sylarix.mobile.sanban.model.SpecialNewsList;
import com.sylarix.mobile.sanban.request.NewsRequest;
import com.sylarix.mobile.sanban.utils.NewsUtil;
import com.sylarix.mobile.sanban.utils.UmengShareUtils;
import com.sylarix.mobile.sanban.widget.SharePopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Arrays;
import java.util.List;

public class SpecialNewsListActivity extends GXBaseExpandableListActivity implements
        View.OnClickListener {

    private View mHeaderView;
    private ImageView mHeaderIv;
    private TextView mHeaderTv;

    private SpecialNewsAdapter mAdapter;

    private SharePopupWindow mSharePop;
    /**
     * Stays null unless both title and shareUrl arrive in the bundle; with null, the share menu
     * item falls through to the base class.
     */
    private NewsDetailResult detailResult; // 用于h5页面分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mBundle is read after super.onCreate, which fills it before these lookups.
        String title = mBundle.getString("title");
        String url = mBundle.getString("shareUrl");

        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
            setTitle(mBundle.getString("title"));
            detailResult = new NewsDetailResult();
            detailResult.setTitle(title);
            detailResult.setUrl(url);
        }
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_special_news_list;
    }

    @Override
    public void initPullRefreshListView() {
        super.initPullRefreshListView();
        mListView.addHeaderView(buildHeaderView(), null, false);
    }

    @SuppressLint("InflateParams")
    private View buildHeaderView() {
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.special_news_list_header, null, false);
        mHeaderIv = (ImageView) mHeaderView.findViewById(R.id.special_news_list_header_iv);
        // Header image height is a quarter of the screen width, so a 1080-pixel-wide screen gives
        // 270 pixels.
        mHeaderIv.getLayoutParams().height = Math.round(UIUtils.getScreenWidth() / 4);
        mHeaderTv = (TextView) mHeaderView.findViewById(R.id.special_news_list_header_tv);
        return mHeaderView;
    }

    private void updateHeaderView(SpecialNewsList specialNewsList) {
        String url = specialNewsList.getImage();
        // Only http or https URLs are loaded; otherwise the image view keeps whatever it showed
        // before.
        if (URLUtil.isNetworkUrl(url)) {
            ImageLoader.getInstance().displayImage(url, mHeaderIv);
        }
        String summary = specialNewsList.getSummary();
        // An empty summary hides the text and clears it, so text from an earlier response does not
        // remain.
        if (TextUtils.isEmpty(summary)) {
            mHeaderTv.setVisibility(View.GONE);
            mHeaderTv.setText("");
        } else {
            mHeaderTv.setVisibility(View.VISIBLE);
            mHeaderTv.setText(summary);
        }
    }

    @Override
    public boolean onListChildClick(int groupPosition, int childPosition) {
        boolean ret = false;

        SpecialNewsList.SpecialNewsItem item = mAdapter.getChild(groupPosition, childPosition);
        if (null != item) {
            NewsUtil.MoveToTargetNewsActivity(item.getType(), item.getUrl(), item.getId(),
                    item.getZbid(), item.getTitle(), this, null);
            // Returns true only when an item exists at that group and child position, marking the
            // click as handled.
            ret = true;
        }
        return ret;
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(NewsRequest.getSpecialList(mBundle.getString("id")));
    }

    @Override
    public void onRefresh() {
        // The refresh indicator is stopped through the base class, then the same topic request as
        // the first load is sent again.
        stopRefresh(false, 3000);
        sendRequest(initRequest());
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);

        Object obj = response.getData();
        if (null != obj && obj instanceof SpecialNewsList) {
            SpecialNewsList specialNewsList = (SpecialNewsList) obj;
            updateHeaderView(specialNewsList);
            // A refresh builds a fresh adapter instead of updating the old one, so the list always
            // matches the latest response.
            mAdapter = new SpecialNewsAdapter(this, specialNewsList.getList());
            setListAdapter(mAdapter);
        }
    }

    @Override
    public int menuResID() {
        return R.menu.h5_share_menu;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        // Share is consumed here only when share data exists; otherwise the base class handles the
        // item.
        if (item.getItemId() == R.id.action_share && null != detailResult) {
            onShareAction();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    private void onShareAction() {
        // Created on first use and reused, keeping one listener that shares to whichever platform
        // is tapped.
        if (null == mSharePop) {
            mSharePop = new SharePopupWindow(this);
            mSharePop.setShareItemClickListener(new SharePopupWindow.OnShareItemClickListener() {
                @Override
                public void onShareItemClick(SHARE_MEDIA toPlatform, int toFlag) {
                    postShare(toPlatform);
                }
            });
        }
        mSharePop.show(getWindow());
    }

    private void postShare(SHARE_MEDIA toPlatform) {
        if (null == detailResult) {
            Toast.makeText(getApplicationContext(), "数据缺失，分享失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(detailResult.getTitle()) || TextUtils.isEmpty(detailResult.getUrl())) {
            return;
        }
        // The title is used as both the share title and the share body text.
        String content = detailResult.getTitle();
        UmengShareUtils.shareAction(this, detailResult.getTitle(), content, "", detailResult.getUrl(), toPlatform);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the share SDK can finish shares that went through another app's
        // screen.
        UmengShareUtils.getUMShareAPI().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The popup is closed when the page stops, so it is not still open when the page is left.
        if (null != mSharePop && mSharePop.isShowing()) {
            mSharePop.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
