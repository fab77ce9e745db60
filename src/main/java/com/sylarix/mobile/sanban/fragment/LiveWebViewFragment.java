/*
 * Shows the HTML content of a ZhiBoModel in a WebView. The model is read from the bundle's
 * serializable "ZhiBoModel" entry, which must be present.
 */
package com.sylarix.mobile.sanban.fragment;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.ZhiBoModel;

public class LiveWebViewFragment extends GXBaseRequestFragment {

    private WebView webView;

    @Override
    public int layoutResID() {
        return R.layout.fragment_livewebview;
    }

    @Override
    public void initViewsProperty() {
        webView = (WebView) $(R.id.webView);

        ZhiBoModel zhiBoModel = (ZhiBoModel) mBundle.getSerializable("ZhiBoModel");
        String content = zhiBoModel.getContent();

        // Empty content leaves the WebView unloaded. Otherwise the content is loaded as UTF-8 HTML
        // with an empty base URL.
        if (!TextUtils.isEmpty(content)) {
            WebSettings settings = webView.getSettings();
            settings.setDefaultTextEncodingName("utf-8");
            webView.loadDataWithBaseURL("", content, "text/html", "utf-8", "");
        }
    }
}
