/*
 * Hosts five bottom tabs, each one a fragment class with a tag and an icon, and hands them to the
 * base bottom-tab activity through buildBottomTabs. It also supplies the layout and menu
 * resources, opens the search screen from the search menu item, and passes activity results on to
 * the share API.
 */
package com.sylarix.mobile.sanban;

import android.content.Intent;
import android.view.MenuItem;

import com.sylarix.mobile.base.app.GXBaseBottomTabBarActivity;
import com.sylarix.mobile.sanban.activity.SearchActivity;
import com.sylarix.mobile.sanban.fragment.FragmentTag;
import com.sylarix.mobile.sanban.fragment.MarketFragment;
import com.sylarix.mobile.sanban.fragment.MeFragment;
import com.sylarix.mobile.sanban.fragment.MyStockFragment;
import com.sylarix.mobile.sanban.fragment.NewsFragment;
import com.sylarix.mobile.sanban.fragment.QuotationFragment;
import com.sylarix.mobile.sanban.utils.UmengShareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: 资讯、行情、自选、市场、我 五个底部标签
 */
public class MainActivity extends GXBaseBottomTabBarActivity {

    @Override
    public int layoutResID() {
        return R.layout.activity_main;
    }

    @Override
    public int menuResID() {
        return R.menu.gxf_base_menu;
    }

    @Override
    protected List<BottomTabProvider> buildBottomTabs() {
        // Each entry pairs a FragmentTag constant with an icon drawable and the fragment class
        // shown for that tab.
        List<BottomTabProvider> tabs = new ArrayList<BottomTabProvider>();
        tabs.add(new BottomTabItem(FragmentTag.NEWS).withIcon(R.drawable.tab_news).withCls(NewsFragment.class));
        tabs.add(new BottomTabItem(FragmentTag.QUOTATION).withIcon(R.drawable.tab_quotation).withCls(QuotationFragment.class));
        tabs.add(new BottomTabItem(FragmentTag.MYSTOCK).withIcon(R.drawable.tab_mystock).withCls(MyStockFragment.class));
        tabs.add(new BottomTabItem(FragmentTag.MARKET).withIcon(R.drawable.tab_market).withCls(MarketFragment.class));
        tabs.add(new BottomTabItem(FragmentTag.ME).withIcon(R.drawable.tab_me).withCls(MeFragment.class));
        return tabs;
    }

    @Override
    public void onTabChanged(String tabId) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled here; every other item goes to the superclass.
        if (item.getItemId() == R.id.action_search) {
            startActivity(SearchActivity.class);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called after the superclass, so the share library also gets results that return to this
        // activity and can finish its own flows.
        UmengShareUtils.getUMShareAPI().onActivityResult(requestCode, resultCode, data);
    }
}
