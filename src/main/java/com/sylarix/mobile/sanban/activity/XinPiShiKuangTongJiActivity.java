/*
 * Hosts the market statistics fragment in a toolbar screen with a fixed title, and closes the
 * whole screen on back.
 */
package com.sylarix.mobile.sanban.activity;

import android.support.v4.app.Fragment;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.fragment.MarketStatisticsFragment;

public class XinPiShiKuangTongJiActivity extends GXBaseToolbarActivity {
    @Override
    public int layoutResID() {
        return R.layout.activity_shikuang_tongji;
    }
    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        setTitle("市况统计");
        Fragment mFragment = new MarketStatisticsFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.tongJiFram, mFragment).addToBackStack("MeFragment").commit();
    }

    @Override
    public void onBackPressed() {
        // The fragment was added to the back stack, so super only pops it; finish() is what closes
        // the screen in the same press.
        super.onBackPressed();
        finish();
    }

}
