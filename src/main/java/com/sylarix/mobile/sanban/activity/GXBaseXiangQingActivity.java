/*
 * Abstract base for stock detail screens. It resolves the stock from the code in the launching
 * bundle and sets the toolbar title to the name followed by a smaller code. It wires
 * pull-to-refresh to onRefresh and ends the refresh indicator after every request. It also
 * provides the add-to-my-stocks and share menu actions, chart and bottom-panel height
 * calculations, and large-value formatting with 万 and 亿 suffixes. Subclasses supply refresh
 * behaviour and mChartsDetail, which buildShareContent reads, so it must be set before the user
 * shares.
 */
package com.sylarix.mobile.sanban.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.ChinaValueFormatter;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.Stock;
import com.sylarix.mobile.sanban.db.DBMyStockUtils;
import com.sylarix.mobile.sanban.db.DBStockListUtils;
import com.sylarix.mobile.sanban.model.ChartsDetail;
import com.sylarix.mobile.sanban.request.MyStockRequest;
import com.sylarix.mobile.sanban.utils.UmengShareUtils;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;
import com.sylarix.mobile.sanban.widget.PullToRefreshStickyScrollView;
import com.sylarix.mobile.sanban.widget.SharePopupWindow;
import com.sylarix.mobile.sanban.widget.StickyScrollView;
import com.sylarix.mobile.sanban.utils.SetUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class GXBaseXiangQingActivity extends GXBaseToolbarActivity implements RefreshInterface {

	/**
	 * Set in initStartIntent; initToolbar and the share builders dereference it.
	 */
	protected Stock mStock;
	/**
	 * Not assigned in this class; subclasses fill it with detail data.
	 */
	protected ChartsDetail mChartsDetail;
	protected PullToRefreshStickyScrollView mPtrScrollView;
	private SharePopupWindow mSharePop;
	/**
	 * Read once at start; onAddAction uploads to the server only when it is true.
	 */
	protected boolean isUserLogin = false;
	/**
	 * Controls whether the add menu item is visible; change it through setStockAdded so the menu
	 * is rebuilt.
	 */
	protected boolean isStockAdded = false;

	private XiangQingBigValueFormatter mFormatter = new XiangQingBigValueFormatter();

	@Override
	protected void initAutoRefreshUtils() {
		super.initAutoRefreshUtils();
		// The auto-refresh period comes from the user's settings.
		mAutoRefreshUtils.setRefreshPeriod(SetUtil.getRefreshRate(this));
	}

	@Override
	protected void initStartIntent() {
		super.initStartIntent();
		if (mBundle != null) {
			// Looks the code up in the local stock list first; if it is not found, a Stock is
			// built from the bundle's code and name.
			mStock = DBStockListUtils.getInstance().search(mBundle.getString("code"));
			if (mStock == null) {
				mStock = new Stock(null, mBundle.getString("code"), mBundle.getString("name"));
			}

			if (StringUtils.isEmpty(mStock.getCode())) {
				// With no code the screen is closed, but the rest of this method still runs.
				finish();
			}
		}

		isUserLogin = UserAuthUtils.isUserLogin(this);
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		initPtrScrollviewProperty();
	}

	@Override
	protected void initToolbar() {
		super.initToolbar();

		final String name = mStock.getName();
		final String code = mStock.getCode();
		try {
			// For name "ABC" and code "830001.oc" the title is "ABC 830001.oc", and the span from
			// index 3 (the space and code) is drawn at 14dp; any exception leaves the default
			// title.
			SpannableString title = new SpannableString(name + " " + code);
			title.setSpan(new AbsoluteSizeSpan(14, true), name.length(), title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			setTitle(title);
		} catch (Exception e) {
		}

		// The add item starts hidden if the code is already in the my-stock database.
		boolean has = DBMyStockUtils.getInstance().has(code);
		setStockAdded(has);
	}

	protected void initPtrScrollviewProperty() {
		mPtrScrollView = $(R.id.ptr_scrollview);
		mPtrScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StickyScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<StickyScrollView> refreshView) {
				// Forwards to the activity's onRefresh so subclasses override a single method.
				GXBaseXiangQingActivity.this.onRefresh();
			}
		});
	}

	protected int getStatusBarHeight(Resources res) {
		int statusBarHeight = 0;
		// Looks up the system status bar dimension and returns 0 when it is not defined.
		int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = res.getDimensionPixelSize(resourceId);
		}

		return statusBarHeight;
	}

	/**
	 * Screen height minus the status bar, toolbar, two half paddings, the price header and two
	 * segment bars; e.g. 1920 − 75 − 168 − 2×24 − 240 − 2×120 = 1149 px.
	 */
	protected int calcChartHeight() {
		Resources res = getResources();

		int height = UIUtils.getScreenHeight();
		height -= getStatusBarHeight(res);
		height -= res.getDimensionPixelSize(R.dimen.toolbar_height); // toolbar
																		// high
		height -= res.getDimensionPixelSize(R.dimen.listitem_half_padding_left_right) * 2;
		height -= res.getDimensionPixelSize(R.dimen.xiangqing_price_header_height); // price
																					// header
		height -= res.getDimensionPixelSize(R.dimen.segment_height);// segment top
		height -= res.getDimensionPixelSize(R.dimen.segment_height);// segment bottom

		return height;
	}

	protected int calcBottomContainerHeight() {
		Resources res = getResources();

		// Unlike calcChartHeight, this subtracts only the status bar, toolbar and one segment bar.
		int height = UIUtils.getScreenHeight();
		height -= getStatusBarHeight(res);
		height -= res.getDimensionPixelSize(R.dimen.toolbar_height); // toolbar
																		// high
		height -= res.getDimensionPixelSize(R.dimen.segment_height);// segment
																	// bottom

		return height;
	}

	@Override
	public void onRefresh() {}

	public void onLastItemVisible() {}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		// Runs for every reply, so a pull-started refresh always stops spinning, whatever the
		// request was.
		mPtrScrollView.onRefreshComplete();
	}

	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		mPtrScrollView.onRefreshComplete();
	}

	@Override
	public int menuResID() {
		return R.menu.charts_menu;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean ret = super.onCreateOptionsMenu(menu);

		MenuItem addItem = menu.findItem(R.id.action_add);
		if (addItem != null) {
			// Hidden once the stock is saved; setStockAdded invalidates the menu so this runs
			// again.
			addItem.setVisible(!isStockAdded);
		}

		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Add and share are handled here and report true; every other item goes to the base class.
		boolean ret = true;

		final int id = item.getItemId();
		if (id == R.id.action_add) {
			onAddAction();
		} else if (id == R.id.action_share) {
			onShareAction();
		} else {
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	protected void onAddAction() {
		// The save result decides isStockAdded; the server upload happens only after a successful
		// save and only for a logged-in user, using UserAuthUtils.user's token.
		boolean ret = DBMyStockUtils.getInstance().saveStock(mStock);
		setStockAdded(ret);
		if (ret) {
			Toast t = Toast.makeText(getApplicationContext(), R.string.add_mystock_success, Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();

			// 上传到服务器
			if (isUserLogin) {
				sendRequest(MyStockRequest.add(UserAuthUtils.user.getAccess_token(), mStock));
			}
		}
	}

	protected void onShareAction() {
		// The popup is created on first use and reused afterwards; its listener passes the chosen
		// platform to postShare.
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
	protected void onStop() {
		super.onStop();

		// Dismissed when the screen stops, so the popup does not stay attached to a hidden window.
		if (mSharePop != null && mSharePop.isShowing()) {
			mSharePop.dismiss();
		}
	}

	protected void postShare(SHARE_MEDIA toPlatform, int toFlag) {
		// Each build method can be overridden by subclasses to change one part of the share.
		UmengShareUtils.shareAction(this, buildShareTitle(), buildShareContent(), buildShareBitmap(), buildShareTargetUrl(), toPlatform);
	}

	protected String buildShareTitle() {
		String title = mStock.getName();
		if (StringUtils.isEmpty(title)) {
			title = getString(R.string.app_name);
		}

		return title;
	}

	protected String buildShareContent() {
		StringBuilder builder = new StringBuilder();
		// Prices are shown only when both the last and pc values are valid; otherwise all three
		// lines use "--". mChartsDetail must not be null here.
		if (StringUtils.isValidValue(mChartsDetail.getLast()) && StringUtils.isValidValue(mChartsDetail.getPc())) {
			builder.append("最新价: " + mChartsDetail.getLast() + "\n");
			builder.append("涨跌幅: " + mChartsDetail.getZdf() + "%\n");
			builder.append("涨跌额: " + mChartsDetail.getZde() + "\n");
		} else {
			builder.append("最新价: --\n");
			builder.append("涨跌幅: --\n");
			builder.append("涨跌额: --\n");
		}

		return builder.toString();
	}

	protected Bitmap buildShareBitmap() {
		// Returns null by default, so the share has no image unless a subclass supplies one.
		return null;
	}

	protected String buildShareTargetUrl() {
		// The ".oc" suffix is stripped before the code is put into the quote page address; an
		// empty code falls back to the general site page.
		String code = StringUtils.clearSuffix(mStock.getCode(), ".oc");

		String targetUrl;
		if (StringUtils.isEmpty(code)) {
			targetUrl = "http://m.quotes.example/";
		} else {
			targetUrl = String.format("http://q.quotes.example/oc/%s.html", code);
		}

		return targetUrl;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Share results must reach the share SDK so it can finish its platform callbacks.
		UmengShareUtils.getUMShareAPI().onActivityResult(requestCode, resultCode, data);
	}

	private void setStockAdded(boolean isStockAdded) {
		this.isStockAdded = isStockAdded;
		// Rebuilding the options menu re-runs onCreateOptionsMenu with the new add-item
		// visibility.
		supportInvalidateOptionsMenu();
	}

	public String formatBigValue(double value) {
		return mFormatter.format(value);
	}

	public String formatBigValue(String value) {
		return formatBigValue(StringUtils.toDouble(value));
	}

	static class XiangQingBigValueFormatter extends ChinaValueFormatter {
		@Override
		public String format(double value) {
			// Values below W, negatives included, print as a truncated integer; values in [W, Y)
			// are divided by W, truncated and given 万, so 3.7×W prints "3万"; values of Y or more
			// are divided by Y, formatted with getFormat() and given 亿.
			return value < W ? (int) value + ""
					: value >= W && value < Y ? (int) (value / W) + "万"
							: getFormat().format(value / Y) + "亿";
		}
	}

}
