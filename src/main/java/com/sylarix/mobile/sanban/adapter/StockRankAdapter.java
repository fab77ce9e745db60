/*
 * Shows stock ranking rows built from string maps: name, code, last price and percentage change.
 * The price and percentage take a color from ColorUtils.getColor for the "zdf" value. The code's
 * color depends on the trade type read through DBStockListUtils and cached per code. Callers can
 * pad the list with empty placeholder maps using fillEmptyItem and later overwrite a range in
 * place using replaceAll. Both methods change mItems under mLock and then call
 * notifyDataSetChanged.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.db.DBStockListUtils;
import com.sylarix.mobile.sanban.utils.ColorUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockRankAdapter extends GXBaseAdapter<Map<String, String>> {

    /**
     * This cache maps each code to whether its trade type is "T". It fills on first bind and is
     * never cleared, so each distinct code costs one database lookup for the life of the adapter.
     * It has no locking.
     */
    private final HashMap<String, Boolean> mTradeTypeCache = new HashMap<String, Boolean>();

    public StockRankAdapter(Context context, int resId) {
        super(context, resId);
    }

    /**
     * append empty placeholder items
     *
     */
    public void fillEmptyItem(final int fillSize) {
        // The items are added under mLock so this change excludes other changes made under the
        // same lock. The refresh is called after the lock is released.
        synchronized (mLock) {
            for (int i = 0; i < fillSize; i++) {
                // Every placeholder is the same immutable empty map, so these rows hold no keys
                // until replaceAll swaps in real maps.
                mItems.add(Collections.<String, String>emptyMap());
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * use newList data fill in mItems
     *
     * @param start the start position
     * @param newList new list data
     */
    public void replaceAll(int start, List<Map<String, String>> newList) {
        synchronized (mLock) {
            // Rows start through start + newList.size() - 1 are overwritten without growing the
            // list, so that range must already exist. With 20 placeholders, replaceAll(10, ten
            // maps) fills positions 10 to 19, while a start of 15 would make List.set throw
            // IndexOutOfBoundsException.
            for (int i = 0; i < newList.size(); i++) {
                mItems.set(start + i, newList.get(i));
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void bindItemView(int position, View view, Map<String, String> item) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.nameTv = (TextView) view
                    .findViewById(R.id.stockrank_list_item_name_tv);
            holder.codeTv = (TextView) view
                    .findViewById(R.id.stockrank_list_item_code_tv);
            holder.priceTv = (TextView) view
                    .findViewById(R.id.stockrank_list_item_price_tv);
            holder.thirdTv = (TextView) view
                    .findViewById(R.id.stockrank_list_item_third_tv);

            view.setTag(holder);
        }

        // The change value sets the color of both the price and the percentage text.
        String zdf = MapUtils.getString(item, "zdf");
        int textColor = ColorUtils.getColor(zdf);

        String name = MapUtils.getString(item, "name", "--");
        holder.nameTv.setText(name);
        String code = MapUtils.getString(item, "code");
        holder.codeTv.setText(code);
        holder.codeTv.setTextColor(getCodeColor(code));
        String price = MapUtils.getString(item, "last", "--");
        holder.priceTv.setText(price);
        holder.priceTv.setTextColor(textColor);
        String third = MapUtils.getString(item, "zdf", "--");
        // The "--" placeholder is shown as it is. Any other value gets a percent sign, so "3.25"
        // shows "3.25%".
        if ("--".equalsIgnoreCase(third)) {
            holder.thirdTv.setText("--");
        } else {
            holder.thirdTv.setText(third + "%");
        }
        holder.thirdTv.setTextColor(textColor);

    }

    private boolean isXieYi(String code) {
        if (!mTradeTypeCache.containsKey(code)) {
            // A null or non-"T" type stores false, so a code with no trade type costs one lookup
            // and then reads as false from the cache.
            String type = DBStockListUtils.getInstance().getTradeType(code);
            mTradeTypeCache.put(code, "T".equals(type));
        }
        return mTradeTypeCache.get(code);
    }

    private int getCodeColor(String code) {
        // Codes with trade type "T" use COLOR_CODE, and all others use COLOR_NAME.
        return isXieYi(code) ? ColorUtils.COLOR_CODE : ColorUtils.COLOR_NAME;
    }


    static class ViewHolder {
        TextView nameTv;
        TextView codeTv;
        TextView priceTv;
        TextView thirdTv;
    }


}
