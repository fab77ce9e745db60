/*
 * Shows the confirm-new-password layout under the forget-password title set in initViewsProperty,
 * and sends confirm-button clicks to onClick, whose switch has only a default branch and so
 * changes nothing.
 */
package com.sylarix.mobile.sanban.activity;

import android.view.View;
import android.widget.Button;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.sanban.R;

public class ForgetPwd_ConfirmNewPwd extends GXBaseToolbarActivity implements View.OnClickListener {

	private Button confirmBtn;

	@Override
	public int layoutResID() {
		return R.layout.activity_forgetpwd_confirm_newpwd;
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		setTitle(R.string.forget_name);
		confirmBtn=(Button) $(R.id.confirmBtn);
		
		confirmBtn.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
