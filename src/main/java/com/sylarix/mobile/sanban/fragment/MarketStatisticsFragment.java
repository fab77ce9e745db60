/*
 * Expandable list of market statistics with a header that holds summary figures and a vertical run
 * of images. initViewsProperty inflates the header, binds its TextViews and builds the image
 * options. Each successful response builds a new MarketStatisticsAdapter, fills the header text
 * from getSctj and rebuilds the images from getGptj. Images added earlier are tracked in hqImgs
 * and removed before new ones are added, so repeated refreshes do not stack images. Child clicks
 * in groups 0 and 1 open a stock detail screen, and clicks in group 2 open a financing detail
 * screen.
 */
package com.sylarix.mobile.sanban.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseExpandableListFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.sanban.activity.RongZiDetailActivity;
import com.sylarix.mobile.sanban.adapter.MarketStatisticsAdapter;
import com.sylarix.mobile.sanban.model.SanBanMarketStatisticsData;
import com.sylarix.mobile.sanban.request.SanBanMarketStatisticsRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 市场统计列表
 */
public class MarketStatisticsFragment extends GXBaseExpandableListFragment {
    /**
     * Header inflated in initViewsProperty. Images are added to and removed from it after casting
     * it to LinearLayout, so the layout's root must be a LinearLayout.
     */
    private View headView;
    private DisplayImageOptions focusItemOptions;
    /**
     * The ImageViews added to the header by the last displayGptjImg call, so the next call can
     * remove exactly those.
     */
    private ArrayList<ImageView> hqImgs;

    private TextView zs_zszr1;
    private TextView zs_zszr2;
    private TextView zs_zszr3;

    private TextView xy_xyzr1;
    private TextView xy_drxyzr;
    private TextView xy_xyzr2;
    private TextView xy_xyzr3;

    private TextView gp_zgp;
    private TextView gp_drgp;
    private TextView gp_cjje;
    private TextView gp_cjgp;

    private TextView zs_gp;

    private TextView sctj_date;
    private TextView jytj_date;
    private TextView sctj_name;
    private TextView jytj_name;

    private MarketStatisticsAdapter adapter;

    @Override
    public int layoutResID() {
        return R.layout.fragment_market_statistics;
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
    }

    @Override
    protected List<Request> initRequest() {
        Request[] requests = {SanBanMarketStatisticsRequest.getMarketStatisticsRequest()};
        return Arrays.asList(requests);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        sendRequest(SanBanMarketStatisticsRequest.getMarketStatisticsRequest());
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);

        SanBanMarketStatisticsData.Result data = (SanBanMarketStatisticsData.Result) response.getData();
        if (data != null){

            adapter = new MarketStatisticsAdapter(getActivity(), data);
            setListAdapter(adapter);

            setHeadView(data.getSctj());
            displayGptjImg(data.getGptj());

            // Lets the list take input once data has been shown.
            mPullRefreshListView.getRefreshableView().setEnabled(true);
        }
    }


    /**
     * Replaces the header images with one ImageView per URL in the item's data. A null item or
     * null data leaves the existing images in place.
     */
    private void displayGptjImg(SanBanMarketStatisticsData.ListImgItem item) {

        if (item == null || item.getData() == null){
            return ;
        }

        // The first call creates the tracking list. Later calls first detach every previously
        // added image from the header and then clear the list.
        if (hqImgs != null){
            for (int i = 0; i < hqImgs.size(); i++){
                if (headView != null) {
                    ((LinearLayout) headView).removeView(hqImgs.get(i));
                }
            }
            hqImgs.clear();
        }else{
            hqImgs = new ArrayList<>();
        }

        List<String> imgList = item.getData();

        float startPadding = getResources().getDimension(R.dimen.listitem_half_padding_left_right);
        // Images span the screen width minus the padding on each side, at a 5:3 ratio: with a 1080
        // px screen and 24 px padding, width is 1032 and height is (int)(1032 / 1.6667) = 619.
        int width = (int) (UIUtils.getScreenWidth() - 2 * startPadding);
        int height = (int) (width / (5 / 3.0));


        if (0 != imgList.size() && !imgList.isEmpty()) {
            for (int i = 0; i < imgList.size(); i++) {
                creatGptjImg(width, height, imgList.get(i));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Skips empty URLs. The view is added to the header before its layout params are read, because
     * addView gives it default LinearLayout.LayoutParams from the parent; the cast would fail on a
     * view that has no parent yet.
     */
    private void creatGptjImg(int width, int height, String url){
        if (headView != null && !TextUtils.isEmpty(url)){
            ImageView tupian = new ImageView(getActivity());
            ((LinearLayout) headView).addView(tupian);
            hqImgs.add(tupian);
            LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) tupian.getLayoutParams();
            // Left, right and top margins all use the same half-padding dimension, which matches
            // the 2 * startPadding subtracted when the width was computed.
            ps.leftMargin = (int) getResources().getDimension(R.dimen.listitem_half_padding_left_right);
            ps.rightMargin = (int) getResources().getDimension(R.dimen.listitem_half_padding_left_right);
            ps.topMargin = (int) getResources().getDimension(R.dimen.listitem_half_padding_left_right);
            ps.height = height;
            ps.width = width;
            tupian.setLayoutParams(ps);
            // Loads asynchronously with focusItemOptions, which show a placeholder while loading
            // or on failure and skip memory and disk caching.
            ImageLoader.getInstance().displayImage(url, tupian, focusItemOptions);
        }
    }

    /**
     * Returns true when it opens a screen itself and false for an empty child map. Every other
     * case goes to the superclass.
     */
    @Override
    public boolean onListChildClick(int groupPosition, int childPosition) {

        Map<String, String> param = adapter.getChild(groupPosition, childPosition);


        if (param != null && !param.isEmpty()) {
            String name = param.get("sname");
            String code = param.get("symbol");
            // Groups 0 and 1 open stock details; the symbol gets an ".oc" suffix, so "430002"
            // becomes "430002.oc".
            if (groupPosition == 0 || groupPosition == 1) {//个股详情
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(code)) {
                    return super.onListChildClick(groupPosition, childPosition);
                }
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putString("code", new StringBuilder(String.valueOf(code)).append(".").append("oc").toString());
                startActivity(GeGuXiangQingActivity.class, bundle);
            } else if (groupPosition == 2) {
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(code)) {
                    return super.onListChildClick(groupPosition, childPosition);
                }
                Bundle bundle = new Bundle();
                bundle.putString("title", name);
                bundle.putString("pid", param.get("pid"));
                bundle.putString("symbol", code);
                startActivity(RongZiDetailActivity.class,bundle);

            } else {
                return super.onListChildClick(groupPosition, childPosition);
            }
            return true;
        }
        return false;
    }

    /**
     * Writes the value with two decimals, or "--" when it is null, empty, not a String or not
     * numeric; the catch absorbs both the ClassCastException and the NumberFormatException. With
     * pattern "###.00", "1234.5" shows as "1234.50", and "0.5" shows as ".50" because the integer
     * digits are optional.
     */
    private void formatValue(TextView tv,Object obj){
        try {
            DecimalFormat decimalFormat = new DecimalFormat("###.00");
            String value = (String) obj;
            if (!TextUtils.isEmpty(value)){
                tv.setText(decimalFormat.format(Double.parseDouble(value)));
            }else{
                tv.setText("--");
            }
        }catch (Exception e){
            tv.setText("--");
        }
    }

    /**
     * Fills the header's three rows of figures from the item's map and sets the two section titles
     * and dates. The item must be non-null, since its map is read immediately.
     */
    private void setHeadView(final SanBanMarketStatisticsData.MapItem item) {

        Map<String, String> map = item.getData();

        zs_zszr1.setText(MapUtils.getString(map, "zss", "--"));
        zs_gp.setText(MapUtils.getString(map, "sbjdgps", "--"));
        // The three amount fields go through formatValue for two-decimal display. The other counts
        // are shown as given, with "--" when absent.
        formatValue(zs_zszr2,map.get("zscjje"));
        zs_zszr3.setText(MapUtils.getString(map, "zscjs", "--"));

        xy_xyzr1.setText(MapUtils.getString(map, "xys", "--"));
        xy_drxyzr.setText(MapUtils.getString(map, "drxyzzss", "--"));
        formatValue(xy_xyzr2,map.get("xycjje"));
        xy_xyzr3.setText(MapUtils.getString(map, "xycjs", "--"));

        gp_zgp.setText(MapUtils.getString(map, "gps", "--"));
        gp_drgp.setText(MapUtils.getString(map, "drgps", "--"));
        formatValue(gp_cjje,map.get("cjje"));
        gp_cjgp.setText(MapUtils.getString(map, "cjs", "--"));

        if (!TextUtils.isEmpty(item.getName())) {
            sctj_name.setText(item.getName());
        } else {
            sctj_name.setText("--");
        }
        if (!TextUtils.isEmpty(item.getDate())) {
            sctj_date.setText(item.getDate());
        } else {
            sctj_date.setText("--");
        }
        // Both section titles end up as fixed string resources. The trading date comes from the
        // map's "jysj" key rather than from the item.
        sctj_name.setText(R.string.sjzx_sktj);
        jytj_name.setText(R.string.sjzx_jytj);
        String jysj = MapUtils.getString(map, "jysj", "--");
        jytj_date.setText(jysj);
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        // Inflated without a parent and attached as a list header, so its TextViews can be bound
        // here before any data arrives.
        headView = View.inflate(getActivity(), R.layout.marketstatistics_header, null);
        mPullRefreshListView.getRefreshableView().addHeaderView(headView);
        zs_zszr1 = (TextView) headView.findViewById(R.id.zs_zszr1);
        zs_gp = (TextView) headView.findViewById(R.id.zs_gp);
        zs_zszr2 = (TextView) headView.findViewById(R.id.zs_zszr2);
        zs_zszr3 = (TextView) headView.findViewById(R.id.zs_zszr3);

        xy_xyzr1 = (TextView) headView.findViewById(R.id.xy_xyzr1);
        xy_drxyzr = (TextView) headView.findViewById(R.id.xy_drxyzr);
        xy_xyzr2 = (TextView) headView.findViewById(R.id.xy_xyzr2);
        xy_xyzr3 = (TextView) headView.findViewById(R.id.xy_xyzr3);

        gp_zgp = (TextView) headView.findViewById(R.id.gp_zgp);
        gp_drgp = (TextView) headView.findViewById(R.id.gp_drgp);
        gp_cjje = (TextView) headView.findViewById(R.id.gp_cjje);
        gp_cjgp = (TextView) headView.findViewById(R.id.gp_cjgp);

        sctj_name = (TextView) headView.findViewById(R.id.sctj_name);
        sctj_date = (TextView) headView.findViewById(R.id.sctj_date);
        jytj_name = (TextView) headView.findViewById(R.id.jytj_name);
        jytj_date = (TextView) headView.findViewById(R.id.jytj_date);


        // Options shared by every header image created in creatGptjImg. RGB_565 uses less memory
        // per pixel than ARGB_8888.
        focusItemOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_pager_img)
                .showImageOnFail(R.drawable.news_pager_img)
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }
}
