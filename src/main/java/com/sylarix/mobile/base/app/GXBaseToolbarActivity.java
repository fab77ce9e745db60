/*
 * Base activity that drives a custom toolbar layout. onCreate tints the status bar unless
 * isStatusBarTintEnabled is overridden to return false. initViewsProperty installs the toolbar as
 * the support action bar and applies titleResId. The title, logo and left and right action setters
 * write to TextViews and an image in the layout rather than to the action bar's own title. Every
 * setter does nothing when the layout has no toolbar, and restoreToolbar uses those setters to
 * blank and hide everything.
 */
package com.sylarix.mobile.base.app;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.widget.CircleImageView;
import com.sylarix.mobile.library.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Toolbar 基类
 * 
 */
public abstract class GXBaseToolbarActivity extends GXBaseRequestActivity {

	/**
	 * These views are assigned only in initToolbar, and only if the toolbar id exists. Otherwise
	 * they stay null and the setters below skip them.
	 */
	private Toolbar mToolbar;
	private View mToolbarContainer;

	private CircleImageView mToolbarLogo;
	private TextView mToolbarTitle;

	private TextView mToolbarLeft;
	private TextView mToolbarRight;

	public boolean isStatusBarTintEnabled() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tinting happens right after super.onCreate, before any subclass view setup.
		if (isStatusBarTintEnabled()) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.status_bar_color);
		}
	}

	/** title的资源id，不大于0时需自行调用setTitle **/
	public int titleResId() {
		return 0;
	}

	@Override
	public void initViewsProperty() {
		initToolbar();
		int titleResId = titleResId();
		// Activity.setTitle(int) resolves the text and calls setTitle(CharSequence), so the title
		// lands in the custom title view. A value of 0 or less leaves the title for the subclass
		// to set.
		if (titleResId > 0) {
			setTitle(titleResId);
		}
	}

	protected void initToolbar() {
		mToolbar = (Toolbar) $(R.id.toolbar);
		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
			// setDisplayOptions replaces all options with home-as-up only. The action bar's
			// built-in title is therefore not shown, and mToolbarTitle carries the title instead.
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
			mToolbar.setNavigationIcon(R.drawable.ic_toolbar_item_back);
			mToolbarContainer = $(R.id.toolbar_container);
			mToolbarLogo = (CircleImageView) $(R.id.toolbar_logo);
			mToolbarLeft = (TextView) $(R.id.toolbar_left_action);
			mToolbarTitle = (TextView) $(R.id.toolbar_title);
			mToolbarRight = (TextView) $(R.id.toolbar_right_action);
		}
	}

	/**
	 * 设置toolbar背景
	 * 
	 */
	public void setToolbarResource(int resId) {
		if (mToolbarContainer != null) {
			mToolbarContainer.setBackgroundResource(resId);
		}
	}

	/**
	 * 设置toolbar颜色
	 * 
	 */
	public void setToolbarColor(int color) {
		if (mToolbarContainer != null) {
			mToolbarContainer.setBackgroundColor(color);
		}
	}

	/**
	 * super is not called, so the title is not written to the window or action bar.
	 */
	@Override
	public void setTitle(CharSequence title) {
		if (mToolbarTitle != null) {
			mToolbarTitle.setText(title);
		}
	}

	/**
	 * 设置logo
	 * 
	 */
	public void setLogo(int resId) {
		// A resId of 0 hides the logo. The resource is still passed on, which clears the image.
		setShowLogo(resId > 0);
		if (mToolbarLogo != null) {
			mToolbarLogo.setImageResource(resId);
		}
	}

	/**
	 * 设置 左Action
	 * 
	 */
	public void setLeftAction(CharSequence action) {
		// A null or empty action hides the view, so setLeftAction("") removes the button.
		setShowLeftAction(!TextUtils.isEmpty(action));
		if (mToolbarLeft != null) {
			mToolbarLeft.setText(action);
		}
	}

	/**
	 * 设置 左Action
	 * 
	 */
	public void setLeftAction(int actionRes) {
		setLeftAction(getText(actionRes));
	}

	/**
	 * 设置 右Action
	 * 
	 */
	public void setRightAction(CharSequence action) {
		setShowRightAction(!TextUtils.isEmpty(action));
		if (mToolbarRight != null) {
			mToolbarRight.setText(action);
		}
	}

	/**
	 * 设置 右Action
	 * 
	 */
	public void setRightAction(int actionRes) {
		setRightAction(getText(actionRes));
	}

	public void setBackArrow(int resId) {
		if (mToolbar != null) {
			mToolbar.setNavigationIcon(resId);
		}
	}

	public void setShowBackArrow(boolean isShow) {
		// This relies on initToolbar having installed the toolbar as the support action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(isShow);
	}

	private void setShowLogo(boolean isShow) {
		if (mToolbarLogo != null) {
			mToolbarLogo.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	private void setShowLeftAction(boolean isShow) {
		if (mToolbarLeft != null) {
			mToolbarLeft.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	private void setShowRightAction(boolean isShow) {
		if (mToolbarRight != null) {
			mToolbarRight.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	public void setShowToolbar(boolean isShow) {
		if (mToolbarContainer != null) {
			mToolbarContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	public void setOnLogoClickListener(View.OnClickListener listener) {
		if (mToolbarLogo != null) {
			mToolbarLogo.setOnClickListener(listener);
		}
	}

	public void setOnLeftActionClickListener(View.OnClickListener listener) {
		if (mToolbarLeft != null) {
			mToolbarLeft.setOnClickListener(listener);
		}
	}

	public void setOnRightActionClickListener(View.OnClickListener listener) {
		if (mToolbarRight != null) {
			mToolbarRight.setOnClickListener(listener);
		}
	}

	public void setOnToolbarTitleClickListener(View.OnClickListener listener) {
		if (mToolbarTitle != null) {
			mToolbarTitle.setOnClickListener(listener);
		}
	}

	/**
	 * 清除Toolbar的标题、LOGO、左右Action及其监听事件
	 */
	public void restoreToolbar() {
		// The empty strings and the 0 logo go through the setters, which hide each view. The
		// listeners are then cleared.
		this.setTitle("");

		this.setLogo(0);
		this.setOnLogoClickListener(null);

		this.setLeftAction("");
		this.setOnLeftActionClickListener(null);

		this.setRightAction("");
		this.setOnRightActionClickListener(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		// The navigation (home) icon behaves like the back button.
		case android.R.id.home:// actionbar返回图标
			onBackPressed();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

}
