/*
 * Abstract base for detail screens whose pages sit in a ViewPager. View setup reads the intent
 * extras into mBundle, sets the title from the "name" extra, then asks the subclass's
 * buildPagerAdapter for the adapter. The nested XiangGingPagerAdapter keeps pages in the order
 * they are added with addPage, and creates each page's fragment the first time it is requested.
 * onCreate tints the status bar.
 */
package com.sylarix.mobile.sanban.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.sanban.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;

/**
 * Base detail screen that shows its pages in a view pager.
 */
public abstract class SanBanXiangGingActivity extends GXBaseToolbarActivity {

	@Override
	public int layoutResID() {
		return R.layout.activity_sanban_xiangqing;
	}

	@Override
	public int menuResID() {
		return R.menu.charts_menu;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Enables status bar tinting and colours it with status_bar_color.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintColor(getResources().getColor(R.color.status_bar_color));
		
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		int itemID = item.getItemId();
		switch (itemID) {
		case R.id.action_add:

			break;
		case R.id.action_share:

			break;

		default:
			handled = super.onOptionsItemSelected(item);

			break;
		}
		return handled;
	}

	protected ViewPager mViewPager;
	protected FragmentPagerAdapter mPagerAdapter;
	protected Bundle mBundle;

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();

		// mBundle may be null; it is passed to buildPagerAdapter as it is.
		mBundle = getIntent().getExtras();
		if (mBundle != null) {
			CharSequence title = mBundle.getCharSequence("name");
			setTitle(title);
		}

		mViewPager = $(R.id.pager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Page selection goes to onDetailPageSelected so subclasses can react to it.
				onDetailPageSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		mPagerAdapter = buildPagerAdapter(mBundle);
		mViewPager.setAdapter(mPagerAdapter);
	}

	protected abstract FragmentPagerAdapter buildPagerAdapter(Bundle bundle);

	protected void onDetailPageSelected(int position) {
		// getItem creates the page's fragment if it does not exist yet, so logging can instantiate
		// it.
		L.i(TAG, "" + mPagerAdapter.getItem(position).toString());
	}

	public static class XiangGingPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The list order sets the page index used by getItem.
		 */
		ArrayList<PageInfo> mPages = new ArrayList<PageInfo>();

		FragmentActivity mActivity;

		public XiangGingPagerAdapter(FragmentActivity activity) {
			super(activity.getSupportFragmentManager());
			this.mActivity = activity;
		}

		static class PageInfo {
			Class<? extends Fragment> mCls;
			Bundle mArgs;
			Fragment mFragment;

			PageInfo(Class<? extends Fragment> cls, Bundle args) {
				mCls = cls;
				mArgs = args;
			}
		}

		@Override
		public Fragment getItem(int position) {
			PageInfo info = mPages.get(position);
			// Each fragment is made once from its class name and args, then cached in mFragment,
			// so later calls for that position return the same instance.
			if (info.mFragment == null) {
				info.mFragment = Fragment.instantiate(mActivity,
						info.mCls.getName(), info.mArgs);
			}
			return info.mFragment;
		}

		@Override
		public int getCount() {
			return mPages.size();
		}

		public void addPage(Class<? extends Fragment> cls, Bundle args) {
			mPages.add(new PageInfo(cls, args));
		}

	}
}
