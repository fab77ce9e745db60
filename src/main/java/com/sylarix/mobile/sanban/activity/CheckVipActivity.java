/*
 * Checks VIP status for a phone number and SMS code: one click requests a code for the entered
 * number, another submits the number and code. Both clicks check the phone and the stored user
 * token before sending through the base activity's sendRequest. Replies come back by request ID to
 * onRequestSuccess or onRequestFailure. A successful code request starts a 60-second countdown, in
 * which a background thread ticks a shared volatile counter and posts to a main-thread Handler
 * that rewrites the resend label.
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
import com.sylarix.mobile.sanban.model.CommonMapResult;
import com.sylarix.mobile.sanban.request.VipCheckRequest;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;

public class CheckVipActivity extends  GXBaseToolbarActivity implements View.OnClickListener{
	
	private EditText mobileEt;
	private EditText codeEt;
	private TextView getCodeTv;
	private Button commiteBtn;
	private String mobile;
	private String code;
	
	/**
	 * The main thread writes these and the countdown thread reads them; volatile makes each side
	 * see the other's writes without locking.
	 */
	private volatile boolean isCountdown;
	private volatile int countDownTime;
	
	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		
		mobileEt=(EditText) $(R.id.inputPhoneEt);
		codeEt=(EditText) $(R.id.codeET);
		
		getCodeTv=(TextView) $(R.id.getCodeTv);
		commiteBtn=(Button) $(R.id.commiteBtn);
		
		commiteBtn.setOnClickListener(this);
		getCodeTv.setOnClickListener(this);
	}
	
	@Override
	public int layoutResID() {
		return R.layout.activity_vip_verify;
	}

	@Override
	public int titleResId() {
		return R.string.vip_title;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getCodeTv:
			// While a countdown runs, clicks on the resend label send nothing.
			if (!isCountdown) {
				mobile=mobileEt.getEditableText().toString();
				if (TextUtils.isEmpty(mobile)) {
					Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!UserAuthUtils.isPhoneNo(mobile)) {
					Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				String token=UserAuthUtils.getUserToken(getApplicationContext());
				if (TextUtils.isEmpty(token)) {
					Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
					return;
				}
				Request codeRequest=VipCheckRequest.getVipCodeRequst(mobile, UserAuthUtils.getUserToken(getApplicationContext()));
				sendRequest(codeRequest);
			}
			
			break;
		case R.id.commiteBtn: {
			mobile=mobileEt.getEditableText().toString();
			code=codeEt.getEditableText().toString();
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
			String token=UserAuthUtils.getUserToken(getApplicationContext());
			if (TextUtils.isEmpty(token)) {
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
				return;
			}
			Request request=VipCheckRequest.checkVipRequst(mobile, UserAuthUtils.getUserToken(getApplicationContext()), code);
			sendRequest(request);
			break;
		}

		default:
			break;
		}
	}
	
	/**
	 * Starts counting from 60. Each pass sleeps about a second, then checks the flag again so that
	 * a stop during the sleep posts nothing, then decrements and posts an empty message. After 60
	 * ticks the count is 0, and the handler clears the flag, which ends the loop at its next
	 * check.
	 */
	public void countDown() {
		isCountdown=true;
		countDownTime=60;
		Thread countDown=new Thread() {
			public void run() {
				while (isCountdown) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!isCountdown) {
						break;
					}
					countDownTime--;
					Message message=handler.obtainMessage();
					handler.sendMessage(message);
				}
				
			};
		};
		countDown.start();
	}
	
	
	/**
	 * Created with the no-argument constructor while the activity is built, so it is tied to the
	 * main thread's Looper and may touch views. Each message shows the remaining seconds; at 0 or
	 * below it restores the original label and ends the countdown.
	 */
	private Handler handler=new Handler() {
		public void handleMessage(Message msg) {
			getCodeTv.setText(countDownTime+"秒后重新发送");
			if (countDownTime<=0) {
				isCountdown=false;
				getCodeTv.setText(R.string.login_getverificationvode);
			}
		};
	};
	@Override
	protected void onDestroy() {
		// Clearing the flag lets the thread exit after its current sleep, and removing queued
		// messages keeps the handler from updating views of a destroyed activity.
		isCountdown=false;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		switch (requestID) {
		case 4358: // verification code request
			CommonMapResult result=(CommonMapResult) response.getData();
			// The countdown starts only on a successful reply that carries a result map; if that
			// map holds a non-empty code, it is put into the code field.
			if (result.isSuccess()&&result.getResult()!=null) {
				countDown();
				if (!TextUtils.isEmpty((CharSequence) result.getResult().get("code"))) {
					codeEt.setText((CharSequence) result.getResult().get("code"));
				}
			}else {
				Toast.makeText(getApplicationContext(), result.getErrstr(), Toast.LENGTH_SHORT).show();
			}
			break;
		case 4359: // vip check request
			CommonMapResult result2=(CommonMapResult) response.getData();
			if (result2.isSuccess()&&result2.getResult()!=null) {
				// Stores the returned vip value through UserAuthUtils and closes the screen; a
				// failed reply keeps the screen open and shows the server's error text.
				UserAuthUtils.writeVip(this,(String) result2.getResult().get("vip"));
				finish();
			}else {
				Toast.makeText(getApplicationContext(), result2.getErrstr(), Toast.LENGTH_SHORT).show();
			}
			
			break;

		default:
			break;
		}
	}
	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		switch (requestID) {
		case 4358:
			Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_SHORT).show();
			break;
		case 4359:
			Toast.makeText(getApplicationContext(), "提交验证码失败", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}
}
