/*
 * Shareholder tab: an F10Fragment that uses its own layout and requests shareholder data for the
 * security code held in the fragment bundle.
 */
package com.sylarix.mobile.sanban.fragment;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.request.F10Request;

import java.util.Arrays;
import java.util.List;

public class GeGuGuDongFragment extends F10Fragment {
	
	public int layoutResID() {
		return R.layout.fragment_gegu_gudong;
	}

	@Override
	protected List<Request> initRequest() {
		return Arrays.asList(F10Request.getGuDong(mBundle.getString("code")));
	}

}
