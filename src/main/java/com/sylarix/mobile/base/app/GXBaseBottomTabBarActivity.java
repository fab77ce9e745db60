/*
 * Builds a bottom tab bar from subclass-supplied entries. The fixed layout holds a
 * FragmentTabHost; initViewsProperty calls initTabHost, which asks buildBottomTabs for
 * BottomTabProvider entries. Each entry's tag, indicator view, fragment class and arguments become
 * one tab whose fragment shows in the fragment container. The activity listens for tab changes
 * itself, leaving onTabChanged to subclasses. BottomTabItem is a chained-builder provider whose
 * indicator is a plain icon.
 */
package com.sylarix.mobile.base.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.sylarix.mobile.base.widget.FragmentTabHost;
import com.sylarix.mobile.library.R;

import java.util.List;

public abstract class GXBaseBottomTabBarActivity extends GXBaseRequestActivity implements TabHost.OnTabChangeListener {

    protected FragmentTabHost mFragmentTabHost;

    @Override
    public int layoutResID() {
        return R.layout.activity_bottom_tabbar;
    }

    @Override
    public void initViewsProperty() {
        initTabHost();
    }

    protected void initTabHost() {
        // Null when the layout lacks android.R.id.tabhost; setCurrentTabByTag and the other
        // accessors below assume it was found.
        mFragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

        if (mFragmentTabHost != null) {
            mFragmentTabHost.setup(this, getSupportFragmentManager(), R.id.fragment_container);

            List<BottomTabProvider> bottomTabs = buildBottomTabs();
            // A null or empty list leaves the host set up with no tabs and no change listener.
            if (bottomTabs == null || bottomTabs.isEmpty()) {
                return;
            }

            for (BottomTabProvider tabProvider : bottomTabs) {
                // The tag given here is what setCurrentTabByTag and getCurrentTabTag later use to
                // identify this tab.
                TabHost.TabSpec tabSepc = mFragmentTabHost.newTabSpec(tabProvider.getTag()).setIndicator(tabProvider.getView(this));
                mFragmentTabHost.addTab(tabSepc, tabProvider.getCls(), tabProvider.getArgs());
            }

            mFragmentTabHost.setOnTabChangedListener(this);
        }
    }

    protected abstract List<BottomTabProvider> buildBottomTabs();

    public void setCurrentTabByTag(String tag) {
        mFragmentTabHost.setCurrentTabByTag(tag);
    }

    public String getCurrentTabTag() {
        return mFragmentTabHost.getCurrentTabTag();
    }

    public Fragment getCurrentTabFragment() {
        return mFragmentTabHost.getCurrentTabFragment();
    }

    public interface BottomTabProvider {
        public String getTag();
        public View getView(Context context);
        public Class<?> getCls();
        public Bundle getArgs();
    }

    /**
     * Non-static inner class, so instances come from a subclass instance, e.g. new
     * BottomTabItem("home").withIcon(icon).withCls(HomeFragment.class).
     */
    public class BottomTabItem implements BottomTabProvider {

        private String mTag;
        private int mIconRes;
        private Class<?> mCls;
        private Bundle mArgs;

        public BottomTabItem(String tag) {
            mTag = tag;
        }

        public BottomTabItem withIcon(int iconRes) {
            mIconRes = iconRes;
            return this;
        }

        public BottomTabItem withCls(Class<? extends Fragment> cls) {
            mCls = cls;
            return this;
        }

        public BottomTabItem withArgs(Bundle args) {
            mArgs = args;
            return this;
        }

        /**
         * Creates the Bundle on first use; a later withArgs call replaces it and drops values
         * added here.
         */
        public BottomTabItem withArg(String key, String value) {
            if (mArgs == null) {
                mArgs = new Bundle();
            }
            mArgs.putString(key, value);
            return this;
        }

        @Override
        public String getTag() {
            return mTag;
        }

        @Override
        public View getView(Context context) {
            ImageView iv = new ImageView(context);
            // Without a withIcon call mIconRes stays 0, and setImageResource(0) leaves the
            // indicator with no image.
            iv.setImageResource(mIconRes);
            return iv;
        }

        @Override
        public Class<?> getCls() {
            return mCls;
        }

        @Override
        public Bundle getArgs() {
            return mArgs;
        }

    }

}
