/*
 * Shows one disclosure item in the base class's web view, using the URL, bundle and announcement
 * flag that the base class provides. On setup it shortens the title for the toolbar, records the
 * item's id as read, and keeps the title and URL for sharing. For announcements the title is left
 * as is and pull-to-refresh is turned off. Sharing runs from the menu item to a popup to
 * postShare, then through UmengShareUtils. Activity results are passed on to the Umeng share API,
 * the popup is closed on stop, and the back button steps back through the page history first.
 */
package com.sylarix.mobile.sanban.activity;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.sylarix.mobile.base.app.GXBaseWebViewActivity;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.NewsDetailResult;
import com.sylarix.mobile.sanban.utils.NewsUtil;
import com.sylarix.mobile.sanban.utils.UmengShareUtils;
import com.sylarix.mobile.sanban.widget.SharePopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class XinpiCommonWebviewActivity extends GXBaseWebViewActivity implements View.OnClickListener {
    
    /**
     * Built only when the base class supplied a non-empty URL; otherwise it stays null and sharing
     * shows a failure toast.
     */
    private NewsDetailResult detailResult;
    private SharePopupWindow mSharePop;

    @Override
    public int layoutResID() {
        return R.layout.activity_xinpicommonwebview;
    }
    
    @Override
    protected void initToolbar() { 
        super.initToolbar();
        
        if(!fromGongGao){//如果不是公告
            // 标题过长时截断显示
            String titles = mBundle.getString("title");
            if (mBundle != null && !TextUtils.isEmpty(titles)) {
                SpannableString title;
                // Titles of 15 or more characters show the first 14 plus "....": a 20-character
                // title becomes 14 characters and four dots, while a 14-character title is shown
                // whole.
                if(titles.length()>=15){
                    title = new SpannableString((titles.substring(0,14))+"....");
                }else{
                    title = new SpannableString(titles);
                }
                 
                // The true flag makes 18 a size in dip, applied over the whole title.
                title.setSpan(new AbsoluteSizeSpan(18, true),
                        0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
                setTitle(title);
            }
            
        }
        
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        
        if (!TextUtils.isEmpty(mHomeUrl)) {
            detailResult = new NewsDetailResult();
            detailResult.setTitle(mBundle.getString("title"));
            detailResult.setUrl(mHomeUrl);
        }
        
        //阅读记录表中记入该新闻id
        NewsUtil.saveRead(this, mBundle.getString("id"));
        
        // Announcement pages cannot be pulled to reload.
        if(fromGongGao)mPullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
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
        // Only the share item is handled here; every other item goes to the base class.
        if (item.getItemId() == R.id.action_share) {
            onShareAction();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
    
    private void onShareAction() {
        // 分享
        if (mSharePop == null) {
            mSharePop = new SharePopupWindow(this);
            mSharePop.setShareItemClickListener(new SharePopupWindow.OnShareItemClickListener() {
                @Override
                public void onShareItemClick(SHARE_MEDIA toPlatform, int toFlag) {
                    postShare(toPlatform, toFlag);
                }
            });
        }

        // 显示分享菜单
        mSharePop.show(getWindow());
    }

    protected void postShare(final SHARE_MEDIA toPlatform, final int toFlag) {
        if (detailResult == null) {
            Toast.makeText(getApplicationContext(), "数据缺失，分享失败", Toast.LENGTH_SHORT).show();
        } else {
            // Both title and URL must be non-empty, or nothing happens and no message is shown;
            // the title is sent as both the share title and its text, with an empty third
            // argument.
            if (!TextUtils.isEmpty(detailResult.getTitle()) && !TextUtils.isEmpty(detailResult.getUrl())) {
                String shareTitle = detailResult.getTitle();
                UmengShareUtils.shareAction(this, shareTitle, shareTitle, "", detailResult.getUrl(),
                        toPlatform);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share API receives results from activities it started for a platform.
        UmengShareUtils.getUMShareAPI().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes an open share popup when the screen is no longer visible.
        if (null != mSharePop && mSharePop.isShowing()) {
            mSharePop.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
