/*
 * Binds or changes the user's mobile number in two steps. Tapping the code label checks the number
 * and login token, sends a code request and starts a 60-second countdown that blocks repeat taps.
 * Submitting sends the number, the code and the token. Both replies arrive in onRequestSuccess,
 * told apart by request ID, and a reply whose errno is "0" counts as success. A background thread
 * drives the countdown by posting to a main-thread handler, and the two share isCountdown and
 * countDownTime.
 */
package com.sylarix.mobile.sanban.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.ChangeMobileGetCodeResult;
import com.sylarix.mobile.sanban.model.ChangeMobileResult;
import com.sylarix.mobile.sanban.request.ChangeMobileGetCodeRequest;
import com.sylarix.mobile.sanban.request.ChangeMobileRequst;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;

public class BindMobileActivity extends GXBaseToolbarActivity implements View.OnClickListener {

	private EditText mobileEt;
	private EditText codeEt;
	private TextView getCodeTv;
	private Button commiteBtn;
	private String mobile, code;

	/**
	 * Set from the code request's reply, even a failed one; while it is null the submit button
	 * does nothing.
	 */
	private ChangeMobileGetCodeResult codeResult;

	@Override
	public int layoutResID() {
		return R.layout.activity_bind_mobile;
	}

	/**
	 * Volatile because the main thread sets it and the countdown thread polls it; it is true from
	 * the start of a countdown until zero is reached or the screen is destroyed.
	 */
	private volatile boolean isCountdown; // 控制倒计时
	private int countDownTime; // 倒计时
	/**
	 * Created on the main thread, so its messages run there and may update the label; each message
	 * shows the remaining seconds, and at zero it clears the flag and restores the get-code text.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			getCodeTv.setText(countDownTime+"秒后重新发送");
			if(countDownTime<=0){
				isCountdown=false;
				getCodeTv.setText(R.string.login_getverificationvode);
			}
				
		}
		
	};
	/**
	 * Starts a worker that wakes each second, decrements the counter and posts a message: from 60
	 * the label reads 59 after one second and 0 after sixty, when the handler clears the flag and
	 * the worker stops at its next check.
	 */
	public void countDown(){
		isCountdown=true;
		countDownTime=60;
		new Thread(){
			@Override
			public void run() {

				while (isCountdown) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Checked again after the sleep so that a countdown stopped meanwhile, for
					// example by onDestroy, does not post one more update.
					if (!isCountdown) {
						break;
					}
					countDownTime--;
					Message message=handler.obtainMessage();
					handler.sendMessage(message);
				}
				
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Stops the worker loop and drops queued messages so the handler never updates views of a
		// destroyed activity.
		isCountdown = false;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	
	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		setTitle(R.string.bind_mobile);

		mobileEt = (EditText) $(R.id.inputPhoneEt);// 手机号
		codeEt = (EditText) $(R.id.codeET);// 验证码
		getCodeTv = (TextView) $(R.id.getCodeTv);// 获取验证码
		commiteBtn = (Button) $(R.id.commiteBtn);// 提交验证码

		commiteBtn.setOnClickListener(this);
		getCodeTv.setOnClickListener(this);

		// Callers that pass showRightAction get a skip action that closes the screen without
		// binding.
		if (getIntent().getBooleanExtra("showRightAction", false)) {
			setRightAction("跳过");
			setOnRightActionClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					
				}
			});
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.getCodeTv:
			
			// Ignores taps while a countdown runs, so a new code cannot be requested before it
			// ends.
			if(isCountdown){
				return;
			}
			mobile = mobileEt.getEditableText().toString();
			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}

			if (!UserAuthUtils.isPhoneNo(mobile)) {
				Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(UserAuthUtils.getUserToken(getApplicationContext()))) {
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
				return;
			}

			Request codeRequest = ChangeMobileGetCodeRequest.getChangeMobileGetCodeRequest(mobile,
					UserAuthUtils.getUserToken(getApplicationContext()));
			sendRequest(codeRequest);
			// The countdown starts as soon as the request is sent, whatever the outcome.
			countDown();
			break;
		case R.id.commiteBtn:
			// Repeats the code-request checks and also requires a non-empty code.
			if (codeResult != null) {

				mobile = mobileEt.getEditableText().toString();
				code = codeEt.getEditableText().toString();
				if (TextUtils.isEmpty(mobile)) {
					Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

				if (TextUtils.isEmpty(code)) {
					Toast.makeText(getApplicationContext(), "手机验证码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

				if (!UserAuthUtils.isPhoneNo(mobile)) {
					Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					return;
				}

				if (TextUtils.isEmpty(UserAuthUtils.getUserToken(getApplicationContext()))) {
					Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
					return;
				}

				Request request = ChangeMobileRequst.getChangeMobileRequst(mobile, code,
						UserAuthUtils.getUserToken(getApplicationContext()));
				sendRequest(request);
			}
			break;
		default:
			break;
		}
	}

	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		switch (requestID) {
		case RequestID.CHANGE_MOBILE_GETCODE:
			codeResult = (ChangeMobileGetCodeResult) (response.getData());
			if (codeResult != null && !TextUtils.isEmpty(codeResult.getErrno())) {

				if ("0".equals(codeResult.getErrno())) {
					Toast.makeText(getApplicationContext(), "发送验证码成功", Toast.LENGTH_SHORT).show();
				} else {
					if (!TextUtils.isEmpty(codeResult.getErrstr())) {
						Toast.makeText(getApplicationContext(), codeResult.getErrstr(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "发送验证码失败", Toast.LENGTH_SHORT).show();
					}
				}
			} else {

				Toast.makeText(getApplicationContext(), "发送验证码失败", Toast.LENGTH_SHORT).show();
			}

			break;
		case RequestID.CHANGE_MOBILE:
			ChangeMobileResult result = (ChangeMobileResult) response.getData();
			if (result != null && !TextUtils.isEmpty(result.getErrno())) {

				if ("0".equals(result.getErrno())) {
					// The number is saved and the screen closed only when the reply carries a
					// non-empty number; otherwise nothing is shown.
					if (!TextUtils.isEmpty(result.getResult().getMobile())) {
						UserAuthUtils.writeUserMobile(getApplicationContext(), result.getResult().getMobile());
						finish();
					}
				} else {

					if (!TextUtils.isEmpty(result.getErrstr())) {
						Toast.makeText(getApplicationContext(), result.getErrstr(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "提交验证码失败", Toast.LENGTH_SHORT).show();
					}
				}
			} else {

				Toast.makeText(getApplicationContext(), "提交验证码失败", Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	};

	/**
	 * Network-level failures get a message for each request; after a failed code request the
	 * countdown keeps running.
	 */
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		switch (requestID) {
		case RequestID.CHANGE_MOBILE_GETCODE:
			Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_SHORT).show();
			break;
		case RequestID.CHANGE_MOBILE:
			Toast.makeText(getApplicationContext(), "绑定手机号失败", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	};
}
