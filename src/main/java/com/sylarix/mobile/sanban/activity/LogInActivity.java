/*
 * Signs a user in with a name and password. The login button checks the two fields, then builds
 * and sends a login request, and the forgot-password link opens ForgetPwd_InputPhone. When login
 * succeeds, the returned user record is saved through UserAuthUtils and its access token is used
 * at once to request the user's collected news IDs. The activity then finishes, and the
 * collected-ID response is stored through UserCollectedUtils. Failures show a toast, using the
 * server's errstr when it is present.
 */
package com.sylarix.mobile.sanban.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.CollectedIdListResult;
import com.sylarix.mobile.sanban.model.UserLoginResult;
import com.sylarix.mobile.sanban.request.CollectNewsIdListRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.request.UserLoginRequest;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;
import com.sylarix.mobile.sanban.utils.UserCollectedUtils;

import java.io.UnsupportedEncodingException;

public class LogInActivity extends GXBaseToolbarActivity implements View.OnClickListener{
	
	private EditText userNameET;
	private EditText passWordET;
	private Button loginBtn;
	private TextView forgetPwdTv;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int layoutResID() {
		return R.layout.activity_login;
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		setTitle(R.string.login_name);
		forgetPwdTv = $(R.id.forgetPwdTv);
		forgetPwdTv.setOnClickListener(this);
		userNameET = $(R.id.accountName);
		passWordET = $(R.id.accountPassword);
		loginBtn = $(R.id.queryBtn);
		loginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.queryBtn:
			// The checks run in this order: empty name, empty password, all-digit name. The first
			// check that fails shows its toast and breaks out of the switch, so no request is
			// sent.
			String userName = userNameET.getEditableText().toString();
			String pwd = passWordET.getEditableText().toString();
			if(TextUtils.isEmpty(userName)){
				Toast.makeText(getApplicationContext(), "用户名不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if(TextUtils.isEmpty(pwd)){
				Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			//用户名不能为纯数字
			boolean isPureNum = UserAuthUtils.isPureNum(userName);
			if(isPureNum){
				Toast.makeText(getApplicationContext(), "账户名不能为纯数字", Toast.LENGTH_SHORT).show();
				break;
			}
			// Only the name picks the login type, so this one field accepts either an email
			// address or some other account name.
			boolean isEmail = UserAuthUtils.isEmailRegist(userName);
			String type = isEmail?"2":"3";//邮箱登录为2，否则为3
			// If building the request throws UnsupportedEncodingException, only the stack trace is
			// printed and nothing is sent.
			try {
				Request request = UserLoginRequest.getUserLogin(userName, pwd, type);
				sendRequest(request);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case R.id.forgetPwdTv:
			startActivity(new Intent(this,ForgetPwd_InputPhone.class));
			break;
		default:
			break;
		}

	}

	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		switch (requestID) {
		case RequestID.NOMAL_USER_LOGIN: // 用户登录
			Toast.makeText(getApplicationContext(), "用户登录失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		switch (requestID) {
		case RequestID.NOMAL_USER_LOGIN: // 用户登录
			// The cast relies on this request ID carrying a UserLoginResult; a null result falls
			// through to the generic failure toast.
			UserLoginResult userLoginResult = (UserLoginResult) response.getData();
			if(userLoginResult!=null){
				if(userLoginResult.isSuccess()){

					// The user record is saved first. The same access token then authorises the
					// collected-ID request, and finish() closes the screen without waiting for
					// that response.
					UserAuthUtils.writeUserInfo(getApplicationContext(), userLoginResult.getResult().getUsername(),
							userLoginResult.getResult().getAccess_token(), userLoginResult.getResult().getCreated_at(),
							userLoginResult.getResult().getUpdated_at(),userLoginResult.getResult().getMobile(),
							userLoginResult.getResult().getId(),userLoginResult.getResult().getAvatar_img(),
							userLoginResult.getResult().getVip());
					Request collectNewsIdRequest = CollectNewsIdListRequest.getCollectNewsIdList(userLoginResult.getResult().getAccess_token());
					sendRequest(collectNewsIdRequest);
					finish();
				}else{
					// A non-empty errstr from the server is shown; otherwise the generic failure
					// text is shown.
					if(!TextUtils.isEmpty(userLoginResult.getErrstr())){
						Toast.makeText(getApplicationContext(),userLoginResult.getErrstr(), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplicationContext(),"用户登录失败", Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				Toast.makeText(getApplicationContext(),"用户登录失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case RequestID.COLLECT_ID_LIST: // 收藏列表
			CollectedIdListResult collectResult = (CollectedIdListResult) response.getData();
			// Collected IDs are stored only when the result list is non-null; the debug log line
			// is written either way.
			if (collectResult != null && collectResult.getResult()!=null) {
				UserCollectedUtils.setCollectedIds(collectResult.getResult());
			}
			L.d(TAG, "保存收藏列表");
			break;
		default:
			break;
		}
	}
}
