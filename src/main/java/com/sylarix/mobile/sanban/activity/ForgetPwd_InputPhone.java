/*
 * First step of password recovery: it reads an account name and a phone number, checks them, and
 * sends a forgot-password request. On a successful reply it opens ForgetPwd_InputVerificationCode,
 * passing the reset token together with the name, mobile and type captured at submit time. The
 * fields written in onClick are read again in onRequestSuccess, so the reply is always paired with
 * the values of the latest submission.
 */
package com.sylarix.mobile.sanban.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.ForgetPwdResult;
import com.sylarix.mobile.sanban.request.GetForgotPwdRequest;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;

public class ForgetPwd_InputPhone extends GXBaseToolbarActivity implements
		View.OnClickListener {

	private EditText accountNameET,mobileNumET;
	private Button commitBtn;
	/**
	 * Set on each valid click and read when the reply arrives; a later click overwrites them
	 * before its own reply.
	 */
	private String mobile ,name,type;
	@Override
	public int layoutResID() {
		return R.layout.activity_forgetpwd_input_phone;
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		setTitle(R.string.forget_name);
		commitBtn=$(R.id.getCodeBtn);
		commitBtn.setOnClickListener(this);
		// The account-name field is bound to the view with id phoneNumEt, and the mobile field to
		// verificationCodeEt.
		accountNameET=$(R.id.phoneNumEt);
		mobileNumET=$(R.id.verificationCodeEt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getCodeBtn:
			name=accountNameET.getText().toString();
			mobile=mobileNumET.getText().toString();
			 // Checks run in order (empty name, empty mobile, phone format via
			 // UserAuthUtils.isPhoneNo); only the first failure shows a toast, and no request is
			 // sent.
			 if(TextUtils.isEmpty(name)){
			     Toast.makeText(getApplicationContext(), "用户名或者邮箱不能为空", Toast.LENGTH_SHORT).show();
			 }else if(TextUtils.isEmpty(mobile)){
				  Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
			 }else if(!UserAuthUtils.isPhoneNo(mobile)){
				 Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			 }else{
				// Type is "2" when isEmailRegist accepts the name and "3" otherwise; the same
				// value is forwarded and reused by the resend on the next screen.
				boolean isEmailRegist=UserAuthUtils.isEmailRegist(name);
				if(isEmailRegist){
					type="2";
				}else{
					type="3";
				}
				Request request=GetForgotPwdRequest.getForgotPwdRequest(name, type, mobile);
				sendRequest(request);
			 }
			 break;
		default:
			break;
		}
	}
	
	@Override
	public void onRequestFailure(int requestID, Response response) {
		Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
		super.onRequestFailure(requestID, response);
	}
	@Override
	public void onRequestSuccess(int requestID, Response response) {
		ForgetPwdResult forgetPwdResult=(ForgetPwdResult) response.getData();
		// Errno "0" means success; otherwise the server's errstr is shown if present, else a
		// generic network-failure message.
		if((!TextUtils.isEmpty(forgetPwdResult.getErrno())) && ("0".equals( forgetPwdResult.getErrno()))){
			Intent intent=new Intent(this,ForgetPwd_InputVerificationCode.class);
			// These extra keys must match the ones ForgetPwd_InputVerificationCode reads in
			// initViewsProperty.
			intent.putExtra("token", forgetPwdResult.getResult().getPassword_reset_token());
			intent.putExtra("mobile", mobile);
			intent.putExtra("name", name);
			intent.putExtra("type", type);
			startActivity(intent);
		}else if(!TextUtils.isEmpty(forgetPwdResult.getErrstr())){
			Toast.makeText(getApplicationContext(), forgetPwdResult.getErrstr(), Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
		}
		super.onRequestSuccess(requestID, response);
	}
}
