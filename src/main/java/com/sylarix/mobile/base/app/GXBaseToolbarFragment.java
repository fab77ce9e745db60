/*
 * Base fragment that binds a toolbar found in the fragment's own layout. initToolbar looks up the
 * container first; without it, every toolbar field stays null and each setter does nothing. If
 * menuResID() is positive, the menu is inflated onto the toolbar, and a menu click goes first to
 * the host activity's onOptionsItemSelected and only then to this fragment's. The title, logo and
 * action setters mirror the activity version, taking String or resource ids.
 */
package com.sylarix.mobile.base.app;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.widget.CircleImageView;
import com.sylarix.mobile.library.R;

/**
 * Toolbar 基类
 * 
 */
public abstract class GXBaseToolbarFragment extends GXBaseRequestFragment {

	private Toolbar mToolbar;
	private View mToolbarContainer;

	private CircleImageView mToolbarLogo;
	private TextView mToolbarTitle;

	private TextView mToolbarLeft;
	private TextView mToolbarRight;

	@Override
	public void initViewsProperty() {
		// Only the toolbar is set up here. Subclasses such as the list fragment call super and
		// then add their own views.
		initToolbar();
	}

	public void initToolbar() {
		mToolbarContainer = $(R.id.toolbar_container);
		if (mToolbarContainer != null) {
			mToolbar = (Toolbar) $(R.id.toolbar);
			// menuResID() is evaluated twice: once as a check and once for the inflation.
			if (menuResID() > 0) {
				mToolbar.inflateMenu(menuResID());
				mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						//优先使用本fragment所在的activity中的事件
						if (getActivity().onOptionsItemSelected(item)) {
							return true;
						} else {
							//而后才使用自己的
							return GXBaseToolbarFragment.this.onOptionsItemSelected(item);
						}
					}
				});
			}
			mToolbarLogo = (CircleImageView) $(R.id.toolbar_logo);
			mToolbarLeft = (TextView) $(R.id.toolbar_left_action);
			mToolbarTitle = (TextView) $(R.id.toolbar_title);
			mToolbarRight = (TextView) $(R.id.toolbar_right_action);
		}
	}

	public void setTitle(int titleRes) {
		if (mToolbarTitle != null) {
			mToolbarTitle.setText(titleRes);
		}
	}

	public void setTitle(String title) {
		if (mToolbarTitle != null) {
			mToolbarTitle.setText(title);
		}
	}

	/**
	 * 设置logo
	 */
	public void setLogo(int resId) {
		// A resId of 0 or less hides the logo.
		setShowLogo(resId > 0);
		if (mToolbarLogo != null) {
			mToolbarLogo.setImageResource(resId);
		}
	}

	/**
	 * 设置 左Action
	 */
	public void setLeftAction(String action) {
		// A null or empty action hides the view.
		setShowLeftAction(!TextUtils.isEmpty(action));
		if (mToolbarLeft != null) {
			mToolbarLeft.setText(action);
		}
	}

	/**
	 * 设置 左Action
	 */
	public void setLeftAction(int actionRes) {
		// getResources() needs an attached fragment. Calling this before attach or after detach
		// fails.
		setLeftAction(getResources().getString(actionRes));
	}

	/**
	 * 设置 右Action
	 */
	public void setRightAction(String action) {
		setShowRightAction(!TextUtils.isEmpty(action));
		if (mToolbarRight != null) {
			mToolbarRight.setText(action);
		}
	}

	/**
	 * 设置 右Action
	 */
	public void setRightAction(int actionRes) {
		setRightAction(getResources().getString(actionRes));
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

}
