/*
 * Supplies only a layout resource, and its view setup is empty, so the layout's views get no
 * further setup here.
 */
package com.sylarix.mobile.sanban.fragment;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.sanban.R;

/**
 * 评论提问
 *
 */
public class PingLunTiWenFragment extends GXBaseRequestFragment {

	@Override
	public int layoutResID() {
		return R.layout.fragment_pingluntiwen;
	}

	@Override
	public void initViewsProperty() {

	}

}
