/*
 * Supervision tab: an F10Fragment that uses its own layout and requests supervision data for the
 * security code held in the fragment bundle.
 */
package com.sylarix.mobile.sanban.fragment;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.request.F10Request;

import java.util.Arrays;
import java.util.List;

public class GeGuJianKuangFragment extends F10Fragment {
	
	public int layoutResID() {
		return R.layout.fragment_gegu_jiankuang;
	}
	@Override
	protected List<Request> initRequest() {
		return Arrays.asList(F10Request.getJianKuang(mBundle.getString("code")));
	}

}
