/*
 * Supplies XianTuFragment with its layout and chart view id; all chart loading and drawing come
 * from the parent class.
 */
package com.sylarix.mobile.sanban.fragment;

import com.sylarix.mobile.sanban.R;

public class ZhiShuXianTuFragment extends XianTuFragment {
    @Override
    public int layoutResID() {
        return R.layout.fragment_zhishu_xiantu;
    }

    @Override
    public int chartViewId() {
        return R.id.zsxq_xiantu_chart;
    }
}
