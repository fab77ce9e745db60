/*
 * Fills two identical price blocks inside a header view, the sbzs_container block and the
 * sbcz_container block, each with name, price, updown and updown-rate text. The constructor
 * resolves the four TextViews of each block into its own IndexPriceViewHolder. Callers then push a
 * string map into a block through setOcZsData or setOcCzData. One click listener can be attached
 * to both containers together.
 */
package com.sylarix.mobile.sanban.fragment;

import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.utils.ColorUtils;

import java.util.Map;

public class IndexPriceHeaderView {
    private final View sbzsView;
    private final IndexPriceViewHolder zsViewHolder;
    private final View sbczView;
    private final IndexPriceViewHolder czViewHolder;

    /**
     * Each child is looked up inside its own container rather than across the whole header, so the
     * two blocks keep separate ids (sbzs_ and sbcz_ prefixes) that never collide.
     */
    public IndexPriceHeaderView(View headerView){

        sbzsView = headerView.findViewById(R.id.sbzs_container);
        zsViewHolder = new IndexPriceViewHolder();
        zsViewHolder.nameTv = (TextView) sbzsView.findViewById(R.id.sbzs_tv_name);
        zsViewHolder.priceTv = (TextView) sbzsView.findViewById(R.id.sbzs_tv_price);
        zsViewHolder.updownTv = (TextView) sbzsView.findViewById(R.id.sbzs_tv_updown);
        zsViewHolder.updownRateTv = (TextView) sbzsView.findViewById(R.id.sbzs_tv_updown_rate);

        sbczView = headerView.findViewById(R.id.sbcz_container);
        czViewHolder = new IndexPriceViewHolder();
        czViewHolder.nameTv = (TextView) sbczView.findViewById(R.id.sbcz_tv_name);
        czViewHolder.priceTv = (TextView) sbczView.findViewById(R.id.sbcz_tv_price);
        czViewHolder.updownTv = (TextView) sbczView.findViewById(R.id.sbcz_tv_updown);
        czViewHolder.updownRateTv = (TextView) sbczView.findViewById(R.id.sbcz_tv_updown_rate);
    }
    /**
     * Both containers get the same listener instance, so a listener that must tell them apart has
     * to check the clicked view's id.
     */
    public void setOnClickListener(View.OnClickListener listener) {

        if(sbzsView != null) {
            sbzsView.setOnClickListener(listener);
        }

        if(sbczView != null) {
            sbczView.setOnClickListener(listener);
        }
    }

    public void setOcZsData(Map<String, String> data){
        if(zsViewHolder != null) {
            zsViewHolder.updateValue(data);
        }
    }

    public void setOcCzData(Map<String, String> data){
        if(czViewHolder != null){
            czViewHolder.updateValue(data);
        }
    }

    /**
     * Holds the four TextViews of one block so updateValue can refresh them without repeated
     * findViewById calls.
     */
    static class IndexPriceViewHolder{

        TextView nameTv;
        TextView priceTv;
        TextView updownTv;
        TextView updownRateTv;

        /**
         * Reads four keys from the map and writes them into the four views, all in a single colour
         * derived from the "zdf" value.
         */
        public void updateValue(Map<String, String> item) {
            String updownPercent = MapUtils.getString(item, "zdf");
            // The colour is computed once from "zdf" and reused below, so every view in the block
            // changes colour together.
            int color = ColorUtils.getColor(updownPercent);


            String name = MapUtils.getString(item, "name", "--");
            nameTv.setText(name);
            // The name gets the colour as its background, while price, updown and rate use it as
            // text colour.
            nameTv.setBackgroundColor(color);

            String price = MapUtils.getString(item, "last", "--");
            priceTv.setText(price);
            priceTv.setTextColor(color);

            String updown = MapUtils.getString(item, "zde", "--");
            updownTv.setText(updown);
            updownTv.setTextColor(color);

            String updownRate = MapUtils.getString(item, "zdf", "--");
            // The rate gets a percent sign unless it came back as "--": "1.25" shows as "1.25%",
            // and "--" shows unchanged.
            if("--".equalsIgnoreCase(updownRate)){
                updownRateTv.setText(updownRate);
            } else {
                updownRateTv.setText(new StringBuilder(String.valueOf(updownRate)).append("%").toString());
            }
            updownRateTv.setTextColor(color);
        }
    }
}
