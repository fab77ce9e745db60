/*
 * Shows a market-value management web page for one company in a WebView, with the company logo and
 * a name-plus-code title in the toolbar, and lets the user share the current page. Sharing is
 * asynchronous. Opening the share menu first asks the page for a share text, either through
 * evaluateJavascript or through the javatojs bridge, and both routes post message 1000, which
 * handleMessage stores as shareContent. When a platform is picked, postShare combines that text
 * with the current title and URL. Links that carry a live id open the live detail screen instead
 * of loading in the page.
 */
package com.sylarix.mobile.sanban.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.sylarix.mobile.base.app.GXBaseWebViewActivity;
import com.sylarix.mobile.base.widget.CircleImageView;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.NewsDetailResult;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;
import com.sylarix.mobile.sanban.utils.UmengShareUtils;
import com.sylarix.mobile.sanban.widget.SharePopupWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 市值管理页面。
 */
public class MarketValueManageActivity extends GXBaseWebViewActivity {

	public static final String KEY_CODE = "code";
	public static final String KEY_NAME = "name";
	private CircleImageView logo;
	private String name;
	private String code;
	private String shareImg;

	@Override
	public int layoutResID() {
		return R.layout.activity_marketvalue;
	}

	@Override
	public int menuResID() {
		return R.menu.h5_share_menu;
	}

	@Override
	public void initViewsProperty() {
		// Assigned before the base initialization runs, so it already holds true during that call.
		fromMarketManage = true;
		super.initViewsProperty();
		// The logo URL read under key image is also the image attached to every share in
		// postShare.
		shareImg = mBundle.getString("image");
		code = mBundle.getString("code");
		name = mBundle.getString("name");

		logo = $(R.id.toolbar_manage_logo);
		setCompLogo(shareImg);
	}

	private void setCompLogo(String imgurl) {
		// URLUtil.isNetworkUrl accepts only http and https URLs, so a null, empty or local path
		// hides the logo instead of loading it.
		if (URLUtil.isNetworkUrl(imgurl)) {
			logo.setVisibility(View.VISIBLE);
			DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_user_avatar)
					.showImageOnFail(R.drawable.default_user_avatar).cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
			ImageLoader.getInstance().displayImage(imgurl, logo, imageOptions);
		} else
			logo.setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		if (item.getItemId() == R.id.action_share) {
			onShareAction();
			ret = true;
		} else
			ret = super.onOptionsItemSelected(item);
		return ret;
	}

	private SharePopupWindow mSharePop;

	private void onShareAction() {
		// Starts fetching the share text before the popup appears; the text arrives later as
		// message 1000, normally before the user picks a platform.
		this.getShareTitle();
		// The popup and its listener are built on the first tap and reused on later taps.
		if (mSharePop == null) {
			mSharePop = new SharePopupWindow(this);
			mSharePop.setShareItemClickListener(new SharePopupWindow.OnShareItemClickListener() {
				@Override
				public void onShareItemClick(SHARE_MEDIA toPlatform, int toFlag) {
					postShare(toPlatform, toFlag);
				}
			});
		}
		mSharePop.show(getWindow());
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean ret = false;
		switch (msg.what) {
		case 1000:
			shareContent = (String) msg.obj;
			// evaluateJavascript hands back a JSON-encoded value, so a missing element arrives as
			// the text null; in that case, or when the text is empty, it falls back to the current
			// page title and then to the title passed in the extras.
			if (TextUtils.isEmpty(shareContent) || "null".equals(shareContent)) {
				shareContent = currentTitle;
				if (TextUtils.isEmpty(shareContent)) {
					shareContent = mBundle.getString("title");
				}
			}
			ret = true;
			break;

		default:
			ret = super.handleMessage(msg);
			break;
		}
		return ret;
	}

	@SuppressLint("NewApi")
	private void getShareTitle() {
		// 通过js获取分享标题
		int sdk = android.os.Build.VERSION.SDK_INT;
		if (sdk >= 19) { // 4.4 及以上
			mWebView.evaluateJavascript("document.getElementById('share_title').innerHTML", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
					Message message = mHandler.obtainMessage();
					message.what = 1000;
					message.obj = value;
					mHandler.sendMessage(message);
				}
			});
		} else {
			// On older systems the page function is invoked through a javascript URL and nothing
			// is read back here; only a later call to getShareContent on the javatojs bridge fills
			// shareContent.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:getShareTitle()");
				}
			});
		}
	}

	private NewsDetailResult detailResult;
	private String shareContent;

	protected void postShare(SHARE_MEDIA toPlatform, int toFlag) {
		// A new result is built on each share while a page URL is known; without one, the result
		// from an earlier share is reused, and if there is none a toast reports missing data.
		if (!TextUtils.isEmpty(currentUrl)) {
			detailResult = new NewsDetailResult();
			detailResult.setTitle(titleValue);
			detailResult.setShareContent(shareContent);
			detailResult.setUrl(currentUrl);
		}
		if (detailResult != null) {
			// With an empty title or URL nothing is shared and no message is shown.
			if (!TextUtils.isEmpty(detailResult.getTitle()) && !TextUtils.isEmpty(detailResult.getUrl())) {
				// 分享到朋友圈时以分享内容作为标题
				if (toPlatform == SHARE_MEDIA.WEIXIN_CIRCLE) {
					detailResult.setTitle(shareContent);
				}
				UmengShareUtils.shareAction(this, detailResult.getTitle(), detailResult.getShareContent(), shareImg, detailResult.getUrl(), toPlatform);
			}
		} else {
			Toast.makeText(this.getApplicationContext(), "数据缺失，分享失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the share SDK so it can complete shares that return from a
		// platform's own screen.
		UmengShareUtils.getUMShareAPI().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes an open share popup when the activity stops so it does not stay attached to a
		// hidden window.
		if (mSharePop != null && mSharePop.isShowing()) {
			mSharePop.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// Back walks the WebView history first and closes the activity only once the page cannot
		// go back.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void synCookies(Context context, String url, String cookies) {
		super.synCookies(context, url, cookies);
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Adds the App-Id cookie for this URL on top of whatever the base class set, then syncs so
		// the WebView sends it.
		cookieManager.setCookie(url, "App-Id=2001");
		CookieSyncManager.getInstance().sync();

		String newCookie = cookieManager.getCookie(url);
		newCookie.length();
	}

	@Override
	public boolean isMoveToLiveActivity() {
		return true;
	}

	@Override
	public boolean isStartLiveActivity(String url) {
		boolean ret = false;
		// A URL that yields a live id opens the live detail screen with that id as zbid and is
		// reported as handled; any other URL goes to the base class.
		String zbid = MyUrlUtil.getLiveId(url);
		if (TextUtils.isEmpty(zbid)) {
			ret = super.isStartLiveActivity(url);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("zbid", zbid);
			this.startActivity(SanBanLiveDetailActivity.class, bundle);
			ret = true;
		}
		return ret;
	}

	@Override
	@SuppressLint("JavascriptInterface")
	protected void setJsInterface() {
		super.setJsInterface();
		// Page scripts reach the inner bridge object under the name javatojs.
		mWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "javatojs");
	}

	// 供h5页面回传分享内容
	final class DemoJavaScriptInterface {
		@JavascriptInterface
		public void getShareContent(String content) {
			// Bridge methods are called off the main thread, so the text goes through mHandler as
			// message 1000, the same route the evaluateJavascript callback uses.
			Message message = mHandler.obtainMessage();
			message.what = 1000;
			message.obj = content;
			mHandler.sendMessage(message);
		}
	}

	@Override
	protected void setLogoVisible(int visibility) {
		super.setLogoVisible(visibility);
		// Keeps the company logo's visibility in step with the base toolbar logo.
		logo.setVisibility(visibility);
	}

	@Override
	protected void setTitleFont() {
		super.setTitleFont();
		// The title is replaced only when both name and code are present.
		if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(name)) {
			SpannableString spanTitle = new SpannableString(name + " " + code);
			AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
			// The span runs from the end of the name to the end of the text, so for name AB and
			// code 123 the title AB 123 gets indices 2 to 6, the space and the code, at 14 dip
			// while the name keeps its default size.
			spanTitle.setSpan(ass, name.length(), spanTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			setTitle(spanTitle);
		}
	}
}
