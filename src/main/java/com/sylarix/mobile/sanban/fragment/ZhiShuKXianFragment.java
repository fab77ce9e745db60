/*
 * Supplies KXianFragment with its layout and chart view id; all chart loading and drawing come
 * from the parent class.
 */
package com.sylarix.mobile.sanban.fragment;

import com.sylarix.mobile.sanban.R;

public class ZhiShuKXianFragment extends KXianFragment {

    @Override
    public int layoutResID() {
        return R.layout.fragment_zhishu_kxian;
    }

    @Override
    public int chartViewId() {
        return R.id.zsxq_kxian_chart;
    }
}
