/*
 * Hosts a pull-to-refresh WebView: it reads the start URL, title and notice flag from the
 * launching intent's extras, sets the view up for JavaScript and a wide single-column layout, and
 * loads the start URL. A WebViewClient routes each navigation, page start, page finish and load
 * error through overridable hooks, so subclasses change behaviour by overriding those hooks rather
 * than replacing the client. The title depends on whether the WebView can go back: the first page
 * shows the title passed in, and deeper pages show the page's own shortened title. Pulling down
 * reloads the current page, and finishing or failing a load ends the refresh indicator.
 */
package com.sylarix.mobile.base.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.library.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

/**
 * @Description Webview最基本的界面容器Activity类
 */
public abstract class GXBaseWebViewActivity extends GXBaseToolbarActivity {

    public static final String KEY_ID = "id";
    public static final String KEY_URL = "url";
    public static final String KEY_PDF_URL = "furl";//pdf的地址
    public static final String KEY_TITLE = "title";
    public static final String KEY_SHARE_IMG = "image";
    public static final String KEY_FROM_GONGGAO = "FROM_GONG_GAO";
    public static final String PDF_URL = "http://m.sylarix.com/pdf.php";
    protected String mHomeUrl;
    protected PullToRefreshWebView mPullToRefreshWebView;
    protected WebView mWebView;
    protected String currentTitle;
    protected String currentUrl;
    protected boolean fromGongGao;
    protected boolean fromMarketManage;
    protected Bundle mBundle;
    protected String titleValue;
    @Override
    public void initViewsProperty() {
        // mBundle is filled before super.initViewsProperty() runs, so it is already set for
        // anything the superclass setup reaches.
        mBundle = getIntent().getExtras();
        super.initViewsProperty();

        mHomeUrl=mBundle.getString(KEY_URL);
        fromGongGao=mBundle.getBoolean(KEY_FROM_GONGGAO);
        titleValue=mBundle.getString(KEY_TITLE);

        // currentUrl starts as the home URL and is replaced in onPageFinished each time a page
        // finishes loading.
        currentUrl=mHomeUrl;
        // Must run after mHomeUrl is set, because it loads that URL at its end.
        initPullToRefreshWebView();
    }

    /**
     * 初始化PullToRefreshWebViwEW
     */
    protected void initPullToRefreshWebView() {
        mPullToRefreshWebView = (PullToRefreshWebView) $(R.id.pull_refresh_webview);
        mPullToRefreshWebView  .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                GXBaseWebViewActivity.this.onRefresh();
            }
        });
        // The WebView belongs to the pull-to-refresh wrapper; the settings below apply to that
        // inner view.
        mWebView = mPullToRefreshWebView.getRefreshableView();
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        // JavaScript is switched on before setJsInterface(), so any bridge a subclass adds there
        // starts with scripts already enabled.
        mWebView.getSettings().setJavaScriptEnabled(true);
        setJsInterface();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A subclass intercept wins first. For market-manage pages, a link ending in .pdf
                // is then rewritten by StringUtils.linkPDFUrl using the current page title and
                // loaded in place. Last, the live-activity hooks decide, or WebViewClient's
                // default applies.
                if (onInterceptUrl(view, url)) {
                    return true;
                }else{
                    if(fromMarketManage){
                        if(url.endsWith(".pdf")){
                            String mUrl = null;
                            try {
                                mUrl = StringUtils.linkPDFUrl(url, view.getTitle());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            view.loadUrl(mUrl);
                            // Returning true tells the WebView the navigation is handled, since
                            // the rewritten URL was already loaded directly.
                            setLogoVisible(View.GONE);
                            return true;
                        }
                        setLogoVisible(View.GONE);
                    }
                }
                // When isMoveToLiveActivity() is true, isStartLiveActivity(url) alone decides
                // whether loading is skipped; with the default hooks both return false.
                if(isMoveToLiveActivity()){
                    return isStartLiveActivity(url);
                }else{
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The subclass hook runs before the base callback, and cookies are synced for
                // every page that starts, not only the first.
                onStartLoadUrl(view, url);
                super.onPageStarted(view, url, favicon);
                synCookies(GXBaseWebViewActivity.this, url, "");// 同步cookie
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                onFinishLoadUrl(view, url);
                super.onPageFinished(view, url);
                currentTitle=view.getTitle();
                // No back history means this is the first page, so the title from the extras is
                // used instead of the page's own title.
                if (!mWebView.canGoBack()) {
                    if(!TextUtils.isEmpty(titleValue)){
                        setTitle(titleValue);
                    }
                    if(fromMarketManage&&!url.contains("pdf")){
                        setTitleFont();
                        setLogoVisible(View.VISIBLE);
                    }
                } else {
                    if (!fromGongGao) {// 显示文章标题
                        if(!TextUtils.isEmpty(currentTitle)){
                            SpannableString sTitle;
                            // Titles of 15 characters or more keep their first 14 and gain four
                            // dots. A 20-character title becomes 14 + 4 = 18 characters, while a
                            // 14-character title is shown whole.
                            if(currentTitle.length()>=15){
                                //长度达到15时取前14位
                                sTitle = new SpannableString(currentTitle.substring(0, 14) + "....");
                            }else{
                                sTitle=new SpannableString(currentTitle);
                            }
                            // The true flag makes 18 a dip size, so the text scales with screen
                            // density.
                            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(18, true);
                            sTitle.setSpan(ass, 0, sTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            setTitle(sTitle);
                        }
                    }
                }
                // Set after the title logic, so currentUrl names the page that just finished.
                currentUrl = url;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Uses the failing URL; the default hook ends the refresh indicator so a failed
                // pull does not stay spinning.
                onFailLoadUrl(view, failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // Nothing is loaded when no URL was passed. Cookies are synced first so the initial
        // request can carry them.
        if (!TextUtils.isEmpty(this.mHomeUrl)) {
            synCookies(this, this.mHomeUrl, "");
            mWebView.loadUrl(this.mHomeUrl);
        }
    }

    /**
     * Reloads whichever page is current, not necessarily mHomeUrl.
     */
    public void onRefresh(){
        mPullToRefreshWebView.getRefreshableView().reload();
    }

    public boolean onInterceptUrl(WebView webView, String url){
        return false;
    }
    public void onStartLoadUrl(WebView webView, String url){
    }
    /**
     * A subclass overriding this or onFailLoadUrl must call super, or the refresh indicator is
     * never completed.
     */
    public void onFinishLoadUrl(WebView webView, String url){
        mPullToRefreshWebView.onRefreshComplete();
    }
    public void onFailLoadUrl(WebView webView, String url) {
        mPullToRefreshWebView.onRefreshComplete();
    }

    /**
     * The empty hooks from here down do nothing in this class; subclasses supply JavaScript
     * bridges, cookie syncing, logo visibility, title font and live-activity routing.
     */
    protected void setJsInterface(){
    }
    public void synCookies(Context context, String url, String cookies) {
    }

    protected void setLogoVisible(int visible){
    }
    protected void setTitleFont(){
    }
    public boolean isMoveToLiveActivity(){
        return false;
    }
    public boolean isStartLiveActivity(String url){
        return false;
    }
}
