/*
 * Changes the user's password. The confirm tap checks, in order, that the old, new and
 * confirmation fields are filled and that the new and confirmation entries match, stopping with a
 * message at the first failure. It then refreshes the cached user and sends both passwords with
 * that user's ID, token and name. A reply with errno "0" that carries a token and a name replaces
 * the stored profile, and then the screen closes.
 */
package com.sylarix.mobile.sanban.activity;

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
import com.sylarix.mobile.sanban.model.UserChangePwdResult;
import com.sylarix.mobile.sanban.request.UserChangePwdRequest;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;

import java.io.UnsupportedEncodingException;

public class ChangePwdActivity extends GXBaseToolbarActivity implements View.OnClickListener {

	private Button confirmBtn;
	private String prePwd;
	private String newPwd;
	private String confirmPwd;
	private EditText prePwdET;
	private EditText newPwdET;
	private EditText confirmPwdET;
	private TextView currName;

	@Override
	public int layoutResID() {
		return R.layout.activity_changepwd;
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		setTitle(R.string.changepwd_name);
		confirmBtn = (Button) $(R.id.confirmBtn);
		confirmBtn.setOnClickListener(this);
		prePwdET = (EditText) $(R.id.prePwdEt);
		newPwdET = (EditText) $(R.id.newPwdEt);
		confirmPwdET = (EditText) $(R.id.confirmNewPwdEt);
		currName = (TextView) $(R.id.currName);
		// Uses the static user cache as it stands at setup; if it is null or has no name, the
		// label keeps its layout text.
		if (UserAuthUtils.user != null && !TextUtils.isEmpty(UserAuthUtils.user.getUserName())) {
			currName.setText(UserAuthUtils.user.getUserName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirmBtn:
			prePwd = prePwdET.getEditableText().toString();
			newPwd = newPwdET.getEditableText().toString();
			confirmPwd = confirmPwdET.getEditableText().toString();
			if (TextUtils.isEmpty(prePwd)) {
				Toast.makeText(getApplicationContext(), "原密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(newPwd)) {
				Toast.makeText(getApplicationContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(confirmPwd)) {
				Toast.makeText(getApplicationContext(), "请确认新密码", Toast.LENGTH_SHORT).show();
				return;
			}

			// For example, a new password "abc" with confirmation "abd" stops here; the comparison
			// is exact and case-sensitive.
			if (!newPwd.equals(confirmPwd)) {
				Toast.makeText(getApplicationContext(), "两次密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			// Refreshes UserAuthUtils.user before its fields are read; if it stays null, nothing
			// is sent and no message appears.
			UserAuthUtils.initUserInfo(this);
			if (UserAuthUtils.user != null) {
				try {
					Request request = UserChangePwdRequest.getUserChangePwd(prePwd, newPwd, UserAuthUtils.user.getId(),
							UserAuthUtils.user.getAccess_token(), UserAuthUtils.user.getUserName());
					sendRequest(request);
				} catch (UnsupportedEncodingException e) {

					// An encoding failure while building the request is only logged, so no request
					// is sent and the user sees no message.
					e.printStackTrace();
				}

			}

			break;
		default:
			break;

		}
	}

	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		// One message serves every failed request, since this screen sends only one kind.
		Toast.makeText(getApplicationContext(), "用户密码修改失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		UserChangePwdResult result = (UserChangePwdResult) (response.getData());
		if (result != null && !TextUtils.isEmpty(result.getErrno())) {
			if ("0".equals(result.getErrno())) {
				// The reply carries a full profile, including a token, which replaces the stored
				// user data; if the token or name is empty, nothing is saved, no message appears
				// and the screen stays open.
				if (!TextUtils.isEmpty(result.getResult().getAccess_token())
						&& !TextUtils.isEmpty(result.getResult().getUsername())) {
					UserAuthUtils.writeUserInfo(this,result.getResult().getUsername(),
							result.getResult().getAccess_token(), result.getResult().getCreated_at(),
							result.getResult().getUpdated_at(), result.getResult().getMobile(),
							result.getResult().getId(), result.getResult().getAvatar_img(),result.getResult().getVip());
					finish();
				}

			} else {
				if (!TextUtils.isEmpty(result.getErrstr())) {
					Toast.makeText(getApplicationContext(), result.getErrstr(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "用户密码修改失败", Toast.LENGTH_SHORT).show();

				}
			}
		} else {
			Toast.makeText(getApplicationContext(), "用户密码修改失败", Toast.LENGTH_SHORT).show();
		}

	}

}
