/*
 * A ProgressDialog preset with the base loading text, which stays open when the user touches
 * outside it.
 */
package com.sylarix.mobile.sanban.widget;

import android.app.ProgressDialog;
import android.content.Context;

import com.sylarix.mobile.sanban.R;

/**
 * 第三方登录授权时显示的等待框
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
		setMessage(context.getString(R.string.base_loading));
		// A touch outside the dialog does not close it.
		setCanceledOnTouchOutside(false);
	}
}
