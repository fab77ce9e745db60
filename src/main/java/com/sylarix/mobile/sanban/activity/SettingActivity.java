/*
 * Builds the settings screen. Every row goes through the single onClick switch, and the cache row
 * shows the size of the image loader's disk cache. The push switch stores its state only while the
 * network is available. onResume rereads the refresh rate and the push setting each time the page
 * is shown, so changes made on other pages appear on return.
 */
package com.sylarix.mobile.sanban.activity;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.utils.NetworkUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.utils.FileUtils;
import com.sylarix.mobile.sanban.utils.PushUtil;
import com.sylarix.mobile.sanban.utils.SetUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;

public class SettingActivity extends GXBaseToolbarActivity implements
		View.OnClickListener {

	private RelativeLayout refreshRateRel;
	private RelativeLayout cleanCacheRel;
	private RelativeLayout pushSetRel;
	private RelativeLayout historyPushRel;
	private RelativeLayout versionRel;
	private RelativeLayout feedBackRel;
	private RelativeLayout checkUpdateRel;
	private RelativeLayout exitRel;

	private TextView cacheSize;
	private TextView rateValue;
	private TextView versionValue;
	private TextView updateValue;

	private SwitchCompat slipButton;

	@Override
	public int layoutResID() {
		return R.layout.activity_setting;
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		setTitle(R.string.setting_name);
		
		refreshRateRel = (RelativeLayout) findViewById(R.id.refreshRate);
		cleanCacheRel = (RelativeLayout) findViewById(R.id.cleanCache);
		pushSetRel = (RelativeLayout) findViewById(R.id.pushSet);
		historyPushRel = (RelativeLayout) findViewById(R.id.historyPush);
		versionRel = (RelativeLayout) findViewById(R.id.version);
		feedBackRel = (RelativeLayout) findViewById(R.id.feedBack);
		checkUpdateRel = (RelativeLayout) findViewById(R.id.checkUpdate);
		exitRel = (RelativeLayout) findViewById(R.id.exit);
		
		refreshRateRel.setOnClickListener(this);
		cleanCacheRel.setOnClickListener(this);
		pushSetRel.setOnClickListener(this);
		historyPushRel.setOnClickListener(this);
		versionRel.setOnClickListener(this);
		feedBackRel.setOnClickListener(this);
		checkUpdateRel.setOnClickListener(this);
		exitRel.setOnClickListener(this);
		
		cacheSize = (TextView) $(R.id.cacheSize);
		rateValue = (TextView) $(R.id.rateValue);
		versionValue = (TextView) $(R.id.versionValue);
		updateValue = (TextView) $(R.id.updateValue);

		// 计算图片缓存大小
		setCacheSize();
	
		// 推送设置
		slipButton = (SwitchCompat) $(R.id.pushSetSB);
		// When offline, the switch moves but nothing is stored, and the next onResume sets it back
		// to the stored value.
		slipButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (NetworkUtils.isNetworkAvailable(SettingActivity.this)) {
					PushUtil.writePushSet(SettingActivity.this, isChecked);
				}
			}
		});
		// 版本信息
		versionValue.setText("v" + SetUtil.getVersion(SettingActivity.this));
	}

	/**
	 * Runs once during view setup; the shown size stays the same until this is called again.
	 */
	public void setCacheSize() {
		File dirPath = ImageLoader.getInstance().getDiskCache().getDirectory();
		double size = FileUtils.getDirSize(dirPath);
		// Always two decimals and at least one integer digit: 3.14159 shows as "3.14" and 0.5 as
		// "0.50". The number is shown as returned with an MB suffix.
		DecimalFormat df = new DecimalFormat("######0.00");
		String s = df.format(size);
		cacheSize.setText(s + "MB");
	}

	/**
	 * 从RefreshRateSetActivity中返回时应该更新刷新时间显示
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The stored rate is divided by 1000 and shown in seconds, so a stored 5000 reads as 5
		// seconds.
		rateValue.setText((SetUtil.getRefreshRate(SettingActivity.this) / 1000)
				+ "秒");
		// setChecked fires the listener above when the state changes, which writes the same stored
		// value back if the network is up.
		slipButton.setChecked(PushUtil.getPushSet(SettingActivity.this));
	}

	/**
	 * 设置界面跳转
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.refreshRate:
			startActivity(RefreshRateSetActivity.class, null);
			break;
		case R.id.cleanCache:
			// Clicking only opens a yes/no confirmation dialog; nothing is cleared in this method.
			SetUtil.buildDialog(SettingActivity.this, "清除缓存", "确定要清除缓存吗？", "是",
					"否", SetUtil.ACTION_CLEAN_CACHE);
			break;
		case R.id.historyPush:
			intent = new Intent(this, HistoryPushActiivty.class);
			startActivity(intent);
			break;
		case R.id.feedBack:
			intent = new Intent(this, FeedBackActivity.class);
			startActivity(intent);
			break;
		// Exit also goes through a yes/no confirmation dialog rather than closing the app at once.
		case R.id.exit:
			SetUtil.buildDialog(SettingActivity.this, "退出应用", "确定要退出应用吗？", "是",
					"否", SetUtil.ACTION_EXIT);
			break;
		default:
			break;
		}
	}

}
