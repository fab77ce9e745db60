/*
 * Shows the about screen, where the toolbar title and layout come from the resource IDs below and
 * the name and version text come from AppInfoUtils.
 */
package com.sylarix.mobile.sanban.activity;

import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.utils.AppInfoUtils;

public class AboutActivity extends GXBaseToolbarActivity {

	private  TextView appName, versionName;    

	@Override
	public int titleResId() {
		return R.string.about_name;
	}
	
	@Override
	public int layoutResID() {
		
		return R.layout.activity_about;
	}
	

	/**
	 * Runs the base setup first so the layout exists before both text views are looked up and
	 * filled.
	 */
	public void initViewsProperty(){
		super.initViewsProperty();
		appName=(TextView) $(R.id.appName);
		versionName=(TextView) $(R.id.versionName);
		appName.setText(AppInfoUtils.getAppName());//设置应用名称
		versionName.setText(AppInfoUtils.getAppVersion());
	}

}
