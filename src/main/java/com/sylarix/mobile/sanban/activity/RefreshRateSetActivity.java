/*
 * Lets the user pick one of three refresh-rate values, 3000, 5000 or 10000, which are stored
 * through SetUtil. The stored value is read once at start to mark the matching row with its arrow.
 * Each row tap writes that row's value and moves the arrow at once.
 */
package com.sylarix.mobile.sanban.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.utils.SetUtil;

public class RefreshRateSetActivity extends GXBaseToolbarActivity implements View.OnClickListener {
	private LinearLayout linear1;
	private LinearLayout linear2;
	private LinearLayout linear3;
	private ImageView arrow1;
	private ImageView arrow2;
	private ImageView arrow3;
	private TextView rate1;
	private TextView rate2;
	private TextView rate3;

	@Override
	public int layoutResID() {
		return R.layout.activity_refresh_set;
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		rate1 = $(R.id.rate1);
		rate2 = $(R.id.rate2);
		rate3 = $(R.id.rate3);
		arrow1 = $(R.id.arrow1);
		arrow2 = $(R.id.arrow2);
		arrow3 = $(R.id.arrow3);

		// The saved value sets the arrow before any row can be tapped.
		int rate = SetUtil.getRefreshRate(RefreshRateSetActivity.this);
		setImageValue(rate);

		linear1 = $(R.id.linear1);
		linear2 = $(R.id.linear2);
		linear3 = $(R.id.linear3);
		linear1.setOnClickListener(this);
		linear2.setOnClickListener(this);
		linear3.setOnClickListener(this);
	}

	private void setImageValue(int rate) {
		// Any value other than these three leaves every arrow as it is.
		switch (rate) {
		case 3000:
			arrow1.setVisibility(View.VISIBLE);
			arrow2.setVisibility(View.GONE);
			arrow3.setVisibility(View.GONE);
			break;
		case 5000:
			arrow1.setVisibility(View.GONE);
			arrow2.setVisibility(View.VISIBLE);
			arrow3.setVisibility(View.GONE);
			break;
		case 10000:
			arrow1.setVisibility(View.GONE);
			arrow2.setVisibility(View.GONE);
			arrow3.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void initToolbar() {
		super.initToolbar();
		setTitle(R.string.setting_refresh_rate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear1:
			// The value is written first and then shown, so the arrow always matches what was last
			// stored.
			SetUtil.writeRefreshRate(RefreshRateSetActivity.this, 3000);
			setImageValue(3000);
			break;
		case R.id.linear2:
			SetUtil.writeRefreshRate(RefreshRateSetActivity.this, 5000);
			setImageValue(5000);
			break;
		case R.id.linear3:
			SetUtil.writeRefreshRate(RefreshRateSetActivity.this, 10000);
			setImageValue(10000);
			break;
		default:
			break;
		}
	}

}
