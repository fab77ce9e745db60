/*
 * Shows the signed-in user's account: name, last update time, a masked phone number, avatar and,
 * for VIP users, a profile card fetched from the server. Each onResume reloads the stored user
 * through UserAuthUtils and redraws these fields, so changes made on the screens opened from here
 * show up on return. For VIP users it sends a request, and a success response with ID 4360 fills
 * the card through setVipData. Taps on the rows open the related screens, switch account, or show
 * the exit dialog.
 */
package com.sylarix.mobile.sanban.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.widget.CircleImageView;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.CommonMapResult;
import com.sylarix.mobile.sanban.request.UserExitRequest;
import com.sylarix.mobile.sanban.request.VipInfoRequest;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;

public class MyAccountActivity extends GXBaseToolbarActivity implements
		View.OnClickListener {
	// 用户名
	private TextView accountName;
	// 上次登录时间
	private TextView updateTime;
	// 手机号
	private TextView accountNum;
	// 切换账号
	private RelativeLayout swithAccountRel;
	// 退出登录
	private RelativeLayout exitAccountRel;
	// 头像栏
	private RelativeLayout accountHeadRel;

	private RelativeLayout accountNumRel;
	private RelativeLayout changePasswordRel;

	private ImageView accountPortraitImg;

	private RelativeLayout vipRel;
	private RelativeLayout vipMessagesRel;
	private View vipCheckInfos;
	private TextView vipName;
	private TextView vipComName;
	private TextView vipPosition;
	private CircleImageView vipAvantar;

	private DisplayImageOptions imageOptions;

	@Override
	public int titleResId() {
		return R.string.myaccount_title;
	}

	@Override
	public int layoutResID() {
		return R.layout.activity_myaccount;
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		changePasswordRel = $(R.id.changePasswordRel);
		changePasswordRel.setOnClickListener(this);
		accountName = $(R.id.accountName);
		updateTime = $(R.id.preSignInTime);
		accountNum = $(R.id.accountNum);
		swithAccountRel = (RelativeLayout) $(R.id.swithAccount);
		exitAccountRel = (RelativeLayout) $(R.id.exitAccount);
		swithAccountRel.setOnClickListener(this);
		exitAccountRel.setOnClickListener(this);
		accountHeadRel = (RelativeLayout) $(R.id.accountHeadRel);
		accountHeadRel.setOnClickListener(this);
		accountNumRel = (RelativeLayout) $(R.id.accountNumRel);
		accountNumRel.setOnClickListener(this);
		accountPortraitImg = (ImageView) $(R.id.accountPortraitImg);

		vipRel = $(R.id.vipRel);
		vipRel.setOnClickListener(this);
		vipCheckInfos = $(R.id.vipCheckInfos);
		vipName = $(R.id.vipName);
		vipComName = $(R.id.vipComName);
		vipPosition = $(R.id.vipPosition);
		vipAvantar = $(R.id.vipAvantar);
		vipMessagesRel = $(R.id.vipMessagesRel);
		vipMessagesRel.setOnClickListener(this);

		// These options cache on disk but not in memory, and show the default avatar while
		// loading, for an empty URL and on failure; only the VIP avatar uses them.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user_avatar)
				.showImageForEmptyUri(R.drawable.default_user_avatar)
				.showImageOnFail(R.drawable.default_user_avatar)
				.cacheInMemory(false).cacheOnDisk(true)
				.resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 回来时重新设置用户名和手机号
		initAcount();
	}

	/**
	 * 获取日期
	 * 
	 */
	@SuppressLint("SimpleDateFormat")
	public String getDate(String timeValue) {
		// The stored value is in seconds, and multiplying by 1000 gives the milliseconds the
		// formatter expects, so 60 becomes 60000; a non-numeric value makes Long.valueOf throw
		// NumberFormatException.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long time = Long.valueOf(timeValue) * 1000;
		return format.format(time);
	}

	private void setMobile(String mobile) {
		if (!TextUtils.isEmpty(mobile)) {
			// An 11-character number keeps its first three and last four characters, because the
			// first substring length is 11 minus 8, so 12345678901 shows as 123****8901; other
			// lengths are shown unchanged, and an empty value leaves the field as it was.
			if (mobile.length() == 11) {
				StringBuilder sb = new StringBuilder();
				sb.append(mobile.substring(0,
						mobile.length() - mobile.substring(3).length()));
				sb.append("****");
				sb.append(mobile.substring(7));
				accountNum.setText(sb.toString());
			} else {
				accountNum.setText(mobile);
			}
		}
	}

	// 初始化帐号数据
	public void initAcount() {
		// Reloads the user into the static UserAuthUtils.user before reading it; if no user is
		// loaded, no field is touched.
		UserAuthUtils.initUserInfo(this);
		if (UserAuthUtils.user != null) {
			if (!TextUtils.isEmpty(UserAuthUtils.user.getUserName())) {
				accountName.setText(UserAuthUtils.user.getUserName());
			}
			// An empty name, update time or avatar leaves the current text or image in place, but
			// an empty mobile shows the unbound label.
			if (!TextUtils.isEmpty(UserAuthUtils.user.getUpdated_at())) {
				updateTime.setText(getDate(UserAuthUtils.user.getUpdated_at()));
			}
			if (!TextUtils.isEmpty(UserAuthUtils.user.getMobile())) {
				setMobile(UserAuthUtils.user.getMobile());
			} else {
				accountNum.setText("未绑定");
			}
			if (!TextUtils.isEmpty(UserAuthUtils.user.getAvatar())) {
				ImageLoader.getInstance().displayImage(
						UserAuthUtils.user.getAvatar(), accountPortraitImg);
			} else {
				accountPortraitImg.setBackgroundResource(R.drawable.ic_launcher);
			}
			// Only a vip value of exactly 1 counts; it sends the VIP info request and swaps the
			// apply row for the VIP card and the live row, and any other value does the reverse.
			if (!TextUtils.isEmpty(UserAuthUtils.user.getVip())
					&& "1".equals(UserAuthUtils.user.getVip())) {
				Request request = VipInfoRequest.getVipInfoRequst(
						UserAuthUtils.getUserId(this),
						UserAuthUtils.getUserToken(this));
				sendRequest(request);
				vipCheckInfos.setVisibility(View.VISIBLE);
				vipMessagesRel.setVisibility(RelativeLayout.VISIBLE);
				vipRel.setVisibility(RelativeLayout.GONE);
			} else {
				vipCheckInfos.setVisibility(View.GONE);
				vipRel.setVisibility(RelativeLayout.VISIBLE);
				vipMessagesRel.setVisibility(RelativeLayout.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accountHeadRel:
			startActivity(ChangeNicknameActivity.class);
			break;
		case R.id.vipMessagesRel:
			// 跳转我的直播
			startActivity(MyLiveActivity.class);
			break;
		case R.id.accountNumRel:
			Intent intent = new Intent(this, BindMobileActivity.class);
			intent.putExtra("showRightAction", false);
			startActivity(intent);
			break;
		case R.id.accountNickNameRel:
			startActivity(new Intent(this, ChangeNicknameActivity.class));
			break;
		case R.id.changePasswordRel:
			startActivity(new Intent(this, ChangePwdActivity.class));
			break;
		case R.id.vipRel:
			startActivity(CheckVipActivity.class);
			break;
		case R.id.swithAccount:
			// The exit request is built from the current token before exitAccount runs, then the
			// login screen opens and this one finishes.
			sendRequest(UserExitRequest.getUserExit(UserAuthUtils.user.getAccess_token()));
			UserAuthUtils.exitAccount(this);
			startActivity(LogInActivity.class);
			finish();
			break;
		case R.id.exitAccount:
			UserAuthUtils.showExitDialog(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		switch (requestID) {
		case 4360: {
			CommonMapResult commonMapResult = (CommonMapResult) response
					.getData();
			// A missing or unsuccessful result shows a toast and leaves the VIP card as it was.
			if (commonMapResult != null && commonMapResult.isSuccess()) {
				setVipData(commonMapResult);
			} else {
				Toast.makeText(this.getApplicationContext(), "VIP验证失败",
						Toast.LENGTH_SHORT).show();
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
	}

	private void setVipData(CommonMapResult commonMapResult) {
		// Each missing text field shows -- as the default.
		vipName.setText(MapUtils.getString(commonMapResult.getResult(), "name",
				"--"));
		vipComName.setText(MapUtils.getString(commonMapResult.getResult(),
				"company", "--"));
		vipPosition.setText(MapUtils.getString(commonMapResult.getResult(),
				"job", "--"));
		// With no avatar_img the URL is null, and the options above then show the default avatar.
		ImageLoader.getInstance().displayImage(
				(String) commonMapResult.getResult().get("avatar_img"), vipAvantar,
				imageOptions);
	}
}
