/*
 * Shows the user registration agreement: the toolbar gets a fixed title and a WebView loads an
 * HTML page shipped with the app.
 */
package com.sylarix.mobile.sanban.activity;

import android.webkit.WebView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.sanban.R;

/**
 * 用户注册协议
 * 
 */
public class YongHuXieYiActivity extends GXBaseToolbarActivity {

    private WebView webView;
    
    @Override
    public int layoutResID() {
        return R.layout.activity_yonghuxieyi;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitle("用户协议");
    }
    
    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        
        webView = (WebView) $(R.id.webView);
        webView.loadUrl("file:///android_asset/regist.html");
    }

}
