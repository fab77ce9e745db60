package com.sylarix.mobile.sanban.fragment;

import com.sylarix.mobile.sanban.R;

/**
 * This fragment will almost do nothing, excepts tell his super to use different chart view.
 *
 */
public class GeGuXianTuFragment extends XianTuFragment{
	
	@Override
	public int layoutResID() {
		return R.layout.fragment_gegu_xiantu;
	}	
	
	
	@Override
	public int chartViewId() {
		return R.id.ggxq_xiantu_chart;
	}
}
