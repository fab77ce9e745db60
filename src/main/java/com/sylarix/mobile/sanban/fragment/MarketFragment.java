/*
 * Shows a set of entry icons in staggered rows that the user drags around in two directions. Icons
 * shrink as their centers near the edges of the visible area, a short tap opens the screen tied to
 * the tapped icon, and on release the grid snaps so the nearest icon sits at the screen center.
 * onActivityCreated binds views and fills allTvs, computes sizes and margins in setparams, then
 * scales icons once with setViewSize. The container's touch listener feeds onMyTouchEvent, which
 * shifts containerParams within clamped bounds and rescales on every move. On release it may call
 * calculateClickPositon, which turns an icon's index in allTvs into a target in
 * moveToNextActivity, and then autoMoveTomiddle.
 */
package com.sylarix.mobile.sanban.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sylarix.mobile.base.app.GXBaseToolbarFragment;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.activity.LvShiAndKuaiJiShiActivity;
import com.sylarix.mobile.sanban.activity.SanBanFundListActivity;
import com.sylarix.mobile.sanban.activity.XinPiJiaoYiTiXingActivity;
import com.sylarix.mobile.sanban.activity.XinPiRongZiActivity;
import com.sylarix.mobile.sanban.activity.XinPiShiKuangTongJiActivity;
import com.sylarix.mobile.sanban.activity.XinPiSubActivity;
import com.sylarix.mobile.sanban.activity.XinPicommonItemActivity;
import com.sylarix.mobile.sanban.activity.XinpiCommonWebviewActivity;
import com.sylarix.mobile.sanban.activity.ZhuBanQuanShangActivity;
import com.sylarix.mobile.sanban.activity.ZuoShiShangActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MarketFragment extends GXBaseToolbarFragment {

    /**
     * When non-empty, replaces the built-in web address used by case 7 of moveToNextActivity; case
     * 21 reads H5_QYXX_URL the same way.
     */
    public static String H5_GZGS_URL;
    /** 企业形象 */
    public static String H5_QYXX_URL;

    private LinearLayout backgroundLinear;
    private RelativeLayout containerLinear,l1,l2,l3,l4,l5,l6,l7,l8,l9;
    private ImageView l1Tv1,l1Tv2,l1Tv3,l2Tv1,l2Tv2,l2Tv3,l3Tv1,l3Tv2,l3Tv3,l4Tv1,l4Tv2;
    private ImageView l5Tv1,l5Tv2,l5Tv3,l6Tv1,l6Tv2,l7Tv1,l7Tv2,l7Tv3,l8Tv1,l8Tv2,l8Tv3,l9Tv1,l9Tv2;
    private RelativeLayout.LayoutParams l1Params,l2Params,l3Params,l4Params,l5Params,l6Params,l7Params,l8Params,l9Params;
    /**
     * screenHeight is the content area below the toolbar and above the bottom tab bar, not the
     * full display. radius is the full icon size in pixels. The four margin bounds clamp
     * containerParams while dragging.
     */
    private int screenHeight,screenWidth,StatusBarHeight,currentRow,minTopMagin,maxTopMagin,minLeftMagin,maxLeftMagin,radius,marginValue;
    /**
     * Row count used in the container height formula in setparams.
     */
    private static final int totalRow = 8;
    private static boolean isSet = false;
    /**
     * xDown and yDown hold the last raw pointer position and are updated on every move so each
     * move applies only the new delta.
     */
    private int xDown, xUp,yDown, yUp,xOffset,yOffset;
    private LinearLayout.LayoutParams containerParams,backgroundLinearParams;
    private ArrayList<ImageView> allTvs = new ArrayList<ImageView>();
    /**
     * Smallest scale factor getRate returns, so an icon never shrinks below a quarter of radius.
     */
    private float minRate = 0.25f;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Consumes every event on the container by returning true, so the drag keeps receiving MOVE
     * and UP after DOWN.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            onMyTouchEvent(v, event);
            return true;
        }
    };
    /**
     * Time of the last ACTION_DOWN, used to tell a tap from a drag.
     */
    long currentTime = 0;
    /**
     * Total drag since ACTION_DOWN on each axis, compared against the 25 px tap limit.
     */
    int xDistance = 0, yDistance = 0;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before setparams, which subtracts it when computing screenHeight.
        StatusBarHeight = getStatusBarHeight();
        // initView must come first: setparams reads the row layouts, and setViewSize walks allTvs,
        // which initView fills.
        initView();
        setparams();
        //初始状态下在手机屏幕中央显示lav中间的一个icon
        setViewSize(allTvs);
    }

    /**
     * 获取手机状态栏高度
     * */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            Field field = clazz.getField("status_bar_height");
            // The reflected field holds a resource id, not a size; getDimensionPixelSize turns it
            // into pixels. Any failure on the way leaves the result at 0.
            int temp = Integer.parseInt(field.get(object).toString());
            statusBarHeight = getResources().getDimensionPixelSize(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
    @Override
    public int layoutResID() {
        return R.layout.fragment_market_;
    }

    @Override
    public int menuResID() {
        return R.menu.gxf_base_menu;
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        setTitle(R.string.fr_title_market);
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
    }

    //自定义触摸事件
    public boolean onMyTouchEvent(View v, MotionEvent event) {

        boolean b = true;
        // DOWN starts a gesture, MOVE drags the container, and UP decides between a tap and a drag
        // and then snaps.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下
                currentTime = System.currentTimeMillis();
                xDistance = yDistance = 0;
                xDown = (int) event.getRawX();
                yDown = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE://滑动
                int xMove = (int) event.getRawX();
                // The delta is measured from the previous event's point, so the running sum equals
                // the final position minus the DOWN position.
                xDistance += xMove - xDown;
                int yMove = (int) event.getRawY();
                yDistance += yMove - yDown;

                // The container follows the finger by shifting its margins by the same delta.
                containerParams.leftMargin += xMove - xDown;
                containerParams.topMargin += yMove - yDown;
                // The upper bound of 0 keeps the container's left and top edges from moving inside
                // the screen. The lower bounds keep its right and bottom edges from moving inside
                // the visible area.
                if (containerParams.leftMargin >= maxLeftMagin) {
                    containerParams.leftMargin = maxLeftMagin;
                }
                if (containerParams.leftMargin < minLeftMagin) {
                    containerParams.leftMargin = minLeftMagin;
                }
                if (containerParams.topMargin >= maxTopMagin) {
                    containerParams.topMargin = maxTopMagin;
                }
                if (containerParams.topMargin <= minTopMagin) {
                    containerParams.topMargin = minTopMagin;
                }

                containerLinear.setLayoutParams(containerParams);
                // Icon scale depends on the container offset, so every move recomputes all sizes.
                setViewSize(allTvs);

                // Resetting the reference point makes the next MOVE apply only the new movement
                // instead of the total again.
                xDown = (int) event.getRawX();
                yDown = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP://松开
                long duration = System.currentTimeMillis() - currentTime;
                // getX and getY are relative to the container the listener sits on, which matches
                // the container-relative margins that calculateClickPositon compares against.
                xUp = (int) event.getX();
                yUp = (int) event.getY();
                // A tap is shorter than 400 ms and moved under 25 px on each axis. For example, a
                // 30 px horizontal drift counts as a drag even if it is quick.
                if (duration < 400 && Math.abs(xDistance) < 25 && Math.abs(yDistance) < 25) {
                    calculateClickPositon(xUp, yUp);
                }

                // Runs after both taps and drags, so the grid always settles on an icon.
                autoMoveTomiddle(allTvs);
                b = false;
                break;
        }
        return b;
    }

    /**
     * 控制容器中手指松开后自动滑动到最近的Tv位于屏幕中心
     */
    private void autoMoveTomiddle(ArrayList<ImageView> textViews) {
        int x, y;
        double min = 0.0;
        ImageView tempTextV = null;
        RelativeLayout parent;
        RelativeLayout.LayoutParams lp, parentLp;
        for (int i = 0; i < textViews.size(); i++) {
            ImageView textView = textViews.get(i);
            parent = (RelativeLayout) textView.getParent();
            parentLp = (RelativeLayout.LayoutParams) parent.getLayoutParams();
            lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            // Screen x of the icon center: the row offset, the container offset, and the icon's
            // own left margin plus half its current width.
            x = parentLp.leftMargin + containerParams.leftMargin + lp.width / 2 + lp.leftMargin;
            y = parentLp.topMargin + lp.height / 2 + containerParams.topMargin;
            //找出最接近中心点位置的Tv
            double d1 = (int) Math.pow((screenWidth / 2 - x), 2);
            double d2 = (int) Math.pow((screenHeight / 2 - y), 2);
            double dis = (int) Math.sqrt(d1 + d2);
            if (i == 0) {
                min = dis;
                tempTextV = textView;
            } else if (min >= dis) {
                min = dis;
                tempTextV = textView;
            }
        }

        //找到离屏幕中央最近的Tv后,移动container
        //1.得出Tv的Top和Left
        int posiX, posiY;
        // tempTextV is set only inside the loop, so the list must not be empty. allTvs always
        // holds 24 icons after initView.
        lp = (RelativeLayout.LayoutParams) tempTextV.getLayoutParams();
        parent = (RelativeLayout) tempTextV.getParent();
        parentLp = (RelativeLayout.LayoutParams) parent.getLayoutParams();

        // A scaled icon keeps its center at half radius inside the row, so this is stable under
        // scaling. For l5Tv2, the row top is screenHeight/2 - radius/2 + 4*radius, giving posiY =
        // 4*radius, the same offset setparams starts with.
        posiY = parentLp.topMargin + lp.topMargin + lp.height / 2 - screenHeight / 2;
        posiX = parentLp.leftMargin + lp.leftMargin + lp.width / 2 - screenWidth / 2;

        //2.移动container
        containerParams.topMargin = -posiY;
        containerParams.leftMargin = -posiX;
        containerLinear.setLayoutParams(containerParams);

        setViewSize(allTvs);
    }

    /**
     * Hit-tests a container-relative point against each icon's current, possibly shrunken, box.
     * Every icon whose box contains the point launches its target.
     */
    private void calculateClickPositon(int x, int y) {
        RelativeLayout parent;
        ImageView textView;
        RelativeLayout.LayoutParams lp, parentLp;
        for (int i = 0; i < allTvs.size(); i++) {
            textView = allTvs.get(i);
            parent = (RelativeLayout) textView.getParent();
            parentLp = (RelativeLayout.LayoutParams) parent.getLayoutParams();
            lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();

            if (x >= lp.leftMargin + parentLp.leftMargin && x <= lp.leftMargin + lp.width + parentLp.leftMargin) {
                if (y >= lp.topMargin + parentLp.topMargin && y <= lp.topMargin + parentLp.topMargin + lp.height) {
                    // The index in allTvs is the case number, so the order of the add calls in
                    // initView decides which icon opens which screen.
                    moveToNextActivity(i);
                }
            }
        }
    }


    private void moveToNextActivity(int position){
        // Filled only by the web view cases 7 and 21.
        Bundle bundle = new Bundle();
        switch (position){
            case 0:
                //律所
                Intent intent1=new Intent(getActivity(), LvShiAndKuaiJiShiActivity.class);
                intent1.putExtra("shiWuSuo_TAG", "律所");
                startActivity(intent1);
                break;
            case 1:
                //法律法规
                Intent intent2 = new Intent(getActivity(), XinPicommonItemActivity.class);
                intent2.putExtra("NEWSTAG", "flfg");
                startActivity(intent2);
                break;
            case 2:
                //业务规则
                Intent intent3 = new Intent(getActivity(), XinPicommonItemActivity.class);
                intent3.putExtra("NEWSTAG", "ywgz");
                startActivity(intent3);
                break;
            case 3:
                //部门规则
                Intent intent4 = new Intent(getActivity(), XinPicommonItemActivity.class);
                intent4.putExtra("NEWSTAG", "bmgz");
                startActivity(intent4);
                break;
            case 4:
                //服务指南
                Intent intent5 = new Intent(getActivity(), XinPicommonItemActivity.class);
                intent5.putExtra("NEWSTAG", "fwzn");
                startActivity(intent5);
                break;
            case 5:
                //投资问答
                Intent intent6 = new Intent(getActivity(), XinPicommonItemActivity.class);
                intent6.putExtra("NEWSTAG", "tzwd");
                startActivity(intent6);
                break;
            case 6:
                //市况统计
                Intent intent7 =new Intent(getActivity(), XinPiShiKuangTongJiActivity.class);
                startActivity(intent7);
                break;
            case 7:
                // TextUtils.isEmpty treats both null and "" as empty, so an unset static field
                // falls back to the built-in address.
                if(TextUtils.isEmpty(H5_GZGS_URL)){
                    bundle.putString("url", "http://h5.china.cn/finance/20150616/9/index.htm");
                }else{
                    bundle.putString("url", H5_GZGS_URL);
                }
                bundle.putString("title",getResources().getString(R.string.xinpi_guzhuangongsi));
                startActivity(XinpiCommonWebviewActivity.class,bundle);
                break;
            case 8:
                Intent intent8=new Intent(getActivity(), XinPicommonItemActivity.class);
                intent8.putExtra("NEWSTAG", "zxdt");
                startActivity(intent8);
                break;
            case 9:
                //9，公司公告
                startActivity(XinPiSubActivity.class, BundleUtils.forPair("tite",getResources().getString(R.string.xinpi_gongsigonggao)));
                break;
            case 10:
                //10，监管信息
                startActivity(XinPiSubActivity.class, BundleUtils.forPair("tite",getResources().getString(R.string.xinpi_jianguanxinxi)));
                break;
            case 11:
                //11，审查信息
                startActivity(XinPiSubActivity.class,BundleUtils.forPair("tite", getResources().getString(R.string.xinpi_shenchaxinxi)));
                break;
            case 12:
                //12，信息披露
                startActivity(XinPiSubActivity.class, BundleUtils.forPair("tite", getResources().getString(R.string.xinpi_xinxipil)));
                break;
            case 13:
                //13，业务信息
                startActivity(XinPiSubActivity.class, BundleUtils.forPair("tite", getResources().getString(R.string.xinpi_yewuxinxi)));
                break;
            case 14:
                //交易提醒
               startActivity(XinPiJiaoYiTiXingActivity.class);
                break;
            //15,交易公开信息项
            case 15:
                startActivity(XinPiSubActivity.class,BundleUtils.forPair("tite","交易公开"));
                break;
            //16,做市商
            case 16:
                // Passes a null bundle, so no extras are supplied.
                startActivity(ZuoShiShangActivity.class,null);
                break;
                //17,融资融券信息
            case 17:
                startActivity(XinPiRongZiActivity.class,null);
                break;
            case 18:
                startActivity(SanBanFundListActivity.class);
                break;
                //19,主办券商
            case 19:
                startActivity(ZhuBanQuanShangActivity.class,BundleUtils.forPair("tite","主办券商"));
                break;
            case 20:
                Intent intent20=new Intent(getActivity(), XinPicommonItemActivity.class);
                intent20.putExtra("NEWSTAG", "ly");
                startActivity(intent20);
                break;
                //21,企业形象
            case 21:
                if(TextUtils.isEmpty(H5_QYXX_URL)){
                    bundle.putString("url", "http://h5.china.cn/finance/20150616/11/index.htm");
                }else{
                    bundle.putString("url", H5_QYXX_URL);
                }
                bundle.putString("title", getResources().getString(R.string.xinpi_qiyexingxiang));
                startActivity(XinpiCommonWebviewActivity.class,bundle);
                break;
            case 22:
                Intent intent22=new Intent(getActivity(), XinPicommonItemActivity.class);
                intent22.putExtra("NEWSTAG", "jrgp");
                startActivity(intent22);
                break;
                //23,会计所
            case 23:
                Intent intent23=new Intent(getActivity(), LvShiAndKuaiJiShiActivity.class);
                intent23.putExtra("shiWuSuo_TAG", "会计所");
                startActivity(intent23);
                break;
            default:
                break;
        }
    }

    /**
     * Scale factor falling linearly from 1 to minRate over half a radius past the edge band,
     * clamped to [minRate, 1]. With radius 200, a point 50 px past gives 1 - 50*0.75/100 = 0.625;
     * 100 px or more gives 0.25.
     */
    private double getRate(int start, int end) {
        // radius / 2 is integer division. The float minRate makes the rest floating point, so the
        // fraction is not truncated.
        double rate = 1 - ((start - end) * (1 - minRate) / (radius / 2));
        rate = Math.max(rate, minRate);
        rate = Math.min(rate, 1);
        return rate;
    }

    /**
     * Gives each child of a row the full radius size and spaces them 1.5 radii apart. With radius
     * 216, the left margins are 0, 324 and 648.
     */
    private void setViewPosition(ViewGroup group,int radius) {
        ImageView textView;
        RelativeLayout.LayoutParams lp;
        int count = group.getChildCount();

        for (int i = 0; i < count; i++) {
            textView = (ImageView) group.getChildAt(i);
            lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            lp.height = radius;
            lp.width = radius ;
            lp.leftMargin = i * 3 * marginValue;
            textView.setLayoutParams(lp);
        }
    }

    /**
     * 初始化一系列参数
     */
    private void setparams() {
        backgroundLinearParams= (LinearLayout.LayoutParams)backgroundLinear.getLayoutParams();
        screenWidth = UIUtils.getScreenWidth();
        // Height of the content area: the screen minus the status bar, toolbar and bottom tab bar.
        screenHeight = (int) (UIUtils.getScreenHeight() - StatusBarHeight - getResources().getDimension(R.dimen.toolbar_height) - getResources().getDimension(R.dimen.bottom_tabbar_height));
        // Five icon widths span the screen width. marginValue is half an icon, and three of them
        // make the 1.5-radius icon spacing.
        radius = screenWidth / 5;
        marginValue = radius / 2;
        currentRow = screenHeight / radius;

        l1Params =(RelativeLayout.LayoutParams)l1.getLayoutParams();
        l2Params =(RelativeLayout.LayoutParams)l2.getLayoutParams();
        l3Params =(RelativeLayout.LayoutParams)l3.getLayoutParams();
        l4Params =(RelativeLayout.LayoutParams)l4.getLayoutParams();
        l5Params =(RelativeLayout.LayoutParams)l5.getLayoutParams();
        l6Params =(RelativeLayout.LayoutParams)l6.getLayoutParams();
        l7Params =(RelativeLayout.LayoutParams)l7.getLayoutParams();
        l8Params =(RelativeLayout.LayoutParams)l8.getLayoutParams();
        l9Params =(RelativeLayout.LayoutParams)l9.getLayoutParams();

        //容器的布局参数
        containerParams = (LinearLayout.LayoutParams) containerLinear.getLayoutParams();
        // Pads radius rows with (screenHeight/2 - radius/2) above and below. With screenWidth 1080
        // and screenHeight 1600, radius is 216 and the height is 1728 + 2*692 = 3112, so
        // minTopMagin is -1512.
        containerParams.height = radius * totalRow + (screenHeight / 2 - radius / 2) * 2;
        // This equals screenWidth + 3.75*radius. For 1080 px that is 1890, giving minLeftMagin
        // -810.
        containerParams.width=(int) (screenWidth / 2 + radius * 3 + radius * 0.75f + (screenWidth) / 2);
        containerLinear.setLayoutParams(containerParams);

        //设置TopMarin和LeftMargin的最大最小值
        maxTopMagin = 0;
        // A negative margin shifts the container up. The lower bound stops the bottom edge at the
        // bottom of the visible area.
        minTopMagin = -(containerParams.height - screenHeight);
        maxLeftMagin = 0;
        minLeftMagin = -(containerParams.width - screenWidth);

        // With the container at margin 0, this row sits centered in the visible area and each
        // later row is one radius lower.
        l1Params.topMargin = screenHeight / 2 - radius / 2;
        l1Params.leftMargin = screenWidth / 2 - radius / 2;
        l1.setLayoutParams(l1Params);
        setViewPosition(l1,radius);

        l2Params.topMargin = l1Params.topMargin + radius;
        // Even rows shift right by 0.75 radius, half the 1.5-radius icon spacing, so their icons
        // fall between those of the rows above and below.
        l2Params.leftMargin = (int) (l1Params.leftMargin + radius * 0.75f);
        l2.setLayoutParams(l2Params);
        setViewPosition(l2,radius);

        l3Params.topMargin = l2Params.topMargin + radius;
        l3Params.leftMargin = screenWidth / 2 - radius / 2;
        l3.setLayoutParams(l3Params);
        setViewPosition(l3,radius);

        l4Params.topMargin = l3Params.topMargin + radius;
        l4Params.leftMargin = (int) (l1Params.leftMargin + radius * 0.75f);
        l4.setLayoutParams(l4Params);
        setViewPosition(l4,radius);

        l5Params.topMargin = l4Params.topMargin + radius;
        l5Params.leftMargin = screenWidth / 2 - radius / 2;
        l5.setLayoutParams(l5Params);
        setViewPosition(l5,radius);

        l6Params.topMargin = l5Params.topMargin + radius;
        l6Params.leftMargin = (int) (l1Params.leftMargin + radius * 0.75f);
        l6.setLayoutParams(l6Params);
        setViewPosition(l6,radius);

        l7Params.topMargin = l6Params.topMargin + radius;
        l7Params.leftMargin = screenWidth / 2 - radius / 2;
        l7.setLayoutParams(l7Params);
        setViewPosition(l7,radius);

        l8Params.topMargin = l7Params.topMargin + radius;
        l8Params.leftMargin = (int) (l1Params.leftMargin + radius * 0.75f);
        l8.setLayoutParams(l8Params);
        setViewPosition(l8,radius);

        l9Params.topMargin = l8Params.topMargin + radius;
        l9Params.leftMargin = screenWidth / 2 - radius / 2;
        l9.setLayoutParams(l9Params);
        setViewPosition(l9,radius);

        RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) l5Tv2.getLayoutParams();
        // Starts with the middle row (l5) centered vertically. Its second icon's center is 1.5r +
        // r/2 = 2r from the row's left edge, so the x offset centers that icon; with radius 216
        // the container starts at top -864.
        yOffset = l5Params.topMargin + radius / 2 - screenHeight / 2;
        xOffset = l5Params.leftMargin + radius * 2 - screenWidth / 2;
        // These margins are read by setViewSize right after setparams returns, so the first
        // scaling already uses the starting offset.
        containerParams.topMargin = -yOffset;
        containerParams.leftMargin = -xOffset;
    }

    /**
     * 计算设置所有TextView的size,及位置
     */
    private void setViewSize(ArrayList<ImageView> textViews) {
        RelativeLayout parent;
        ImageView textView;
        RelativeLayout.LayoutParams lp, parentLp;
        for (int i = 0; i < textViews.size(); i++) {
            textView = textViews.get(i);
            parent = (RelativeLayout) textView.getParent();
            parentLp = (RelativeLayout.LayoutParams) parent.getLayoutParams();
            lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();

            double recvalue = 1;
            //Tv相对屏幕的位置坐标
            int x = parentLp.leftMargin + containerParams.leftMargin + lp.width / 2 + lp.leftMargin;
            int y = parentLp.topMargin + lp.height / 2 + containerParams.topMargin + lp.topMargin;

            double value1 = 1;
            double value2 = 1;

            //先确定每个item的宽
            if (x > screenWidth - radius) {
                value1 = getRate(x, screenWidth - radius);
            }
            if (x < radius) {
                value1 = getRate(radius, x);
            }

            //然后根据y坐标确定item的高
            if (y < radius) {
                value2 = getRate(radius, y);
            }
            if (y > screenHeight - radius) {
                value2 = getRate(y, screenHeight - radius);
            }

            recvalue = Math.min(value1, value2);

            //确定Item放大或缩小后每个位置坐标
            lp.topMargin = (int) ((radius / 2) - (radius * recvalue) / 2);
            lp.height = (int) (radius * recvalue);
            // The tag must be the Integer column index set in initView. It places the cell at 1.5
            // radii per column, and the second term re-centers the shrunken icon.
            lp.leftMargin = (int) ( radius* 1.5 * (int)(textView.getTag()) + ((radius - radius * recvalue) / 2));
            lp.width = (int) (radius * recvalue);

            textView.setLayoutParams(lp);

            // Each row is four radii wide and one radius tall, enough for three icons at
            // 1.5-radius spacing.
            parentLp.width = radius*4;
            parentLp.height = radius;
            parent.setLayoutParams(parentLp);

        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        backgroundLinear=(LinearLayout)$(R.id.backgroundLinear);

        containerLinear = (RelativeLayout) $(R.id.containerLinear);
        // All dragging and tapping goes through this single listener on the container, not on the
        // icons.
        containerLinear.setOnTouchListener(touchListener); // 给容器添加touch监听

        l1 = (RelativeLayout) $(R.id.linear1);
        l2 = (RelativeLayout) $(R.id.linear2);
        l3 = (RelativeLayout) $(R.id.linear3);
        l4 = (RelativeLayout) $(R.id.linear4);
        l5 = (RelativeLayout) $(R.id.linear5);
        l6 = (RelativeLayout) $(R.id.linear6);
        l7 = (RelativeLayout) $(R.id.linear7);
        l8 = (RelativeLayout) $(R.id.linear8);
        l9 = (RelativeLayout) $(R.id.linear9);

        l1Tv1 = (ImageView) $(R.id.l1Tv1);
        // Tags are column indexes within a row (0 to 2). setViewSize uses them for horizontal
        // placement.
        l1Tv1.setTag(0);
        l1Tv2 = (ImageView) $(R.id.l1Tv2);
        l1Tv2.setTag(1);
        l1Tv3 = (ImageView) $(R.id.l1Tv3);
        l1Tv3.setTag(2);

        l2Tv1 = (ImageView) $(R.id.l2Tv1);
        l2Tv1.setTag(0);
        l2Tv2 = (ImageView) $(R.id.l2Tv2);
        l2Tv2.setTag(1);
        l2Tv3 = (ImageView) $(R.id.l2Tv3);
        l2Tv3.setTag(2);

        l3Tv1 = (ImageView) $(R.id.l3Tv1);
        l3Tv1.setTag(0);
        l3Tv2 = (ImageView) $(R.id.l3Tv2);
        l3Tv2.setTag(1);
        l3Tv3 = (ImageView) $(R.id.l3Tv3);
        l3Tv3.setTag(2);

        l4Tv1 = (ImageView) $(R.id.l4Tv1);
        l4Tv1.setTag(0);
        l4Tv2 = (ImageView) $(R.id.l4Tv2);
        l4Tv2.setTag(1);

        l5Tv1 = (ImageView) $(R.id.l5Tv1);
        l5Tv1.setTag(0);
        l5Tv2 = (ImageView) $(R.id.l5Tv2);
        l5Tv2.setTag(1);
        l5Tv3 = (ImageView) $(R.id.l5Tv3);
        l5Tv3.setTag(2);

        l6Tv1 = (ImageView) $(R.id.l6Tv1);
        l6Tv1.setTag(0);
        l6Tv2 = (ImageView) $(R.id.l6Tv2);
        l6Tv2.setTag(1);

        l7Tv1 = (ImageView) $(R.id.l7Tv1);
        l7Tv1.setTag(0);
        l7Tv2 = (ImageView) $(R.id.l7Tv2);
        l7Tv2.setTag(1);
        l7Tv3 = (ImageView) $(R.id.l7Tv3);
        l7Tv3.setTag(2);

        l8Tv1 = (ImageView) $(R.id.l8Tv1);
        l8Tv1.setTag(0);
        l8Tv2 = (ImageView) $(R.id.l8Tv2);
        l8Tv2.setTag(1);
        l8Tv3 = (ImageView) $(R.id.l8Tv3);
        l8Tv3.setTag(2);

        l9Tv1 = (ImageView) $(R.id.l9Tv1);
        l9Tv1.setTag(0);
        l9Tv2 = (ImageView) $(R.id.l9Tv2);
        l9Tv2.setTag(1);

        // The order here fixes the case numbers in moveToNextActivity: l1Tv1 is 0, l5Tv1 is 11,
        // and l9Tv2 is 23.
        allTvs.add(l1Tv1);
        allTvs.add(l1Tv2);
        allTvs.add(l1Tv3);
        allTvs.add(l2Tv1);
        allTvs.add(l2Tv2);
        allTvs.add(l2Tv3);
        allTvs.add(l3Tv1);
        allTvs.add(l3Tv2);
        allTvs.add(l3Tv3);
        allTvs.add(l4Tv1);
        allTvs.add(l4Tv2);
        allTvs.add(l5Tv1);
        allTvs.add(l5Tv2);
        allTvs.add(l5Tv3);
        allTvs.add(l6Tv1);
        allTvs.add(l6Tv2);
        allTvs.add(l7Tv1);
        allTvs.add(l7Tv2);
        allTvs.add(l7Tv3);
        allTvs.add(l8Tv1);
        allTvs.add(l8Tv2);
        allTvs.add(l8Tv3);
        allTvs.add(l9Tv1);
        allTvs.add(l9Tv2);
    }
}
