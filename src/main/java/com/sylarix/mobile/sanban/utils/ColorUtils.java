/*
 * Maps price movements to text colours for quotation lists and picks background colours for
 * live-broadcast state labels. The public colour fields start as hard-coded ARGB values and are
 * replaced from resources by init, so code that reads them before init gets the defaults. Every
 * getColor overload reduces its inputs to one signed number and picks a colour by its sign.
 */
package com.sylarix.mobile.sanban.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.TextView;

import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.sanban.R;

public class ColorUtils {

    public static int COLOR_NAME = 0xff414141;
    public static int COLOR_CODE = 0xff999999;
    public static int COLOR_RISE = 0xfffd4040;
    public static int COLOR_FALL = 0xff30ac30;
    public static int COLOR_UNCHANGE = 0xff414141;

    public static void init(Context context) {
        Resources resources = context.getResources();
        COLOR_NAME = resources.getColor(R.color.quotation_list_item_name);
        COLOR_CODE = resources.getColor(R.color.quotation_list_item_code);
        COLOR_RISE = resources.getColor(R.color.price_rise_color);
        COLOR_FALL = resources.getColor(R.color.price_down_color);
        COLOR_UNCHANGE = resources.getColor(R.color.price_side_way_trend_color);
    }

    public static int getColor(double value) {
        // The sign decides: 0.5 gives COLOR_RISE, -0.5 gives COLOR_FALL, and exactly 0 gives
        // COLOR_UNCHANGE.
        return value > 0 ? COLOR_RISE : (value < 0 ? COLOR_FALL : COLOR_UNCHANGE);
    }

    public static int getColor(String value) {
        double dValue = StringUtils.toDouble(value);
        return getColor(dValue);
    }

    public static int getColor(double value1, double value2) {
        // Compares by difference: a current 10.5 against a previous 10.2 gives 0.3, so the rise
        // colour.
        return getColor(value1 - value2);
    }

    public static int getColor(String value1, String value2) {
        double dValue1 = StringUtils.toDouble(value1);
        double dValue2 = StringUtils.toDouble(value2);
        return getColor(dValue1, dValue2);
    }

    /**
     * 设置直播状态颜色
     * @param liveState
     * @param view
     * @param context
     */
    @SuppressLint("ResourceAsColor")
    public static void setLiveStateColor(String liveState,TextView view, Context context) {
        // A null context or an empty state leaves the view's background untouched. The checks run
        // in this order, so only a state that is neither "已结束" nor contains "天" can reach the
        // "直播中" test. Anything else gets live_hours.
        if(context != null){
            Resources resources = context.getResources();
            if (!TextUtils.isEmpty(liveState)) {
                if ("已结束".equals(liveState)) {
                    view.setBackgroundColor(resources.getColor(R.color.live_end));
                } else if (liveState.contains("天")) {
                    view.setBackgroundColor(resources.getColor(R.color.live_days));
                } else if ("直播中".equals(liveState)) {
                    view.setBackgroundColor(resources.getColor(R.color.live_ing));
                } else {
                    view.setBackgroundColor(resources.getColor(R.color.live_hours));
                }
            }
        }
    }
}
