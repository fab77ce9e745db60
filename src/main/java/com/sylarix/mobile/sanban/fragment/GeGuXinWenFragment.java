/*
 * Request fragment that inflates the fragment_gegu_pankou layout and sets no view properties.
 */
package com.sylarix.mobile.sanban.fragment;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.widget.MyListView;

public class GeGuXinWenFragment extends GXBaseRequestFragment {
	
	private MyListView mListView;

	@Override
	public int layoutResID() {
		return R.layout.fragment_gegu_pankou;
	}
	
	@Override
	public void initViewsProperty() {
	}
}
