/*
 * Second step of password recovery: it shows the phone number, takes a verification code and sends
 * a reset request built from the code, name and token. A successful reset logs the user in: it
 * stores the user info, requests the collected-news id list and opens MainActivity. The resend
 * link repeats the forgot-password request and starts a 60-second countdown. The countdown runs on
 * a background thread that posts messages to a main-thread Handler to update the label.
 * onRequestSuccess dispatches on the request id; a successful resend replaces the token, so the
 * next reset uses the newest one.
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
import com.sylarix.mobile.sanban.MainActivity;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.CollectedIdListResult;
import com.sylarix.mobile.sanban.model.ForgetPwdResult;
import com.sylarix.mobile.sanban.model.UserLoginResult;
import com.sylarix.mobile.sanban.request.CollectNewsIdListRequest;
import com.sylarix.mobile.sanban.request.GetForgotPwdRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.request.ResetPwdRequest;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;
import com.sylarix.mobile.sanban.utils.UserCollectedUtils;

import java.io.UnsupportedEncodingException;

public class ForgetPwd_InputVerificationCode extends GXBaseToolbarActivity
		 implements View.OnClickListener{

	private Button nextStepBtn;
	private EditText verificationCodeET;
	private String token,mobile,name,type;
	private TextView phoneNum,reSendCodeTV;
	/**
	 * Written by both the UI thread and the countdown thread, hence volatile; while isCountdown is
	 * true, resend clicks are ignored.
	 */
	private volatile boolean isCountdown;
	private volatile int countDownTime;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch reSendCodeTV; each
	 * message shows the remaining seconds, and at 0 it restores the label and clears isCountdown,
	 * which re-enables resend.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			reSendCodeTV.setText(countDownTime+"秒后重新发送");
			if (countDownTime <= 0) {
				isCountdown = false;
				reSendCodeTV.setText(R.string.login_getverificationvode);
			}
		}
	};

	/**
	 * Starts at 60 and decrements once per second, posting one message per tick; after 60 ticks
	 * the value is 0 and the last message resets the label, unless isCountdown is cleared first.
	 */
	public void countDown() {
		isCountdown = true;
		countDownTime = 60;
		new Thread() {
			@Override
			public void run() {
				while (isCountdown && countDownTime > 0) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Re-checking after the sleep keeps a destroyed screen from getting one more
					// decrement and message.
					if (!isCountdown) {
						break;
					}
					countDownTime--;
					Message message = handler.obtainMessage();
					handler.sendMessage(message);
				}
			}
		}.start();
	}
	@Override
	protected void onDestroy() {
		// Clearing the flag ends the thread at its next wake-up, and removing queued messages
		// stops label updates after the views are gone.
		isCountdown = false;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public int layoutResID() {
		return R.layout.activity_forgetpwd_verificationcode;
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		setTitle(R.string.forget_name);
		nextStepBtn=$(R.id.nextStepBtn);
		nextStepBtn.setOnClickListener(this);
		verificationCodeET=$(R.id.inputCodeEt);
		phoneNum=$(R.id.phoneNum);
		// The token may later be replaced by a successful resend.
		token=getIntent().getStringExtra("token");
		mobile=getIntent().getStringExtra("mobile");
		phoneNum.setText(mobile);
		name=getIntent().getStringExtra("name");
		type=getIntent().getStringExtra("type");
		reSendCodeTV=(TextView)findViewById(R.id.reSendCodeTV);
		reSendCodeTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextStepBtn:
			String code=verificationCodeET.getEditableText().toString();
		    if(TextUtils.isEmpty(code)){
		    	Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
		    }else if(!TextUtils.isEmpty(token)&&!TextUtils.isEmpty(code)&&!TextUtils.isEmpty(name)){
		    	  try {
					Request request=ResetPwdRequest.getResetPwdRequest(code, name, token);
					sendRequest(request);
				} catch (UnsupportedEncodingException e) {
					// If building the request throws an encoding error, it is only logged and
					// nothing is sent.
					e.printStackTrace();
				}  
		    }
			break;
	   case R.id.reSendCodeTV:
		   // The countdown starts right after sending, whatever the reply turns out to be.
		   if(!isCountdown){
		   Request request=GetForgotPwdRequest.getForgotPwdRequest(name, type, mobile);
		   sendRequest(request);
		   countDown();
		   }
		default:
			break;
		}
	}
	
	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		switch (requestID) {
		case RequestID.GET_FORGET_PWD:{
			ForgetPwdResult  forgetPwdResult=(ForgetPwdResult)response.getData();
			if((!TextUtils.isEmpty(forgetPwdResult.getErrno())) && ("0".equals( forgetPwdResult.getErrno()))){
				Toast.makeText(getApplicationContext(), "发送验证码成功", Toast.LENGTH_SHORT).show();
				// Replacing the token makes the next reset use the code tied to this resend.
				token=forgetPwdResult.getResult().getPassword_reset_token();
			}else if(!TextUtils.isEmpty(forgetPwdResult.getErrstr())){
				Toast.makeText(getApplicationContext(), forgetPwdResult.getErrstr(), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		 }
		 break;
	   case RequestID.RESET_FORGET_PWD:{
		// The reset reply is read as a login result: errno "0" with a non-empty access token and
		// username logs the user in; errno "0" without them shows nothing.
		UserLoginResult s = (UserLoginResult) response.getData();
		if(s!=null&&(!TextUtils.isEmpty(s.getErrno()))){
			if ("0".equals(s.getErrno())) {
			 if ((!TextUtils.isEmpty(s.getResult().getAccess_token()))
					&& (!TextUtils.isEmpty(s
							.getResult().getUsername()))) {
				UserAuthUtils.writeUserInfo(this, s.getResult()
						.getUsername(), s.getResult()
						.getAccess_token(), s.getResult()
						.getCreated_at(), s.getResult()
						.getUpdated_at(), s.getResult()
						.getMobile(), s.getResult()
						.getId(),	s.getResult()
						.getAvatar_img(),s.getResult()
						.getVip());
			   // The request uses the new access token; its reply is handled in the
			   // COLLECT_ID_LIST case below.
			   Request collectNewsIdRequest=CollectNewsIdListRequest.
			    		getCollectNewsIdList(s.getResult().getAccess_token());
			   sendRequest(collectNewsIdRequest);	
			   startActivity(MainActivity.class);
	        }
			}else{
				if(!TextUtils.isEmpty(s.getErrstr())){
					Toast.makeText(getApplicationContext(), s.getErrstr(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "用户登录失败", Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			Toast.makeText(getApplicationContext(), "用户登录失败", Toast.LENGTH_SHORT).show();
		}
		 
		 
		 }
		break;
	   case RequestID.COLLECT_ID_LIST:
		   CollectedIdListResult collectedIdListResult=(CollectedIdListResult)response.getData();
		   if(collectedIdListResult!=null){
			   // Collected ids are stored only when both the reply and its result are non-null.
			   if(collectedIdListResult.getResult()!=null){
				   UserCollectedUtils.setCollectedIds(collectedIdListResult.getResult());
			   }
		   }
		   break;
		default:
			break;
		}

	}
}
