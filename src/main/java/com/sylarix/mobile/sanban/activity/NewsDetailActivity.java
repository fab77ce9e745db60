/*
 * Shows one news article in a WebView, built by filling a bundled HTML template with fields from a
 * news-detail response. initRequest reads the article id and an optional list of ids from the
 * launch bundle and sends the first detail request. onRequestSuccess stores the reply in
 * detailResult, which the share, collect and in-page link handlers all read. The collect button
 * adds or removes a server-side favourite, or opens an embedded MeFragment when there is no user
 * token. The next button walks forward through the id list, and a two-finger pinch steps a shared
 * font level that is applied through JavaScript and saved in onStop.
 */
package com.sylarix.mobile.sanban.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import biz.source_code.miniTemplator.MiniTemplator;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.app.GXMessageID;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.fragment.MeFragment;
import com.sylarix.mobile.sanban.model.AddCollectNewsResult;
import com.sylarix.mobile.sanban.model.DelCollectedNewsResult;
import com.sylarix.mobile.sanban.model.NewsDetailResult;
import com.sylarix.mobile.sanban.model.NewsList;
import com.sylarix.mobile.sanban.request.AddCollectNewsRequest;
import com.sylarix.mobile.sanban.request.DelCollectNewsRequest;
import com.sylarix.mobile.sanban.request.NewsDetailRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.utils.FileUtils;
import com.sylarix.mobile.sanban.utils.NewsUtil;
import com.sylarix.mobile.sanban.utils.UmengShareUtils;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;
import com.sylarix.mobile.sanban.utils.UserCollectedUtils;
import com.sylarix.mobile.sanban.widget.SharePopupWindow;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class NewsDetailActivity extends GXBaseToolbarActivity implements
		View.OnClickListener, View.OnTouchListener, MeFragment.OnBackClickListener {

	/**
	 * Bundle key for the ordered list of article ids that the next button steps through; the
	 * current index is found by searching this list for the opening id.
	 */
	public static final String IDS_KEY = "ids";
	public static final String POSITION_KEY = "position";
	private ImageView shareBtn;
	private WebView newsDetail;
	private ImageView collectBtn;
	private ImageView backImg;
	private ImageView nextBtn;
	/**
	 * Id of the article on screen; first taken from the bundle's "id" entry, then replaced by the
	 * id in each detail reply, so collect and uncollect act on what is shown.
	 */
	private String newsId;
	protected View mLoadingView;

	/**
	 * Pinch state: set when a second finger goes down and cleared after one font step, so each
	 * pinch changes the font by at most one level.
	 */
	private boolean isZoom = false;
	private float oldDist;
	/**
	 * Last detail reply, null until one arrives; read by the link handler, share, collect and
	 * template code.
	 */
	private NewsDetailResult detailResult;
	private SharePopupWindow mSharePop;
	private MeFragment fragment;
	private ArrayList<String> ids;
	/**
	 * Index into ids of the article on screen; the next button increments it before checking
	 * bounds.
	 */
	private int postion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tints the system status bar black behind the toolbar layout.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintColor(getResources().getColor(
				android.R.color.black));

	}

	@Override
	public int layoutResID() {
		return R.layout.activity_news_detail;
	}

	public void hideLoadingView() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
		}
	}

	public void showLoadingView() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Both hide messages, success or failure, only hide the loading overlay; any other message
	 * goes to the base handler.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case GXMessageID.HIDE_LOADING_VIEW_SUCCESS:
			hideLoadingView();
			return true;
		case GXMessageID.HIDE_LOADING_VIEW_FAILURE:
			hideLoadingView();
			return true;
		default:
			break;
		}
		return super.handleMessage(msg);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		shareBtn = $(R.id.shareBtn);
		shareBtn.setOnClickListener(this);
		newsDetail = $(R.id.newsDetail);
		NewsUtil.getNewsFontSize(this);
		collectBtn = $(R.id.collectBtn);
		collectBtn.setOnClickListener(this);
		newsDetail.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Related and live links have the form scheme///index: split on "///", the second
				// part is an index into the other-news or zhibo list, e.g. "readnews///2" gives j
				// = 2, the third related item. A bad number or an out-of-range index is caught and
				// printed, and true is still returned so the WebView never tries to load the link.
				if (url.startsWith("readnews") || url.startsWith("readzhibo")) {
					String[] urls = url.split("///");
					if (url != null && urls.length >= 2) {
						try {
							int j = Integer.parseInt(urls[1]);
							NewsList.NewsItem mNewsItem = null;
							if (url.startsWith("readnews")) {
								mNewsItem = detailResult.getOthernews()
										.getList().get(j);
							} else {
								mNewsItem = detailResult.getZhibo().getList()
										.get(j);
							}
							NewsUtil.MoveToTargetNewsActivity(mNewsItem,
									NewsDetailActivity.this, null);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					return true;
				} else if (url.endsWith("doc") || url.endsWith("docx")
						|| url.endsWith("pdf") || url.endsWith("xls")
						|| url.endsWith("xlsx") || url.endsWith("txt")
						|| url.endsWith("DOC") || url.endsWith("DOCX")
						|| url.endsWith("PDF") || url.endsWith("XLS")
						|| url.endsWith("XLSX") || url.endsWith("TXT")) {
					// Maps the extension to the type FileUtils receives: doc or docx gives "doc",
					// xls or xlsx gives "xls", pdf and txt map to themselves. Only all-lower or
					// all-upper endings match, so "file.Pdf" falls through to default loading.
					String fileType = null;
					if (url.endsWith("doc") || url.endsWith("docx")
							|| url.endsWith("DOC") || url.endsWith("DOCX")) {
						fileType = "doc";
					} else if (url.endsWith("pdf") || url.endsWith("PDF")) {
						fileType = "pdf";
					} else if (url.endsWith("txt") || url.endsWith("TXT")) {
						fileType = "txt";
					} else if (url.endsWith("xls") || url.endsWith("xlsx")
							|| url.endsWith("XLS") || url.endsWith("XLSX")) {
						fileType = "xls";
					}
					FileUtils.openFileOrMoveToNext(NewsDetailActivity.this,
							url, detailResult.getTitle(), fileType);
					return true;
				} else if (url.startsWith("pushchart")) {
					// Stock links have the form pushchart///tag,code,name and open
					// GeGuXiangQingActivity with code set to code.tag, e.g. "pushchart///A,B,C"
					// gives code "B.A" and name "C". If code or name is empty, or fewer than three
					// parts exist, the link falls through to default loading.
					String[] urls = url.split("///");
					if (url != null && urls.length >= 2) {
						String[] value = urls[1].split(",");
						if (value != null && value.length >= 3) {
							String tag = value[0];
							String code = value[1];
							String name = value[2];
							if (!TextUtils.isEmpty(name)
									&& !TextUtils.isEmpty(code)) {
								Bundle bundle = new Bundle();
								bundle.putString("name", name);
								bundle.putString("code", code + "." + tag);
								NewsDetailActivity.this.startActivity(
										GeGuXiangQingActivity.class, bundle);
								return true;
							}
						}
					}
				}
				// Any other URL, or a pushchart link that failed the checks, is left to the
				// default WebViewClient handling.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale,
					float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
			}

		});
		initLoadingView();
		newsDetail
				.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// JavaScript must be on for setNewsFont, which calls changeFont inside the page through a
		// javascript: URL.
		newsDetail.getSettings().setJavaScriptEnabled(true);

		backImg = $(R.id.backBtn);
		backImg.setOnClickListener(this);
		nextBtn = $(R.id.nextBtn);
		nextBtn.setOnClickListener(this);
		// Touches on the page are sent to onTouchEvent, so a pinch over the article changes the
		// font level.
		newsDetail.setOnTouchListener(this);

	}

	public void initLoadingView() {
		mLoadingView = $(R.id.loading_container);
		// Colour 0 is fully transparent, so the article stays visible behind the loading
		// indicator.
		mLoadingView.setBackgroundColor(0);
	}

	/**
	 * Returns null, and so sends no request, when the bundle is missing or has no id. The next
	 * button is hidden unless an id list came with the bundle.
	 */
	@Override
	protected List<Request> initRequest() {
		List<Request> list = null;
		if (mBundle != null) {
			newsId = mBundle.getString("id");
			ids = mBundle.getStringArrayList(IDS_KEY);
			if (!TextUtils.isEmpty(newsId)) {
				if (ids == null || ids.isEmpty()) {
					nextBtn.setVisibility(View.GONE);
				} else {
					nextBtn.setVisibility(View.VISIBLE);
					// getPosition returns 0 for an id that is not in the list, so the first tap on
					// next then loads the item at index 1.
					postion = getPosition(newsId);
				}
				list = new ArrayList<Request>(1);
				list.add(NewsDetailRequest.getNewsDetailRequest(newsId));
			}
		}
		return list;
	}

	/**
	 * Re-reads the collected state from UserCollectedUtils each time the activity returns to the
	 * foreground, and falls back to the uncollected icon when no id is known.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (!TextUtils.isEmpty(newsId)) {
			if (UserCollectedUtils.isCollected(newsId)) {
				collectBtn.setBackgroundResource(R.drawable.newsdetail_collected);
			} else {
				collectBtn
						.setBackgroundResource(R.drawable.newsdetail_uncollect);
			}
		} else {
			collectBtn.setBackgroundResource(R.drawable.newsdetail_uncollect);
		}
	}

	/**
	 * Does nothing unless the reply has both an id and content. It marks the article as read,
	 * reads the template asset, picks conditional sections, fills variables and loads the result
	 * into the WebView.
	 */
	public void setNewsData(NewsDetailResult newsDetailResult)
			throws MiniTemplator.TemplateSyntaxException, IOException {
		if (newsDetailResult != null
				&& !TextUtils.isEmpty(newsDetailResult.getId())
				&& !TextUtils.isEmpty(newsDetailResult.getContent())) {
			NewsUtil.saveRead(this, newsDetailResult.getId());
			StringBuilder buffer = new StringBuilder();
			try {
				getAssets().list("");
				InputStream is = this.getAssets().open("DetailHtml.html");
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader rd = new BufferedReader(isr);
				// readLine drops line terminators, so the template lines are joined into one
				// string with no newlines.
				while (true) {
					String line = rd.readLine();
					if (line == null) {
						break;
					} else {
						buffer.append(line);
					}
				}
				rd.close();
				isr.close();
				is.close();
			} catch (IOException ex) {

			}
			// Condition flags turn on template sections: "tags" when tags is "1", "relateNews" and
			// "zhiboNews" only when their lists are non-empty, and "dujiatags" when isDujia is
			// true.
			HashSet<String> flags = new HashSet<String>();
			if ("1".equals(newsDetailResult.getTags())) {
				flags.add("tags");
			}
			if (newsDetailResult.getOthernews() == null
					|| newsDetailResult.getOthernews().getList() == null
					|| newsDetailResult.getOthernews().getList().size() == 0) {

			} else {
				flags.add("relateNews");
			}
			if (newsDetailResult.getZhibo() == null
					|| newsDetailResult.getZhibo().getList() == null
					|| newsDetailResult.getZhibo().getList().size() == 0) {

			} else {
				flags.add("zhiboNews");
			}
			if (newsDetailResult.isDujia()) {
				flags.add("dujiatags");
			}
			// The joined template is encoded back to UTF-8 bytes and parsed with the same charset.
			MiniTemplator t = MiniTemplator.builder().setConditionFlags(flags).build(
					new ByteArrayInputStream(buffer.toString().getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
			// Title and source are HTML-escaped, but body is inserted as-is, so markup in the
			// content is rendered.
			t.setVariable("title", escapeHtml(newsDetailResult.getTitle()));
			t.setVariable("body", newsDetailResult.getContent());
			t.setVariable("fontClass",
					NewsUtil.getNewsFont(NewsDetailActivity.this));
			t.setVariable("ptime",
					NewsUtil.getNewsDuration(newsDetailResult.getDate()));
			t.setVariable("source", escapeHtml(newsDetailResult.getSource()));
			StringBuffer stringBuffer;
			ArrayList<NewsList.NewsItem> list;
			NewsList.NewsItem item;
			// relateString is set whenever othernews is non-null, even when its list is empty, in
			// which case it is an empty string.
			if (newsDetailResult.getOthernews() != null) {
				stringBuffer = new StringBuffer();
				list = newsDetailResult.getOthernews().getList();
				if (list != null && list.size() != 0) {
					for (int i = 0; i < list.size(); i++) {
						item = list.get(i);
						formatItemNews(item, stringBuffer);
					}
				}
				t.setVariable("relateString", stringBuffer.toString());
				t.setVariable("relateTitle", escapeHtml(newsDetailResult.getOthernews()
						.getTitle()));
			}
			if (newsDetailResult.getZhibo() != null) {
				stringBuffer = new StringBuffer();
				list = newsDetailResult.getZhibo().getList();
				if (list != null && list.size() != 0) {
					for (int i = 0; i < list.size(); i++) {
						item = list.get(i);
						formatItemNews(item, stringBuffer);
					}
				}
				t.setVariable("zhiboString", stringBuffer.toString());
				t.setVariable("zhiboTitle", escapeHtml(newsDetailResult.getZhibo()
						.getTitle()));
			}

			String value = t.generateOutput();
			// The asset base URL lets relative paths in the template resolve to files bundled in
			// the app's assets.
			newsDetail.loadDataWithBaseURL("file:///android_asset/", value,
					"text/html", "UTF-8", null);
		}
	}

	/**
	 * Passes null through unchanged instead of encoding it.
	 */
	private static String escapeHtml(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	/**
	 * Markup for a list entry with no image. It takes no state argument, so the new and exclusive
	 * markers appear only in the image variant.
	 */
	private String getFormatString(NewsList.NewsItem item) {
		return String
				.format("<li><a id=\"%s\"><div class=\"listcotent-noneImg\"><span>%s</span><div class=\"listbottom\"><p class=\"listsource\"> %s </p>"
						+ "<p class=\"listtime\">%s</p></div></div></a></li>",
						escapeHtml(item.getId()), escapeHtml(item.getTitle()),
						escapeHtml(item.getSource()), NewsUtil.getNewsDuration(item.getDate()));
	}

	/**
	 * Appends one list entry for the item. The "新" marker is added when tags is "1", the "独家"
	 * marker when isDujia is exactly "true", and the first image in the list is used when any
	 * exist.
	 */
	private void formatItemNews(NewsList.NewsItem item, StringBuffer stringBuffer) {
		String state = "";
		if ("1".equals(item.getTags())) {
			state = "<p class=\"liststate\">新</p>";
		}
		if (!TextUtils.isEmpty(item.getIsDujia())
				&& "true".equals(item.getIsDujia())) {
			state += "<p class=\"listdujiastate\">独家</p>";
		}
		if (item.getImage() == null || item.getImage().isEmpty()) {
			stringBuffer.append(getFormatString(item));
		} else {
			stringBuffer
					.append(String
							.format("<li><a id=\"%s\"><img src=\"%s\"><div class=\"listcotent\">"
									+ "<span>%s</span><div class=\"listbottom\">%s<p class=\"listsource\"> %s </p>"
									+ "<p class=\"listtime\">%s</p></div></div></a></li>",
									escapeHtml(item.getId()),
									escapeHtml(item.getImage().get(0)),
									escapeHtml(item.getTitle()), state,
									escapeHtml(item.getSource()),
									NewsUtil.getNewsDuration(item
											.getDate())));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the share popup when the activity leaves the foreground so it does not stay
		// attached to a paused window.
		if (mSharePop != null && mSharePop.isShowing()) {
			mSharePop.dismiss();
		}

	}

	/**
	 * The popup is created once on first use and reused; each platform the user picks goes to
	 * postShare.
	 */
	private void onShare() {
		if (mSharePop == null) {
			mSharePop = new SharePopupWindow(this);
			mSharePop
					.setShareItemClickListener(new SharePopupWindow.OnShareItemClickListener() {
						@Override
						public void onShareItemClick(SHARE_MEDIA toPlatform,
								int toFlag) {
							postShare(toPlatform, toFlag);
						}
					});
		}
		mSharePop.show(getWindow());
	}

	/**
	 * Shares only when the title and the target URL are both non-empty, and returns silently
	 * otherwise. The image is the first in the reply's image list, or an empty string when the
	 * list is null or empty.
	 */
	protected void postShare(SHARE_MEDIA toPlatform, int toFlag) {
		if (detailResult == null) {
			Toast.makeText(getApplicationContext(), "数据缺失，分享失败",
					Toast.LENGTH_SHORT).show();
			return;
		}
		String title = detailResult.getTitle();
		String targetUrl = detailResult.getUrl();
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(targetUrl)) {
			return;
		}

		String imageUrl = "";
		if (detailResult.getImage() == null
				|| detailResult.getImage().size() == 0) {

		} else {
			imageUrl = detailResult.getImage().get(0);
		}
		UmengShareUtils.shareAction(this, title,
				detailResult.getShareContent(), imageUrl, targetUrl,
				toPlatform);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.shareBtn:
			onShare();
			break;
		// Collecting needs a loaded article with id, title and date, because the add request sends
		// all three.
		case R.id.collectBtn:
			if (detailResult == null
					|| TextUtils.isEmpty(detailResult.getId())
					|| TextUtils.isEmpty(detailResult.getTitle())
					|| TextUtils.isEmpty(detailResult.getDate())) {
				Toast.makeText(getApplicationContext(), "获取新闻数据失败",
						Toast.LENGTH_SHORT).show();
				return;
			}
			String token = UserAuthUtils.getUserToken(this);
			// With no token, MeFragment is added into the meFragment container on the back stack,
			// tagged with "from"; onBackClick removes it later.
			if (TextUtils.isEmpty(token)) {
				fragment = new MeFragment();
				Bundle args = new Bundle();
				args.putString("from", "NewsDetailActivity");
				fragment.setArguments(args);
				getSupportFragmentManager().beginTransaction()
						.add(R.id.meFragment, fragment)
						.addToBackStack("MeFragment").commit();
				// 跳转到登录界面
				return;
			}
			Request request = null;
			// Whether to remove or add is decided by the local collected-id store, not by the
			// server; the overlay is shown after sending and hidden when the reply arrives.
			if (UserCollectedUtils.isCollected(detailResult.getId())) {
				request = DelCollectNewsRequest.getDelCollectNewsRequest(token,
						detailResult.getId());
				sendRequest(request);
				showLoadingView();
			} else {
				request = AddCollectNewsRequest.getAddCollectNewsRequest(token,
						detailResult.getId(), detailResult.getTitle(),
						detailResult.getDate());
				// 进行新闻收藏操作
				sendRequest(request);
				showLoadingView();
			}

			break;

		// postion is incremented before the bounds check. With three ids and postion 0, the first
		// tap loads index 1, the second loads index 2 and shows the last-item toast, and later
		// taps only increment postion and send nothing.
		case R.id.nextBtn:
			if (ids != null && !ids.isEmpty()) {
				postion = postion + 1;
				if (postion <= ids.size() - 1) {
					Request request1 = NewsDetailRequest
							.getNewsDetailRequest(ids.get(postion));
					sendRequest(request1);
					showLoadingView();
					if (postion == ids.size() - 1) {
						Toast.makeText(getApplicationContext(), "已是最后一条",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
			break;
		}
	}

	/**
	 * Same checks and share call as the two-argument postShare, without the flag.
	 */
	private void postShare(SHARE_MEDIA toPlatform) {
		if (detailResult == null) {
			Toast.makeText(getApplicationContext(), "数据缺失，分享失败",
					Toast.LENGTH_SHORT).show();
			return;
		}
		String title = detailResult.getTitle();
		String targetUrl = detailResult.getUrl();
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(targetUrl)) {
			return;
		}

		String imageUrl = "";
		if (detailResult.getImage() == null
				|| detailResult.getImage().size() == 0) {

		} else {
			imageUrl = detailResult.getImage().get(0);
		}
		UmengShareUtils.shareAction(this, title, detailResult.getShareContent(), imageUrl,
				targetUrl, toPlatform);
	}

	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		// Hides the overlay after HIDE_LOADING_VIEW_DELAY through the base handler and reports the
		// network failure.
		mHandler.sendEmptyMessageDelayed(GXMessageID.HIDE_LOADING_VIEW_SUCCESS, HIDE_LOADING_VIEW_DELAY);
		Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		// A delayed hide is scheduled only when the overlay is actually on screen.
		if (mLoadingView == null || !mLoadingView.isShown()) {

		} else {
			mHandler.sendEmptyMessageDelayed(GXMessageID.HIDE_LOADING_VIEW_SUCCESS, HIDE_LOADING_VIEW_DELAY);
		}
		switch (requestID) {
		case RequestID.GET_NEWSDETAIL:
			// detailResult is replaced even by a null reply. Otherwise newsId follows the reply,
			// the collect icon is refreshed and the page is rebuilt; template errors are caught
			// and printed.
			detailResult = (NewsDetailResult) response.getData();
			if (detailResult == null) {
				Toast.makeText(getApplicationContext(), "数据异常",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					newsId = detailResult.getId();
					if (UserCollectedUtils.isCollected(newsId)) {
						collectBtn
								.setBackgroundResource(R.drawable.newsdetail_collected);
					} else {
						collectBtn
								.setBackgroundResource(R.drawable.newsdetail_uncollect);
					}
					setNewsData(detailResult);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case RequestID.ADD_COLLECT:
			AddCollectNewsResult addResult = (AddCollectNewsResult) response
					.getData();
			// An errno of "0" means success: the id is recorded locally so the icon and later taps
			// see it as collected. Any other errno shows errstr, or a generic failure message when
			// errstr is empty.
			if (addResult == null || TextUtils.isEmpty(addResult.getErrno())) {
				Toast.makeText(getApplicationContext(), "用户收藏失败",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if ("0".equals(addResult.getErrno())) {
				Toast.makeText(getApplicationContext(), addResult.getErrstr(),
						Toast.LENGTH_SHORT).show();
				// 成功
				UserCollectedUtils.addCollectedId(newsId);
				collectBtn
						.setBackgroundResource(R.drawable.newsdetail_collected);
			} else if (!TextUtils.isEmpty(addResult.getErrstr())) {
				Toast.makeText(getApplicationContext(), addResult.getErrstr(),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "用户收藏失败",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case RequestID.DEL_COLLECT:
			DelCollectedNewsResult delResult = (DelCollectedNewsResult) response
					.getData();
			if (delResult == null || TextUtils.isEmpty(delResult.getErrno())) {
				Toast.makeText(getApplicationContext(), "用户删除收藏失败",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// On success the id is removed from the local store so the next tap on collect sends
			// an add request again.
			if ("0".equals(delResult.getErrno())) {
				// 成功
				Toast.makeText(getApplicationContext(), delResult.getErrstr(),
						Toast.LENGTH_SHORT).show();
				UserCollectedUtils.delCollectedId(newsId);
				collectBtn
						.setBackgroundResource(R.drawable.newsdetail_uncollect);
			} else if (!TextUtils.isEmpty(delResult.getErrstr())) {
				Toast.makeText(getApplicationContext(), delResult.getErrstr(),
						Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(getApplicationContext(), "用户删除收藏失败",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	// A two-finger pinch steps the news font size up or down
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_MASK strips the pointer index so second-finger down and up events match their
		// constants.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN: {
			oldDist = spacing(event);
			isZoom = true;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (isZoom) {
				float newDist = spacing(event);
				// Spreading the fingers raises the level and pinching lowers it, clamped to 0..3:
				// at level 3 a spread gives 4, which is set back to 3. The move event is consumed
				// while a pinch is active.
				if (newDist > oldDist) {
					NewsUtil.newsFont += 1;
					if (NewsUtil.newsFont >= 3) {
						NewsUtil.newsFont = 3;
					}
					setNewsFont();
					isZoom = false;
				}
				if (newDist < oldDist) {
					NewsUtil.newsFont -= 1;
					if (NewsUtil.newsFont <= 0) {
						NewsUtil.newsFont = 0;
					}
					setNewsFont();
					isZoom = false;
				}
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			isZoom = false;
			break;
		}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Asks the page's changeFont function to switch to the CSS class for the current level,
	 * without reloading the article.
	 */
	public void setNewsFont() {
		String fontClass = NewsUtil.getNewsFont(NewsDetailActivity.this,
				NewsUtil.newsFont);
		newsDetail.loadUrl("javascript:changeFont('" + fontClass + "')");
	}

	/**
	 * Distance between the first two pointers, e.g. points (0,0) and (3,4) give 5. It is called
	 * only on pointer-down and move events while two fingers are down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mSharePop != null && mSharePop.isShowing()) {
			mSharePop.dismiss();
		}
		// Saves the font level reached by pinching so it applies the next time an article opens.
		NewsUtil.setNewsFont(NewsDetailActivity.this);

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true during a pinch move keeps the WebView from scrolling or zooming on that
		// event.
		return this.onTouchEvent(event);
	}

	/**
	 * Removes the login fragment, then refreshes the collect icon through handler 1000 ms later.
	 */
	@Override
	public void onBackClick() {
		getSupportFragmentManager().beginTransaction().remove(fragment)
				.commit();
		Message message = handler.obtainMessage();
		handler.sendMessageDelayed(message, 1000);
	}

	/**
	 * Sets the collect icon from the local store for newsId, or the uncollected icon when no id is
	 * known.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!TextUtils.isEmpty(newsId)) {
				if (UserCollectedUtils.isCollected(newsId)) {
					collectBtn
							.setBackgroundResource(R.drawable.newsdetail_collected);
				} else {
					collectBtn
							.setBackgroundResource(R.drawable.newsdetail_uncollect);
				}
			} else {
				collectBtn.setBackgroundResource(R.drawable.newsdetail_uncollect);
			}

		};
	};

	final class JsValueCallback {
		public void onTjNewsAction(final String aTjNewsId) {
			Toast.makeText(getApplicationContext(), "1111", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results from screens the share SDK launched back to it so it can complete the
		// share.
		UmengShareUtils.getUMShareAPI().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Linear search for id in ids, returning its index, or 0 when the id is empty, the list is
	 * empty or the id is not found.
	 */
	public int getPosition(String id) {
		if (!TextUtils.isEmpty(id) && ids != null && !ids.isEmpty()) {
			for (int i = 0; i < ids.size(); i++) {
				if (ids.get(i).equals(id)) {
					return i;
				}
			}
		}
		return 0;
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView's own page history and closes the activity only when there
		// is none left.
		if (newsDetail != null && newsDetail.canGoBack()) {
			newsDetail.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
