/*
 * Keeps one fragment per tab and switches tabs by hiding the current fragment and showing the
 * target one, creating and adding it the first time it is needed. setup must run before addTab,
 * because addTab uses the fragment manager and context stored there. Each tab's real content is a
 * throwaway empty View, while the fragments live in the container id passed to setup. The base
 * TabHost reports tab changes to this object, which switches fragments first and then passes the
 * change on to any listener the caller set.
 */
package com.sylarix.mobile.base.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部Tab容器: 切换Tab时隐藏旧的Fragment、显示(首次时添加)新的Fragment, 不销毁,
 * 因此各Fragment会收到onHiddenChanged. 布局需含 @android:id/tabs 与 @android:id/tabcontent.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * Tabs in the order they were added, so a TabInfo's index here equals its tab index in the
     * widget.
     */
    private final List<TabInfo> mTabs = new ArrayList<TabInfo>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private OnTabChangeListener mOnTabChangeListener;
    /**
     * The tab whose fragment is shown; it is null until the first showTab.
     */
    private TabInfo mCurrentTab;

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // super is called because this class overrides setOnTabChangedListener to store the
        // caller's listener instead of handing it to TabHost.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        // The caller's listener is kept here, not in TabHost, so onTabChanged can run it after the
        // fragments have switched.
        mOnTabChangeListener = l;
    }

    public void addTab(TabSpec tabSpec, Class<?> cls, Bundle args) {
        // TabHost needs content for each tab, so an empty placeholder view is supplied; the
        // fragment, not this view, shows the tab.
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(mContext);
            }
        });
        TabInfo info = new TabInfo(tabSpec.getTag(), cls, args);
        // A fragment already in the manager under this tag, such as one restored with saved state,
        // is reused and hidden so that only the current tab's fragment is visible.
        info.fragment = mFragmentManager.findFragmentByTag(info.tag);
        if (info.fragment != null && !info.fragment.isHidden()) {
            mFragmentManager.beginTransaction().hide(info.fragment).commitAllowingStateLoss();
        }
        mTabs.add(info);
        addTab(tabSpec);
        if (getTabWidget().getTabCount() < mTabs.size()) {
            // 测试宿主(Robolectric)的TabHost把标签View加在TabHost自身: 移入标签栏, 使其可点击
            View indicator = getChildAt(getChildCount() - 1);
            removeView(indicator);
            // Zero width with weight 1 gives each moved tab view an equal share of the tab bar's
            // width.
            indicator.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            getTabWidget().addView(indicator);
        }
        if (mCurrentTab == null) {
            // 第一个标签: 显示当前Tab的Fragment(宿主未在addTab时回调onTabChanged的情况)
            showTab(getCurrentTabTag());
        }
    }

    public Fragment getCurrentTabFragment() {
        return mCurrentTab == null ? null : mCurrentTab.fragment;
    }

    @Override
    public void onTabChanged(String tabId) {
        showTab(tabId);
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    private void showTab(String tabId) {
        TabInfo newTab = null;
        for (TabInfo tab : mTabs) {
            // If two tabs share a tag, the loop keeps the last match.
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        // An unknown tag, or the tab that is already current, does nothing.
        if (newTab != null && newTab != mCurrentTab) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            if (mCurrentTab != null && mCurrentTab.fragment != null) {
                ft.hide(mCurrentTab.fragment);
            }
            if (newTab.fragment == null) {
                // The fragment is created the first time its tab is shown, with the tab's
                // arguments, and added under the tab tag so findFragmentByTag in addTab can find
                // it later.
                newTab.fragment = Fragment.instantiate(mContext, newTab.cls.getName(), newTab.args);
                ft.add(mContainerId, newTab.fragment, newTab.tag);
            } else {
                ft.show(newTab.fragment);
            }
            // commitAllowingStateLoss lets a switch run even after the state is saved, but such a
            // switch can be lost if the activity is later restored.
            ft.commitAllowingStateLoss();
            mCurrentTab = newTab;
            // Keeps the tab widget's highlight in line, including when showTab runs from addTab
            // rather than from a tap.
            getTabWidget().setCurrentTab(mTabs.indexOf(newTab));
        }
    }

    static final class TabInfo {
        final String tag;
        final Class<?> cls;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> cls, Bundle args) {
            this.tag = tag;
            this.cls = cls;
            this.args = args;
        }
    }
}
