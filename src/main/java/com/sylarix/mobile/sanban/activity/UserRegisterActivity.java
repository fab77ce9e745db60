/*
 * Registers an account from a username and password. Tapping the button checks the input locally,
 * picks a user type from whether the name is an email, and sends the registration request. A
 * successful response with a token and username stores the account through UserAuthUtils and moves
 * on to BindMobileActivity, closing this screen. Tapping the agreement text opens
 * YongHuXieYiActivity.
 */
package com.sylarix.mobile.sanban.activity;

import android.content.Intent;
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
import com.sylarix.mobile.sanban.model.UserRegistResult;
import com.sylarix.mobile.sanban.request.UserRegistRequest;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;

public class UserRegisterActivity extends GXBaseToolbarActivity implements View.OnClickListener {


    private Button commitBtn;
    private EditText userNameET;
    private EditText passWordET;
    private String userName;
    private String pwd;
    private TextView xieYiTV;

    @Override
    public int layoutResID() {
        return R.layout.activity_user_regist;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        setTitle(R.string.regist_getverificationvode_name);

        commitBtn = (Button) $(R.id.compeleteBtn);
        commitBtn.setOnClickListener(this);
        userNameET = (EditText) $(R.id.phoneNumEt);
        passWordET = (EditText) $(R.id.passWordEt);
        xieYiTV = (TextView) $(R.id.xieYiTV);
        xieYiTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.compeleteBtn:
                userName = userNameET.getText().toString();
                pwd = passWordET.getText().toString();
                // Checks run in order (empty name, empty password, all-digit name); the first one
                // that fails shows its toast and no request is sent.
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(getApplicationContext(), "用户名不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (UserAuthUtils.isPureNum(userName)) {
                    Toast.makeText(getApplicationContext(), "账户名不能为纯数字", Toast.LENGTH_SHORT).show();
                } else {
                    boolean isEmail = UserAuthUtils.isEmailRegist(userName);
                    String userType = "";
                    // User type "2" is sent for email names and "3" for everything else.
                    if (isEmail) {
                        userType = "2";
                    } else {
                        userType = "3";
                    }
                    // Errors while building or sending the request are only printed; the user sees
                    // no message.
                    try {
                        Request registerRequest = UserRegistRequest.getUserRegist(userName, pwd, userType);
                        sendRequest(registerRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.xieYiTV:
                startActivity(YongHuXieYiActivity.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        UserRegistResult s = (UserRegistResult) response.getData();
        // A null result or an empty errno counts as failure; only errno "0" counts as success.
        if (s == null || TextUtils.isEmpty(s.getErrno())) {
            Toast.makeText(getApplicationContext(), "用户注册失败", Toast.LENGTH_SHORT).show();
        } else {

            if ("0".equals(s.getErrno())) {
                Toast.makeText(getApplicationContext(), "用户注册成功", Toast.LENGTH_SHORT).show();
                // The success toast shows either way, but storing the account and navigating need
                // a non-empty token and username; without them the screen stays open.
                if (!TextUtils.isEmpty(s.getResult().getAccess_token()) && !TextUtils.isEmpty(s.getResult().getUsername())) {
                    // Empty strings are passed for the sixth and eighth arguments; the id and vip
                    // come from the result.
                    UserAuthUtils.writeUserInfo(this, s.getResult().getUsername(), s.getResult().getAccess_token(), s.getResult().getCreated_at(), s.getResult().getUpdated_at(), "", s.getResult().getId(), "", s.getResult().getVip());
                    Intent intent = new Intent(this, BindMobileActivity.class);
                    // BindMobileActivity is started with showRightAction set to true.
                    intent.putExtra("showRightAction", true);
                    startActivity(intent);
                    finish();
                }

            } else {
                // The server's error text is shown when present, otherwise a generic failure
                // toast.
                if (!TextUtils.isEmpty(s.getErrstr())) {
                    Toast.makeText(getApplicationContext(), s.getErrstr(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "用户注册失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        // Every transport failure shows the same generic toast, whatever the request ID.
        Toast.makeText(getApplicationContext(), "用户注册失败", Toast.LENGTH_SHORT).show();
    }

}
