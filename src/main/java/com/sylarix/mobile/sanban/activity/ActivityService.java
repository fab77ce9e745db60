/*
 * Shows the customer service screen with two tappable rows. One places a phone call to the number
 * in the string resources. The other opens a mail app with a fixed recipient and a preset subject
 * and body.
 */
package com.sylarix.mobile.sanban.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.sanban.R;

public class ActivityService extends GXBaseToolbarActivity implements View.OnClickListener {

	private RelativeLayout phoneRel,email;

	@Override
	public int titleResId() {
		return R.string.service_name;
	}

	@Override
	public int layoutResID() {

		return R.layout.activity_service;
	}

	public void initViewsProperty() {
		super.initViewsProperty();

		phoneRel = (RelativeLayout) $(R.id.phoneRel);
		 email = (RelativeLayout) $(R.id.emailRel);
		
		phoneRel.setOnClickListener(this);//拨打电话监听
		email.setOnClickListener(this);//发送邮件

	}

	@Override
	public void onClick(View v) {
		// Picks the action by the clicked view's ID, since this activity is the listener for both
		// rows.
		switch (v.getId()) {
		case R.id.phoneRel:
			takePhone(getResources().getString(R.string.service_num));
			break;
		case R.id.emailRel:
			startSendEmailIntent("service@mail.example");
			break;

		default:
			break;
		}
	}

	/**
	 * 发送邮件
	 * @param emailUrl
	 */
	private void startSendEmailIntent(String emailUrl) {
		// 创建Intent
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		// 设置数据
		intent.setData(Uri.parse("mailto:" + emailUrl));
		// 设置主题
		intent.putExtra(Intent.EXTRA_SUBJECT, "这是标题");
		// 设置内容
		intent.putExtra(Intent.EXTRA_TEXT, "这是内容");
		// 启动Activity
		startActivity(intent);
	}

	/**
	 * 拨打电话
	 * @param num
	 */
	public void takePhone(String num) {
		// ACTION_CALL starts the call directly instead of opening the dialer, and the tel: URI
		// passes the number through unchanged.
		Uri uri = Uri.parse("tel:" + num);
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		startActivity(intent);
	}
}
