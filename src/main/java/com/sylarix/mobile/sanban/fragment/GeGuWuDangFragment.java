/*
 * Shows a five-level order book: sell and buy prices and volumes in twenty TextViews.
 * initViewsProperty resolves the views from four id arrays. setChartsDetail then fills them and
 * must come after it; it colours prices against the previous close and shows a volume only when
 * its price is valid.
 */
package com.sylarix.mobile.sanban.fragment;

import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.utils.ChinaValueFormatter;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.ChartsDetail;
import com.sylarix.mobile.sanban.utils.ColorUtils;

public class GeGuWuDangFragment extends GXBaseRequestFragment{

	/**
	 * Each array is indexed in the same order as its id array below.
	 */
	TextView[] sellPriceTvs, sellVolTvs, buyPriceTvs ,buyVolTvs;
	
	/**
	 * Sell ids run from level 5 down to level 1, so index 0 is level 5; the buy arrays run from
	 * level 1 to 5.
	 */
	int[] sellPriceTvIds = new int[] { R.id.wudang_sale_5_price_tv,
			R.id.wudang_sale_4_price_tv, R.id.wudang_sale_3_price_tv,
			R.id.wudang_sale_2_price_tv, R.id.wudang_sale_1_price_tv,  };
	
	int[] sellVolTvIds = new int[] { R.id.wudang_sale_5_vol_tv,
			R.id.wudang_sale_4_vol_tv, R.id.wudang_sale_3_vol_tv,
			R.id.wudang_sale_2_vol_tv, R.id.wudang_sale_1_vol_tv,  };
	
	int[] buyPriceTvIds = new int[] {R.id.wudang_buy_1_price_tv,
			R.id.wudang_buy_2_price_tv, R.id.wudang_buy_3_price_tv,
			R.id.wudang_buy_4_price_tv, R.id.wudang_buy_5_price_tv, };
	
	
	int[] buyVolTvIds = new int[] { R.id.wudang_buy_1_vol_tv,
			R.id.wudang_buy_2_vol_tv, R.id.wudang_buy_3_vol_tv,
			R.id.wudang_buy_4_vol_tv, R.id.wudang_buy_5_vol_tv, };
	
	private static final ChinaValueFormatter Formatter = new ChinaValueFormatter(1);
	
	@Override
	public int layoutResID() {
		return R.layout.fragment_gegu_wudang;
	}

	@Override
	public void initViewsProperty() {
		sellPriceTvs = getTvs(sellPriceTvIds);
		sellVolTvs = getTvs(sellVolTvIds);
		buyPriceTvs = getTvs(buyPriceTvIds);
		buyVolTvs = getTvs(buyVolTvIds);
	}
	
	/**
	 * Returns views in the same order as the ids; a missing id leaves that slot to whatever $
	 * returns.
	 */
	private TextView[] getTvs(int[] tvIds){
		TextView[] tvs = new TextView[tvIds.length];
		for(int i=0;i<tvIds.length;i++){
			tvs[i] = (TextView) $(tvIds[i]);
		}
		return tvs;
	}
	
	/**
	 * Reads the first five entries of each array in detail, so every array must have at least five
	 * elements.
	 */
	public void setChartsDetail(ChartsDetail detail) {

		String[] sellPriceStrs = detail.getSellPrice();
		for (int i = 0; i < 5; i++) {
			if(StringUtils.isValidValue(sellPriceStrs[i])){
				sellPriceTvs[i].setText(sellPriceStrs[i]);
				// Colour comes from comparing the price with the previous close via ColorUtils.
				sellPriceTvs[i].setTextColor(ColorUtils.getColor(sellPriceStrs[i], detail.getPc()));
			} else {
				// This branch leaves the text colour unchanged, so a colour set by an earlier
				// update stays.
				sellPriceTvs[i].setText(R.string.value_null);
			}
		}
		
		String[] sellVolStrs = detail.getSellVol();
		for (int i = 0;i< 5; i++) {
			// A volume is shown only if the price at the same level is valid, so a level without a
			// price shows the null text for both.
			if(StringUtils.isValidValue(sellPriceStrs[i]) && StringUtils.isValidValue(sellVolStrs[i])){
				sellVolTvs[i].setText(Formatter.format(StringUtils.toDouble(sellVolStrs[i])));
				sellVolTvs[i].setTextColor(0xFF2F6FD8);
			} else {
				sellVolTvs[i].setText(R.string.value_null);
			}
		}

		String[] buyPriceStrs = detail.getBuyPrice();
		for (int i = 0; i < 5; i++) {
			if(StringUtils.isValidValue(buyPriceStrs[i])){
				buyPriceTvs[i].setText(buyPriceStrs[i]);
				buyPriceTvs[i].setTextColor(ColorUtils.getColor(buyPriceStrs[i],detail.getPc()));
			} else {
				buyPriceTvs[i].setText(R.string.value_null);
			}
		}
		
		String[] buyVolStrs = detail.getBuyVol();
		for (int i = 0; i < 5; i++) {
			if(StringUtils.isValidValue(buyPriceStrs[i]) && StringUtils.isValidValue(buyVolStrs[i])){
				buyVolTvs[i].setText(Formatter.format(StringUtils.toDouble(buyVolStrs[i])));
				buyVolTvs[i].setTextColor(0xFF2F6FD8);
			} else {
				buyVolTvs[i].setText(R.string.value_null);
			}
		}

	}
	
	
}
