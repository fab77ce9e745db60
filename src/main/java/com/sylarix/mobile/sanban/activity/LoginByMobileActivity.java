/*
 * Signs a user in with a phone number and a one-time verification code. Tapping get-code sends a
 * code request and starts a 60-second countdown on a worker thread. That thread posts one message
 * per second to a main-thread Handler, which updates the label; the countdown fields are volatile
 * because both threads use them. A successful login saves the user record, requests the collected
 * news IDs with the new token, and finishes.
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
import com.sylarix.mobile.sanban.model.CollectedIdListResult;
import com.sylarix.mobile.sanban.model.MobileLoginGetCode;
import com.sylarix.mobile.sanban.model.UserLoginResult;
import com.sylarix.mobile.sanban.request.CollectNewsIdListRequest;
import com.sylarix.mobile.sanban.request.MobileUserLogin;
import com.sylarix.mobile.sanban.request.MobileUserLoginGetVerifiCode;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;
import com.sylarix.mobile.sanban.utils.UserCollectedUtils;

public class LoginByMobileActivity extends GXBaseToolbarActivity implements View.OnClickListener{
	
	private EditText phoneNumET;
	private TextView getCodeBtn;
	private EditText codeET;
	private Button loginBtn;
	private String mobile,code;
	private volatile int countDownTime;
	/**
	 * True while a countdown runs. It blocks new code requests and is the worker loop's condition;
	 * the Handler clears it at zero, and onDestroy clears it too.
	 */
	private volatile boolean isCountdown;

	@Override
	public int layoutResID() {
		return R.layout.activity_mobile_login;
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		setTitle(R.string.login_mobile);
		phoneNumET = $(R.id.accountName);
		getCodeBtn = $(R.id.getCodeBtn);
		codeET = $(R.id.accountPassword);
		getCodeBtn.setOnClickListener(this);
		loginBtn = $(R.id.queryBtn);
		loginBtn.setOnClickListener(this);
	}
	
	/**
	 * The Handler is created during field initialisation, so it binds to the looper of the thread
	 * that constructs the activity, which is the main thread, and it can therefore touch views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			getCodeBtn.setText(countDownTime+"秒后重新发送");
			// At zero the label goes back to its normal text and isCountdown is cleared, which
			// ends the worker loop the next time it wakes.
			if(countDownTime<=0){
				isCountdown = false;
				getCodeBtn.setText(R.string.login_getverificationvode);
			}
		}
	};
	
	/**
	 * Trace: the count starts at 60, and each one-second tick decrements it and posts a message.
	 * After 60 ticks the Handler sees 0 and clears the flag; the worker is normally asleep again
	 * by then, so it wakes, sees the flag false, and exits.
	 */
	public void countDown(){
		isCountdown = true;
		countDownTime = 60;
		new Thread(){
			public void run() {
				while (isCountdown) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The flag is checked again after sleeping, so a countdown that has been
					// stopped neither decrements again nor posts a message.
					if (!isCountdown) {
						break;
					}
					countDownTime--;
					Message msg = handler.obtainMessage();
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Clearing the flag ends the worker after its current sleep, and removing queued messages
		// keeps the Handler off a destroyed activity's views.
		isCountdown = false;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getCodeBtn:
			// Taps are ignored while a countdown runs. Only an empty number is rejected here, not
			// a badly formatted one, and the countdown starts as soon as the request is sent,
			// whatever the outcome.
			if(!isCountdown){
				mobile = phoneNumET.getEditableText().toString();
				if(TextUtils.isEmpty(mobile)){
					Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				Request getCodeRequest = MobileUserLoginGetVerifiCode.getMobileUserLoginCode(mobile);
				sendRequest(getCodeRequest);
				countDown();
			}
			break;
		case R.id.queryBtn:
			// The checks run in this order: empty number, phone-number format, empty code. The
			// first failure shows a toast and nothing is sent.
			mobile = phoneNumET.getEditableText().toString();
			code = codeET.getEditableText().toString();
			if(TextUtils.isEmpty(mobile)){
				Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if(!UserAuthUtils.isPhoneNo(mobile)){
				Toast.makeText(getApplicationContext(), "手机号码格式不对", Toast.LENGTH_SHORT).show();
				break;
			}
			if(TextUtils.isEmpty(code)){
				Toast.makeText(getApplicationContext(), "手机验证码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			Request loginRequest = MobileUserLogin.getMobileUserLogin(mobile, code);
			sendRequest(loginRequest);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		// Every failed request shows the same network toast, including the collected-ID request.
		Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		switch (requestID) {
		case RequestID.USER_MOBILE_CODE: // 获取手机验证码
			MobileLoginGetCode getCodeResult = (MobileLoginGetCode) response.getData();
			// An errno of "0" means success. Null data or an empty errno counts as failure, and a
			// non-zero errno shows errstr when it is present.
			if(getCodeResult!=null && !TextUtils.isEmpty(getCodeResult.getErrno())){
				if("0".equals(getCodeResult.getErrno())){
					Toast.makeText(getApplicationContext(), "验证码获取成功", Toast.LENGTH_SHORT).show();
				}else{
					if(!TextUtils.isEmpty(getCodeResult.getErrstr())){
						Toast.makeText(getApplicationContext(), getCodeResult.getErrstr(), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplicationContext(), "验证码获取失败", Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				Toast.makeText(getApplicationContext(), "验证码获取失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case RequestID.MOBILE_USER_LOGIN: // 手机号登录
			UserLoginResult loginResult = (UserLoginResult) response.getData();
			if(loginResult!=null && !TextUtils.isEmpty(loginResult.getErrno())){
				if("0".equals(loginResult.getErrno())){
					
					// With errno "0", the session is saved only when both the token and the user
					// name are non-empty. If either is empty, nothing is shown and the screen
					// stays open.
					if(!TextUtils.isEmpty(loginResult.getResult().getAccess_token()) &&
							!TextUtils.isEmpty(loginResult.getResult().getUsername())){
						UserAuthUtils.writeUserInfo(this, loginResult.getResult().getUsername(),
								loginResult.getResult().getAccess_token(), loginResult.getResult().getCreated_at(),
								loginResult.getResult().getUpdated_at(),loginResult.getResult().getMobile(),
								loginResult.getResult().getId(),loginResult.getResult().getAvatar_img(),
								loginResult.getResult().getVip());
						Request collectNewsIdRequest = CollectNewsIdListRequest.getCollectNewsIdList(loginResult.getResult().getAccess_token());
						sendRequest(collectNewsIdRequest);
						finish();
					}
				}else{
					if(!TextUtils.isEmpty(loginResult.getErrstr())){
						Toast.makeText(getApplicationContext(), loginResult.getErrstr(), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplicationContext(), "用户登录失败", Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				Toast.makeText(getApplicationContext(), "用户登录失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case RequestID.COLLECT_ID_LIST: // 收藏列表
			CollectedIdListResult collectResult = (CollectedIdListResult) response.getData();
			if (collectResult != null && collectResult.getResult()!=null) {

				UserCollectedUtils.setCollectedIds(collectResult.getResult());
			}
			break;
		default:
			break;
		}
	}
}
