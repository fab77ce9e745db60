/*
 * Individual-stock K-line tab: a KXianFragment that supplies its own layout and the id of its
 * chart view.
 */
package com.sylarix.mobile.sanban.fragment;

import com.sylarix.mobile.sanban.R;

public class GeGuKXianFragment extends KXianFragment {

	@Override
	public int layoutResID() {
		return R.layout.fragment_gegu_kxian;
	}
	
	@Override
	public int chartViewId() {
		return R.id.ggxq_kxian_chart;
	}
	
}
