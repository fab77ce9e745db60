/*
 * Request fragment that only supplies the web view layout; its view setup does nothing.
 */
package com.sylarix.mobile.sanban.fragment;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.sanban.R;

public class GXBaseWebViewFragment extends GXBaseRequestFragment{

	@Override
	public int layoutResID() {
		return R.layout.fragment_base_webview;
	}

	@Override
	public void initViewsProperty() {
	}

}
