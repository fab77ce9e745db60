/*
 * Shows a detail screen for one security held in mStock: a header of quote figures, a chart area
 * with four switchable chart fragments, a tab area of info fragments below, and two popups for the
 * market-maker list and the tier details. initRequest and onRefresh send a detail request and a
 * market-value-management request, and onRequestSuccess routes each reply by request ID. A detail
 * reply is cached in mChartsDetail, redrawn into the header by updateHeaderTvs and pushed into the
 * visible chart fragment. The two popups are built on their first tap and fetch their list only
 * while their adapter is still empty. The header's expanded state is saved in onDestroy and
 * restored on the next launch.
 */
package com.sylarix.mobile.sanban.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.widget.CircleImageView;
import com.sylarix.mobile.base.widget.ExpandableLayout;
import com.sylarix.mobile.base.widget.SegmentLayout;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.GeGuFenCengAdapter;
import com.sylarix.mobile.sanban.adapter.GeGuZuoShiShangAdapter;
import com.sylarix.mobile.sanban.fragment.GeGuCaiWuFragment;
import com.sylarix.mobile.sanban.fragment.GeGuFenShiFragment;
import com.sylarix.mobile.sanban.fragment.GeGuGongGaoFragment;
import com.sylarix.mobile.sanban.fragment.GeGuGuDongFragment;
import com.sylarix.mobile.sanban.fragment.GeGuJianKuangFragment;
import com.sylarix.mobile.sanban.fragment.GeGuJiaoYiFragment;
import com.sylarix.mobile.sanban.fragment.GeGuKXianFragment;
import com.sylarix.mobile.sanban.fragment.GeGuXianTuFragment;
import com.sylarix.mobile.sanban.fragment.KXianFragment;
import com.sylarix.mobile.sanban.fragment.SegmentControl;
import com.sylarix.mobile.sanban.fragment.XianTuFragment;
import com.sylarix.mobile.sanban.model.ChartsDetail;
import com.sylarix.mobile.sanban.model.CommonMapResult;
import com.sylarix.mobile.sanban.request.ChartsRequest;
import com.sylarix.mobile.sanban.request.MarketManageRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.request.ServerConstant;
import com.sylarix.mobile.sanban.request.XsbFcRequest;
import com.sylarix.mobile.sanban.utils.ColorUtils;
import com.sylarix.mobile.sanban.utils.XiangQingDefault;
import com.sylarix.mobile.sanban.widget.PullToRefreshStickyScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Fills in the base screen's hooks: layout ID, view setup, chart height, share bitmap, initial
 * requests, refresh, and result handling.
 */
public class GeGuXiangQingActivity extends GXBaseXiangQingActivity {

    /**
     * The upper control switches chart fragments in ggxq_chart_container; the lower one switches
     * info tabs in ggxq_bottom_container.
     */
    private SegmentControl mChartSegmentControl;
    private SegmentControl mBottomSegmentControl;

    private ExpandableLayout mExpandableLayout;
    /**
     * Each popup and its adapter are created together in createZSSView or createFCView, so the
     * adapter is null until that popup is first shown.
     */
    private PopupWindow mZSSPop;
    private GeGuZuoShiShangAdapter mZSSAdapter;
    private PopupWindow mFCPop;
    private GeGuFenCengAdapter mFCAdapter;

    /**
     * Maps each header TextView ID to its view so that every redraw reuses the same views; get
     * returns null for an ID not put in by initHeaderProperty.
     */
    private SparseArray<TextView> mTextViews;

    private CircleImageView logo;
    private LinearLayout centreTitleLinear;
    /**
     * Stays null until a market-management reply reports success; the title-bar click does nothing
     * until then.
     */
    private CommonMapResult marketManage;

    @Override
    public int layoutResID() {
        return R.layout.activity_gegu_xiangqing;
    }

    @Override
    public void initViewsProperty() {
        // The base setup runs first, then header, charts and tabs; the header pass calls
        // updateHeaderTvs, which reads mStock, so mStock must already be set.
        super.initViewsProperty();
        initHeaderProperty();
        initChartProperty();
        initBottomProperty();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        logo = $(R.id.toolbar_manage_logo);
        centreTitleLinear = $(R.id.centreTitleLinear);
    }

    @Override
    protected void initPtrScrollviewProperty() {
        super.initPtrScrollviewProperty();

        // The scroll view reports reaching its end, and onLastItemVisible passes that on to the
        // current bottom tab.
        mPtrScrollView.setOnLastItemVisibleListener(new PullToRefreshStickyScrollView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                GeGuXiangQingActivity.this.onLastItemVisible();
            }
        });
    }

    private void initHeaderProperty() {
        final ImageView stateIv = $(R.id.ggxq_header_show_expand_iv);
        mExpandableLayout = $(R.id.ggxq_header_expand_layout);
        // Swaps the arrow icon whenever the section opens or closes, so the icon always matches
        // the layout's state.
        mExpandableLayout.setExpandStateListener(new ExpandableLayout.ExpandStateListener() {
            @Override
            public void onStateChange(boolean isOpen) {
                stateIv.setImageResource(isOpen ? R.drawable.stock_less : R.drawable.stock_more);
            }
        });

        // Reads back the state saved by onDestroy, so the header opens the way the user last left
        // it.
        boolean defaultIsOpen = XiangQingDefault.isOpenExpand(this);
        if (defaultIsOpen) {
            mExpandableLayout.show();
        }

        //保存所有需要动态变换的View. 目的: 提高频繁刷新的效率.
        final int[] tvIds = {R.id.ggxq_header_price_v_tv, R.id.ggxq_header_zde_v_tv, R.id.ggxq_header_zdf_v_tv,
                R.id.ggxq_header_high_v_tv, R.id.ggxq_header_open_v_tv, R.id.ggxq_header_volume_v_tv,
                R.id.ggxq_header_low_v_tv, R.id.ggxq_header_zuoshou_v_tv, R.id.ggxq_header_amount_v_tv,
                R.id.ggxq_header_neipan_v_tv, R.id.ggxq_header_weibi_v_tv, R.id.ggxq_header_huanshou_v_tv,
                R.id.ggxq_header_zongguben_v_tv, R.id.ggxq_header_waipan_v_tv, R.id.ggxq_header_zhenfu_v_tv,
                R.id.ggxq_header_shouyi_v_tv, R.id.ggxq_header_liutongguben_v_tv, R.id.ggxq_header_status_tv,
                R.id.ggxq_header_jiaoyifangshi_tv, R.id.ggxq_header_fc_tv, R.id.ggxq_header_zongshizhi_tv,
                R.id.ggxq_header_shiyinglv_tv};
        // Sized to the ID count so the map does not grow while it is filled.
        mTextViews = new SparseArray<>(tvIds.length);
        for (int id : tvIds) {
            mTextViews.put(id, (TextView) $(id));
        }

        //初始化Views.
        ChartsDetail detail = new ChartsDetail();
        // An empty detail passes no isValidValue checks, so this pass fills only the fields that
        // come from mStock and the fields that are set with no check.
        updateHeaderTvs(detail);

        centreTitleLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is always passed on; title, name, code and image are added only when
                // mStock is present.
                if (marketManage != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", (String) marketManage.getResult().get("url"));
                    if (mStock != null) {
                        bundle.putString("title", mStock.getName() + " " + mStock.getCode());
                        bundle.putString("name", mStock.getName());
                        bundle.putString("code", mStock.getCode());
                        bundle.putString("image", (String) marketManage.getResult().get("img"));
                    }
                    startActivity(MarketValueManageActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Writes the quote into the header; a field whose new value fails isValidValue keeps the text
     * and colour it already had. Colours come from comparing a value with the previous close, so
     * they are applied only when that close is valid.
     */
    private void updateHeaderTvs(ChartsDetail detail) {
        final boolean isPcValid = StringUtils.isValidValue(detail.getPc());

        //最新价格
        final TextView priceTv = mTextViews.get(R.id.ggxq_header_price_v_tv);
        // Change amount and change percent both need the latest price and the previous close, so
        // they are only set inside this branch.
        if (StringUtils.isValidValue(detail.getLast())) { // 有最新价格, 使用最新价格.
            priceTv.setText(detail.getLast());

            if (isPcValid) { // 同时存在时, 显示涨跌额/跌幅字段.
                final TextView zdeTv = mTextViews.get(R.id.ggxq_header_zde_v_tv);
                zdeTv.setText(StringUtils.toSub(detail.getLast(), detail.getPc()));

                final TextView zdfTv = mTextViews.get(R.id.ggxq_header_zdf_v_tv);
                zdfTv.setText(StringUtils.toPercent(detail.getLast(), detail.getPc()));

                // One colour, from the latest price against the previous close, is shared by
                // price, change amount and change percent so the three always agree.
                final int color = ColorUtils.getColor(detail.getLast(), detail.getPc());
                priceTv.setTextColor(color);
                zdeTv.setTextColor(color);
                zdfTv.setTextColor(color);
            }
        }

        //最高
        final TextView highTv = mTextViews.get(R.id.ggxq_header_high_v_tv);
        if (StringUtils.isValidValue(detail.getHigh())) {
            highTv.setText(detail.getHigh());

            if (isPcValid) {
                highTv.setTextColor(ColorUtils.getColor(detail.getHigh(), detail.getPc()));
            }
        }

        //今开
        final TextView openTv = mTextViews.get(R.id.ggxq_header_open_v_tv);
        if (StringUtils.isValidValue(detail.getOp())) {
            openTv.setText(detail.getOp());

            if (isPcValid) {
                openTv.setTextColor(ColorUtils.getColor(detail.getOp(), detail.getPc()));
            }
        }

        //成交量
        final TextView volumeTv = mTextViews.get(R.id.ggxq_header_volume_v_tv);
        if (StringUtils.isValidValue(detail.getVol())) {
            volumeTv.setText(formatBigValue(detail.getVol()));
        }

        //最低
        final TextView lowTv = mTextViews.get(R.id.ggxq_header_low_v_tv);
        if (StringUtils.isValidValue(detail.getLow())) {
            lowTv.setText(detail.getLow());

            if (isPcValid) {
                lowTv.setTextColor(ColorUtils.getColor(detail.getLow(), detail.getPc()));
            }
        }

        //昨收
        final TextView zuoshouTv = mTextViews.get(R.id.ggxq_header_zuoshou_v_tv);
        // This field shows the previous close itself, so the same validity flag gates it.
        if (isPcValid) {
            zuoshouTv.setText(detail.getPc());
        }

        //成交额
        final TextView amountTv = mTextViews.get(R.id.ggxq_header_amount_v_tv);
        if (StringUtils.isValidValue(detail.getTurnover())) {
            amountTv.setText(formatBigValue(detail.getTurnover()));
        }

        //内盘
        final TextView neipanTv = mTextViews.get(R.id.ggxq_header_neipan_v_tv);
        if (StringUtils.isValidValue(detail.getNpan())) {
            neipanTv.setText(formatBigValue(detail.getNpan()));
        }

        //委比
        final TextView weibiTv = mTextViews.get(R.id.ggxq_header_weibi_v_tv);
        // Set with no validity check, so whatever the detail holds, empty included, replaces the
        // old text.
        weibiTv.setText(detail.getWeibi());

        //换手
        final TextView huanshouTv = mTextViews.get(R.id.ggxq_header_huanshou_v_tv);
        // Turnover needs both volume and float share count. Example: volume 50,000 and float
        // 10,000,000 give 100 * 50000 / 10000000 = 0.5, which is passed to toPercent.
        if (StringUtils.isValidValue(detail.getVol())
                && StringUtils.isValidValue(mStock.getLtgb())) {
            final double dVol = StringUtils.toDouble(detail.getVol());
            final double dLtgb = StringUtils.toDouble(mStock.getLtgb());
            final double hs = 100 * dVol / dLtgb;
            huanshouTv.setText(StringUtils.toPercent(hs));
        }

        //总股本
        final TextView zgbTv = mTextViews.get(R.id.ggxq_header_zongguben_v_tv);
        if (StringUtils.isValidValue(mStock.getZgb())) {
            zgbTv.setText(formatBigValue(mStock.getZgb()));
        }

        //外盘
        final TextView waipanTv = mTextViews.get(R.id.ggxq_header_waipan_v_tv);
        if (StringUtils.isValidValue(detail.getWpan())) {
            waipanTv.setText(formatBigValue(detail.getWpan()));
        }

        //振幅
        final TextView zhenfuTv = mTextViews.get(R.id.ggxq_header_zhenfu_v_tv);
        // Amplitude is (high - low) / previous close. Example: high 10.5, low 9.5, close 10 give
        // 0.1, passed to toPercent.
        if (StringUtils.isValidValue(detail.getHigh())
                && StringUtils.isValidValue(detail.getLow())
                && isPcValid) {
            double high = StringUtils.toDouble(detail.getHigh());
            double low = StringUtils.toDouble(detail.getLow());
            double pc = StringUtils.toDouble(detail.getPc());

            double zhenfu = (high - low) / pc;
            zhenfuTv.setText(StringUtils.toPercent(zhenfu));
        }

        //每股收益: 仅显示正值.
        final TextView shouyiTv = mTextViews.get(R.id.ggxq_header_shouyi_v_tv);
        // A value of zero or below leaves the field with its old text.
        if (StringUtils.isValidValue(mStock.getJbmgsy())) {
            double mgsy = StringUtils.toDouble(mStock.getJbmgsy());
            if (mgsy > 0) {
                shouyiTv.setText(StringUtils.formatDouble(mgsy));
            }
        }

        //流通股本
        final TextView ltgbTv = mTextViews.get(R.id.ggxq_header_liutongguben_v_tv);
        if (StringUtils.isValidValue(mStock.getLtgb())) {
            ltgbTv.setText(formatBigValue(mStock.getLtgb()));
        }

        //交易状态
        final TextView statusTv = mTextViews.get(R.id.ggxq_header_status_tv);
        // The Y/D status is checked first and wins over the T/H flag; when neither matches, the
        // label is hidden.
        if ("Y".equals(mStock.getZrzt()) || "D".equals(mStock.getZrzt())) {
            statusTv.setText(ServerConstant.TRADE_STATUS_MAP.get(mStock.getZrzt()));
        } else if ("T".equals(mStock.getTpbz()) || "H".equals(mStock.getTpbz())) {
            statusTv.setText(ServerConstant.TRADE_TP_MAP.get(mStock.getTpbz()));
        } else {
            statusTv.setVisibility(View.GONE);
        }

        //所处分层
        final TextView fcTv = mTextViews.get(R.id.ggxq_header_fc_tv);
        // Looks up the tier label for the stock's tier code, with "基础" given as the default, and
        // makes the label open the tier popup.
        fcTv.setText(MapUtils.getString(ServerConstant.FC_TYPE_MAP, mStock.getXsbfc(), "基础"));
        fcTv.setTextColor(0xff2f6fd8);
        fcTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFCPop(v);
            }
        });

        //交易方式
        final TextView jyfsTv = mTextViews.get(R.id.ggxq_header_jiaoyifangshi_tv);
        // Only trade type "M" (exact case) shows the market-maker count and can open the
        // market-maker popup.
        if ("M".equals(mStock.getTradeType())) {
            jyfsTv.setText(String.format("做市(%s)", String.valueOf(mStock.getZsssl())));
            jyfsTv.setTextColor(0xff2f6fd8);
            jyfsTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showZSSPop(v);
                }
            });
        } else {
            jyfsTv.setText(MapUtils.getString(ServerConstant.TRADE_TYPE_MAP, mStock.getTradeType(), "--"));
            // Clears any listener set by an earlier redraw, so a non-"M" stock can no longer open
            // the market-maker popup.
            jyfsTv.setOnClickListener(null);
        }

        //总市值
        final TextView zszTv = mTextViews.get(R.id.ggxq_header_zongshizhi_tv);
        // Market cap uses the latest price, or the previous close when there is none, times total
        // shares. Example: 2.50 * 10,000,000 = 25,000,000, passed to formatBigValue. With no
        // usable price, last stays 0 and "--" is shown.
        if (StringUtils.isValidValue(mStock.getZgb())) {
            double zgb = StringUtils.toDouble(mStock.getZgb());
            double last = 0;
            if (StringUtils.isValidValue(detail.getLast())) {
                last = StringUtils.toDouble(detail.getLast());
            } else if (isPcValid) {
                last = StringUtils.toDouble(detail.getPc());
            }

            zszTv.setText(String.format("总市值 %s",
                    last > 0 ? formatBigValue(last * zgb) : "--"));
        } else {
            zszTv.setText(String.format("总市值 %s", "--"));
        }

        //市盈率
        final TextView shiyinglvTv = mTextViews.get(R.id.ggxq_header_shiyinglv_tv);
        // P/E is price over earnings per share, using the same price fallback. Example: 2.50 /
        // 0.25 = 10. Both values must be above zero, otherwise "--" is shown.
        if (StringUtils.isValidValue(mStock.getJbmgsy())) {
            double last = 0;
            if (StringUtils.isValidValue(detail.getLast())) {
                last = StringUtils.toDouble(detail.getLast());
            } else if (isPcValid) {
                last = StringUtils.toDouble(detail.getPc());
            }

            final double mgsy = StringUtils.toDouble(mStock.getJbmgsy());
            shiyinglvTv.setText(String.format("市盈动态 %s",
                    (last > 0 && mgsy > 0) ? StringUtils.formatDouble(last / mgsy) : "--"));
        } else {
            shiyinglvTv.setText(String.format("市盈动态 %s", "--"));
        }
    }

    // ---------------------------- 图表Fragment管理 -------------------------------------
    private void initChartProperty() {
        // The height is applied only when positive, so the layout's own height is kept otherwise.
        final int height = calcChartHeight();
        if (height > 0) {
            $(R.id.ggxq_chart_container).getLayoutParams().height = height;
        }

        mChartSegmentControl = new SegmentControl((SegmentLayout) findViewById(R.id.ggxq_chart_segment));
        mChartSegmentControl.setTitles(R.array.chart_type_segment_items);
        // The two line-chart segments get the screen bundle as it is; the two candlestick segments
        // use the same fragment class and differ only by the "type" value inserted into their
        // bundle, "day1" or "day7".
        mChartSegmentControl.addSegment(GeGuFenShiFragment.class, BundleUtils.copy(mBundle));
        mChartSegmentControl.addSegment(GeGuXianTuFragment.class, BundleUtils.copy(mBundle));
        mChartSegmentControl.addSegment(GeGuKXianFragment.class, BundleUtils.copyAndInsert(mBundle, "type", "day1"));
        mChartSegmentControl.addSegment(GeGuKXianFragment.class, BundleUtils.copyAndInsert(mBundle, "type", "day7"));
        mChartSegmentControl.setUp(this, getSupportFragmentManager(), R.id.ggxq_chart_container);
        // A fragment shown by a segment switch gets the cached detail right away, without waiting
        // for the next detail reply; before the first reply nothing is pushed.
        mChartSegmentControl.setOnSegmentChangeListener(new SegmentControl.OnSegmentChangeListener() {
            @Override
            public void onSegmentChanged(SegmentControl control, int index, Fragment fragment) {
                if (mChartsDetail != null) {
                    if (fragment instanceof XianTuFragment) {// 分时图/指标图
                        ((XianTuFragment) fragment).setChartsDetail(mChartsDetail);
                    } else if (fragment instanceof KXianFragment) {
                        ((KXianFragment) fragment).setChartsDetail(mChartsDetail);
                    }
                }
            }
        });
        // Opens the first segment added, the GeGuFenShiFragment.
        mChartSegmentControl.setCurrentIndex(0);
    }

    // ---------------------------- 底部Fragment管理 -------------------------------------
    private void initBottomProperty() {
        final int height = calcBottomContainerHeight();
        if (height > 0) {
            $(R.id.ggxq_bottom_container).setMinimumHeight(height);
        }

        mBottomSegmentControl = new SegmentControl((SegmentLayout) findViewById(R.id.ggxq_bottom_segment));
        // Trade type "T", in either case, gets a title array with five tabs that include
        // GeGuJiaoYiFragment; any other type gets four tabs and a different title array.
        if ("T".equalsIgnoreCase(mStock.getTradeType())) {
            mBottomSegmentControl.setTitles(R.array.ggxq_bottom_xieyi_segment_items);
            mBottomSegmentControl.addSegment(GeGuGongGaoFragment.class, BundleUtils.copy(mBundle));
            mBottomSegmentControl.addSegment(GeGuJiaoYiFragment.class, BundleUtils.copy(mBundle));
            mBottomSegmentControl.addSegment(GeGuJianKuangFragment.class, BundleUtils.copy(mBundle));
            mBottomSegmentControl.addSegment(GeGuGuDongFragment.class, BundleUtils.copy(mBundle));
            mBottomSegmentControl.addSegment(GeGuCaiWuFragment.class, BundleUtils.copy(mBundle));
        } else {
            mBottomSegmentControl.setTitles(R.array.ggxq_bottom_zuoshi_segment_items);
            mBottomSegmentControl.addSegment(GeGuGongGaoFragment.class, BundleUtils.copy(mBundle));
            mBottomSegmentControl.addSegment(GeGuJianKuangFragment.class, BundleUtils.copy(mBundle));
            mBottomSegmentControl.addSegment(GeGuGuDongFragment.class, BundleUtils.copy(mBundle));
            mBottomSegmentControl.addSegment(GeGuCaiWuFragment.class, BundleUtils.copy(mBundle));
        }

        mBottomSegmentControl.setUp(this, getSupportFragmentManager(), R.id.ggxq_bottom_container);
        mBottomSegmentControl.setCurrentIndex(0);
    }

    // ---------------------------- 协办做市商管理 -------------------------------------
    private void showZSSPop(final View view) {
        if (mZSSPop == null) {
            // The tapped label's horizontal centre, in its parent's coordinates. Example: left 100
            // and right 300 give 200. It is taken only when the popup is first built and kept for
            // later shows.
            final int xOffset = (view.getLeft() + view.getRight()) / 2;
            // Full-screen and focusable, so a touch anywhere reaches the popup; its content view
            // dismisses it on click.
            mZSSPop = new PopupWindow(createZSSView(xOffset),
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            mZSSPop.setTouchable(true);
            mZSSPop.setBackgroundDrawable(new ColorDrawable());
            mZSSPop.setAnimationStyle(R.style.umeng_socialize_dialog_anim_fade);
        }

        final View parent = findViewById(R.id.ggxq_header_bottom);
        // Drops below the header's bottom bar and pulls back up by 10dp minus one pixel; at 2x
        // density that is 1 - 20 = -19.
        mZSSPop.showAsDropDown(parent, 0, 1 - (int) UIUtils.dp2px(10f));

        // The list is fetched only while the adapter is empty, so a loaded list is reused on later
        // shows; onRequestSuccess fills it.
        if (mZSSAdapter.isEmpty()) {
            // Removes the ".oc" suffix before the request, e.g. "123456.oc" becomes "123456".
            String code = StringUtils.clearSuffix(mStock.getCode(), ".oc");
            sendRequest(ChartsRequest.getZSS(code));

        }
    }


    private View createZSSView(int xOffset) {
        final View contentView = View.inflate(this, R.layout.gegu_xiangqing_zuoshishang, null);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mZSSPop.dismiss();
            }
        });

        final ImageView anchorIv = (ImageView) contentView.findViewById(R.id.anchorIv);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) anchorIv.getLayoutParams();
        // Moves the anchor arrow so it sits under the tapped label: the label's centre minus 8dp.
        params.leftMargin = xOffset - (int) UIUtils.dp2px(8f);

        final ListView list = (ListView) contentView.findViewById(android.R.id.list);
        // The adapter is created here, so mZSSAdapter is null until the popup is built for the
        // first time.
        list.setAdapter(mZSSAdapter = new GeGuZuoShiShangAdapter(this));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes on every tap; a new screen opens only when the tapped row has
                // data, passing "orgname" as name and "orgid" as code.
                mZSSPop.dismiss();

                if (!mZSSAdapter.isEmpty()) {
                    Map<String, String> item = mZSSAdapter.getItem(position);
                    if (item != null && !item.isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name", MapUtils.getString(item, "orgname"));
                        bundle.putString("code", MapUtils.getString(item, "orgid"));
                        startActivity(ZuoShiShangStockActivity.class, bundle);
                    }
                }
            }
        });
        return contentView;
    }

    // ----------------------- 查询XSB分层情况 --------------------------------------------
    private void showFCPop(final View view) {
        if (mFCPop == null) {
            final int xOffset = (view.getLeft() + view.getRight()) / 2;
            mFCPop = new PopupWindow(createFCView(xOffset),
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            mFCPop.setTouchable(true);
            mFCPop.setBackgroundDrawable(new ColorDrawable());
            mFCPop.setAnimationStyle(R.style.umeng_socialize_dialog_anim_fade);
        }

        final View parent = findViewById(R.id.ggxq_header_bottom);
        mFCPop.showAsDropDown(parent, 0, 1 - (int) UIUtils.dp2px(10f));

        // Uses the full code, unlike the market-maker request, which strips ".oc"; this list is
        // also fetched only while the adapter is empty.
        if (mFCAdapter.isEmpty()) {
            sendRequest(XsbFcRequest.getFC(mStock.getCode()));
        }
    }

    private View createFCView(int xOffset) {
        final View contentView = View.inflate(this, R.layout.gegu_xiangqing_fenceng, null);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFCPop.dismiss();
            }
        });

        // The tier-rules entry closes the popup before it opens the rules screen.
        contentView.findViewById(R.id.fcgz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFCPop.dismiss();
                startActivity(XsbFcbzActivity.class);
            }
        });

        final ImageView anchorIv = (ImageView) contentView.findViewById(R.id.anchorIv);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) anchorIv.getLayoutParams();
        params.leftMargin = xOffset - (int) UIUtils.dp2px(8f);

        final ListView list = (ListView) contentView.findViewById(android.R.id.list);
        // The adapter is created here, so mFCAdapter is null until the tier popup is built for the
        // first time.
        list.setAdapter(mFCAdapter = new GeGuFenCengAdapter(this));
        return contentView;
    }

    @Override
    protected int calcChartHeight() {
        // Chart height is 70% of screen width; e.g. a width of 1080 gives 756.
        return (int) (UIUtils.getScreenWidth() * 0.7);
    }

    @Override
    protected Bitmap buildShareBitmap() {
        final Fragment fragment = mChartSegmentControl.getCurrentFragment();
        // Only the three chart fragment classes can build a share image; any other current
        // fragment gives null.
        return fragment instanceof GeGuFenShiFragment ? ((GeGuFenShiFragment) fragment).buildShareBitmap() :
                fragment instanceof GeGuXianTuFragment ? ((GeGuXianTuFragment) fragment).buildShareBitmap() :
                        fragment instanceof GeGuKXianFragment ? ((GeGuKXianFragment) fragment).buildShareBitmap() : null;
    }

    //------------------ 事件管理 ----------------------------
    @Override
    public void onRefresh() {
        //1. 重新查询报价,和市值管理
        sendRequest(Arrays.asList(ChartsRequest.getDetail(mStock.getCode(), true),
                MarketManageRequest.getMarketManageRequest(mStock.getCode().
                        substring(0, mStock.getCode().indexOf(".")))));

        //2. 刷新图表
        mChartSegmentControl.onRefresh();

        //3. 刷新tab内容
        mBottomSegmentControl.onRefresh();
    }

    @Override
    public void onLastItemVisible() {
        // A tab that does not implement the listener ignores the end-of-scroll event.
        final Fragment curFragment = mBottomSegmentControl.getCurrentFragment();
        if (curFragment instanceof PullToRefreshStickyScrollView.OnLastItemVisibleListener) {
            ((PullToRefreshStickyScrollView.OnLastItemVisibleListener) curFragment).onLastItemVisible();
        }
    }

    //---------------------------------------------------------
    @Override
    protected List<Request> initRequest() {
        // Both requests take the code before its first dot as the market-management key, e.g.
        // "123456.oc" becomes "123456". onRefresh sends the same pair, so the two lists must be
        // changed together.
        return Arrays.asList(ChartsRequest.getDetail(mStock.getCode(), true),
                MarketManageRequest.getMarketManageRequest(mStock.getCode().
                        substring(0, mStock.getCode().indexOf(".")))); // 股票详情与市值管理请求
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onRequestSuccess(int requestID, Response response) {
        // The base class handles the reply first; replies with null data are then ignored.
        super.onRequestSuccess(requestID, response);

        final Object obj = response.getData();
        if (obj != null) {
            if (requestID == RequestID.CHARTS_DETAIL) { // 股票详情
                if (obj instanceof ChartsDetail) {
                    mChartsDetail = (ChartsDetail) obj;

                    // 刷新头部
                    updateHeaderTvs(mChartsDetail);

                    // 刷新现图
                    final Fragment fragment = mChartSegmentControl.getCurrentFragment();
                    // The first matching type wins, so the GeGuFenShiFragment check comes before
                    // the broader XianTuFragment check.
                    if (fragment instanceof GeGuFenShiFragment) {
                        ((GeGuFenShiFragment) fragment).setChartsDetail(mChartsDetail);
                    } else if (fragment instanceof XianTuFragment) {
                        ((XianTuFragment) fragment).setChartsDetail(mChartsDetail);
                    } else if (fragment instanceof KXianFragment) {
                        ((KXianFragment) fragment).setChartsDetail(mChartsDetail);
                    }
                }
            } else if (requestID == RequestID.CHARTS_ZSS) { // 做市商
                if (obj instanceof ChartsRequest.ZssRes) {
                    ChartsRequest.ZssRes zssRes = (ChartsRequest.ZssRes) obj;
                    // Only non-empty lists are added, so an empty reply leaves the adapter empty
                    // and the next popup show requests again.
                    if (mZSSAdapter != null && !zssRes.isEmpty()) {
                        mZSSAdapter.addAll(zssRes.getData(), true);
                    }
                }
            } else if (requestID == RequestID.CHARTS_XSBFC) { // 分层
                if (obj instanceof XsbFcRequest.FcRes) {
                    XsbFcRequest.FcRes fccxRes = (XsbFcRequest.FcRes) obj;
                    // Each tier reply adds items built from its result, and an empty reply adds
                    // nothing.
                    if (!fccxRes.isEmpty()) {
                        mFCAdapter.addAll(GeGuFenCengAdapter.buildItems(fccxRes.getResult()));
                    }
                }
            } else if (requestID == RequestID.MARKET_MANAGE) { // 市值管理
                if (obj instanceof CommonMapResult) {
                    final CommonMapResult commonMapResult = (CommonMapResult) obj;
                    // Only a successful reply is stored, which enables the title-bar click and
                    // sets the logo from its "img" value.
                    if (commonMapResult.isSuccess()) {
                        marketManage = commonMapResult;
                        setCompLogo((String) marketManage.getResult().get("img"));
                    }
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Saved before the base teardown, so the next launch reads it in initHeaderProperty.
        XiangQingDefault.setOpenExpand(this, mExpandableLayout.isOpened());
        super.onDestroy();
    }

    private void setCompLogo(String imgurl) {
        // isNetworkUrl accepts only http and https URLs; anything else, null included, hides the
        // logo.
        if (URLUtil.isNetworkUrl(imgurl)) {
            logo.setVisibility(View.VISIBLE);
            // Shows the default avatar while loading and on failure, caches in memory and on disk,
            // clears the view before each load, and decodes to RGB_565, which uses two bytes per
            // pixel and has no alpha.
            DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_user_avatar)
                    .showImageOnFail(R.drawable.default_user_avatar)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
            ImageLoader.getInstance().displayImage(imgurl, logo, imageOptions);
        } else {
            logo.setVisibility(View.GONE);
        }
    }

}
