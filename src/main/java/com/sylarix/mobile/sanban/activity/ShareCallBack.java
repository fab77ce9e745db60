/*
 * Declares the social-login operations over the Umeng SDK: OAuth verification, platform user-info
 * lookup, activity-result forwarding and Sina SSO handler setup.
 */
package com.sylarix.mobile.sanban.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.SinaSsoHandler;

public interface ShareCallBack {

	void doOauthVerify(FragmentActivity activity,SHARE_MEDIA share_media, SocializeListeners.UMAuthListener listener);

	void getPlatformInfo(FragmentActivity activity,
			SHARE_MEDIA share_media, SocializeListeners.UMDataListener listener);

	/**
	 * Takes the same three values an activity receives in onActivityResult.
	 */
	void authorizeCallBack(int requestCode, int resultCode, Intent data);

	void setSsoHandler(SinaSsoHandler sinaSsoHandler);

}
