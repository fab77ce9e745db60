/*
 * Lets a logged-in user change the nickname. The current name and the token are read from
 * UserAuthUtils once at setup. The submit tap sends the typed name with that token. The reply's
 * errno decides whether the new name is saved locally and the screen closed, or an error is shown.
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
import com.sylarix.mobile.sanban.model.UserChangeNameResult;
import com.sylarix.mobile.sanban.request.UserChangeNickNameRequest;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;

public class ChangeNicknameActivity extends GXBaseToolbarActivity implements View.OnClickListener {
	private TextView nickName;
	private Button commiteBtn;
	private EditText nickNameET;
	private String newName;
	private String userName;
	private String token;

	@Override
	public int layoutResID() {
		return R.layout.activity_change_nickname;
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		setTitle(R.string.changenickname_name);
		nickName = (TextView) $(R.id.ninaName);
		// Read only once here, so a name or token changed elsewhere while this screen is open is
		// not seen.
		userName = UserAuthUtils.getUserName(this);
		token = UserAuthUtils.getUserToken(this);
		commiteBtn = (Button) $(R.id.nextStepBtn);
		commiteBtn.setOnClickListener(this);
		nickNameET = (EditText) $(R.id.newNickNameEt);
		setNickName();
	}

	public void setNickName() {
		if (!TextUtils.isEmpty(userName)) {
			nickName.setText(userName);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.nextStepBtn:
			newName = nickNameET.getText().toString();
			// An empty name or a missing token sends nothing and shows no message.
			if (!TextUtils.isEmpty(newName)&&!TextUtils.isEmpty(token)) {
                Request request=UserChangeNickNameRequest.getUserChangeNickName(newName,token);
                sendRequest(request);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		// The same network message is shown for any failed request, whatever its ID.
		Toast.makeText(getApplicationContext(), "网络连接异常", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		// Every successful reply is treated as the nickname result, because this screen sends only
		// that request.
		UserChangeNameResult result = (UserChangeNameResult) response.getData();
		if (result != null && !TextUtils.isEmpty(result.getErrno())) {

			if ("0".equals(result.getErrno())) {
				Toast.makeText(getApplicationContext(), "用户名修改成功", Toast.LENGTH_SHORT).show();
				// Stores the typed name held in newName, not a value taken from the reply.
				UserAuthUtils.writeUserName(this, newName);
				finish();
			} else {

				if (!TextUtils.isEmpty(result.getErrstr())) {
					Toast.makeText(getApplicationContext(), result.getErrstr(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "用户名修改失败", Toast.LENGTH_SHORT).show();
				}
			}
		} else {

			Toast.makeText(getApplicationContext(), "用户名修改失败", Toast.LENGTH_SHORT).show();
		}
	}
}
