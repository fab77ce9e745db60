/*
 * Sends the text the user typed as feedback, together with the stored user token, and reports the
 * outcome in toasts. A reply with errno 0 closes the screen. Any other reply, or a network
 * failure, leaves the screen open so the text can be sent again.
 */
package com.sylarix.mobile.sanban.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.FeedBackResult;
import com.sylarix.mobile.sanban.request.FeedBackRequest;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;

public class FeedBackActivity extends GXBaseToolbarActivity implements View.OnClickListener {
	private EditText feedBackContentET;
	private Button commitBtn;

	@Override
	public int titleResId() {
		return R.string.feedback_name;
	}

	@Override
	public int layoutResID() {
		return R.layout.activity_feedback;
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		feedBackContentET = (EditText) $(R.id.feedBackContent);
		commitBtn = (Button) $(R.id.commit);
		commitBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.commit:
				String content = feedBackContentET.getEditableText().toString();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(getApplicationContext(), "反馈内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				String token = UserAuthUtils.getUserToken(this);
				// With no stored token nothing is sent and no message is shown.
				if (!TextUtils.isEmpty(token)) {
					Request request = FeedBackRequest
							.getFeedBackRequest(content, token);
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
		// Shown for every failed request, after the base class's own handling.
		Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		FeedBackResult s = (FeedBackResult) response.getData();
		// A missing reply or an empty errno counts as failure. A non-zero errno shows the server's
		// error text, or a fixed failure message when that text is empty.
		if (s != null && !TextUtils.isEmpty(s.getErrno())) {
			if ("0".equals(s.getErrno())) {
				Toast.makeText(getApplicationContext(), "用户反馈提交成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				if (!TextUtils.isEmpty(s.getErrstr())) {
					Toast.makeText(getApplicationContext(), s.getErrstr(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "用户反馈提交失败", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(getApplicationContext(), "用户反馈提交失败", Toast.LENGTH_SHORT).show();
		}
	}
}
