/*
 * Shows one of several disclosure sub-pages as a fragment inside the subFragment container, with
 * five header tabs to switch between them. initToolbar reads the title passed in the bundle and
 * chooses the starting fragment and its tag, and initViewsProperty then shows it through
 * replaceFragment. This relies on initToolbar having set those fields first. Pull-to-refresh and
 * reaching the bottom of the scroll view are passed to the current fragment. Public methods let
 * other code show or hide the loading view and end the refresh spinner.
 */
package com.sylarix.mobile.sanban.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.fragment.XinPiGongGaoFragment;
import com.sylarix.mobile.sanban.fragment.XinPiJianGuanFragment;
import com.sylarix.mobile.sanban.fragment.XinPiJiaoYiFragment;
import com.sylarix.mobile.sanban.fragment.XinPiShenChaFragment;
import com.sylarix.mobile.sanban.fragment.XinPiSubFragment;
import com.sylarix.mobile.sanban.fragment.XinPiYeWuXinXiFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class XinPiSubActivity extends GXBaseToolbarActivity implements View.OnClickListener{
    /**
     * Callers put the page title in the bundle under this key, and the title alone decides which
     * sub-page opens first.
     */
    public static final String TITLE_KEY = "tite";
    private LinearLayout gongGaoLinear;
    private LinearLayout ywxxLinear;
    private LinearLayout jgxxLinear;
    private LinearLayout scxxLinear;
    private LinearLayout jygkLinear;

    private ImageView gongGaoImg;
    private ImageView ywxxImg;
    private ImageView jgxxImg;
    private ImageView sxxxImg;
    private ImageView jygkImg;

    private TextView gongGaoTV;
    private TextView ywxxTV;
    private TextView jgxxTV;
    private TextView scxxTV;
    private TextView jygkTV;
    private String title;
    /**
     * Always the fragment currently shown; the refresh and load-more listeners call it, so it must
     * be set before the user can pull or scroll.
     */
    private XinPiSubFragment fragment;
    /**
     * 0 to 4 match the five tabs, and 5 is the "xinxipil" title, which reuses the announcement
     * fragment under its own title.
     */
    private int fragmentTag;

    /**
     * Found in initLoadingView, so hideLoadingView must not be called before initViewsProperty has
     * run.
     */
    protected View mLoadingView;
    private PullToRefreshScrollView mRefreshScrollView;
    @Override
    public int layoutResID() {
        return R.layout.activity_xinpisub;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        // Keeps the soft keyboard hidden whenever this screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initLoadingView();

        mRefreshScrollView = (PullToRefreshScrollView) $(R.id.pull_refresh_scrollview);
        gongGaoLinear = (LinearLayout) $(R.id.gongGaoLinear);
        ywxxLinear = (LinearLayout) $(R.id.ywxxLinear);
        jgxxLinear = (LinearLayout) $(R.id.jgxxLinear);
        scxxLinear = (LinearLayout) $(R.id.scxxLinear);
        jygkLinear = (LinearLayout) $(R.id.jygkLinear);
        gongGaoImg = (ImageView) $(R.id.gongGaoImg);
        ywxxImg = (ImageView) $(R.id.ywxxImg);
        jgxxImg = (ImageView) $(R.id.jgxxImg);
        sxxxImg = (ImageView) $(R.id.sxxxImg);
        jygkImg = (ImageView) $(R.id.jygkImg);
        gongGaoTV = (TextView) $(R.id.gongGaoTV);
        ywxxTV = (TextView) $(R.id.ywxxTV);
        jgxxTV = (TextView) $(R.id.jgxxTV);
        scxxTV = (TextView) $(R.id.sxxxTV);
        jygkTV = (TextView) $(R.id.jygkTV);



        gongGaoLinear.setOnClickListener(this);
        ywxxLinear.setOnClickListener(this);
        jgxxLinear.setOnClickListener(this);
        scxxLinear.setOnClickListener(this);
        jygkLinear.setOnClickListener(this);
        // Shows the fragment chosen in initToolbar. If the title matched none of the known
        // strings, fragmentTag stays 0 and fragment stays null.
        replaceFragment(fragmentTag,fragment);
        mRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                       // The scroll view itself loads nothing; the current fragment reloads and is
                       // expected to end the spinner, which stopScrollViewRefresh allows.
                       fragment.fragmentOnrefresh();

                    }
                });
        mRefreshScrollView
                .setOnLastItemVisibleListener(new PullToRefreshScrollView.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        // Reaching the bottom of the scroll view asks the current fragment for its
                        // next page.
                        fragment.onLoadMore();
                    }
                });
    }

    public void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }

    public void initLoadingView() {
        mLoadingView = $(R.id.loading_container);
        // A transparent background lets the content show through while the loading view is up.
        mLoadingView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        // The title is compared with each string resource in turn, and the first match sets both
        // the tag and a new fragment instance.
        if(mBundle != null &&!TextUtils.isEmpty(mBundle.getString(TITLE_KEY))){
             title = mBundle.getString(TITLE_KEY);
            setTitle(title);
            if(getResources().getString(R.string.xinpi_gongsigonggao).equals(title))
            {
                fragmentTag = 0;
                fragment = new XinPiGongGaoFragment();
            }
            else if(getResources().getString(R.string.xinpi_yewuxinxi).equals(title))
            {
                fragmentTag = 1;
                fragment = new XinPiYeWuXinXiFragment();
            }else if(getResources().getString(R.string.xinpi_jianguanxinxi).equals(title))
            {
                fragmentTag = 2;
                fragment = new XinPiJianGuanFragment();
            }else if(getResources().getString(R.string.xinpi_shenchaxinxi).equals(title))
            {
                fragmentTag = 3;
                fragment = new XinPiShenChaFragment();
            }else if(getResources().getString(R.string.xinpi_jiaoyigongkai).equals(title))
            {
                fragmentTag = 4;
                fragment = new XinPiJiaoYiFragment();
            }else if(getResources().getString(R.string.xinpi_xinxipil).equals(title))
            {
                fragmentTag = 5;
                fragment = new XinPiGongGaoFragment();
            }
        }


    }

    /**
     * Ends the pull-to-refresh spinner only if one is running, so calling it when no refresh is
     * active does nothing.
     */
    public void stopScrollViewRefresh() {
        if (mRefreshScrollView.isRefreshing()) {
            mRefreshScrollView.onRefreshComplete();
        }
    }


    /**
     * Sets the title from the resource for the tag, which replaces the bundle title, highlights
     * the matching tab, and swaps the container's fragment while adding a back stack entry. A tag
     * outside 0 to 5 does nothing. Tag 5 highlights the announcement tab, so pressing that tab
     * afterwards (tag 0 != 5) still reloads it under the announcement title.
     */
    private void replaceFragment(int tag,Fragment mFragment){
        switch (tag) {
            case 0:
                setTitle(R.string.xinpi_gongsigonggao);
                setHeadViewProperty(gongGaoLinear.getId());
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.subFragment, mFragment)
                        .addToBackStack("XinPiGongGaoFragment")
                        .commit();
                break;
            case 1:
                setTitle(R.string.xinpi_yewuxinxi);
                setHeadViewProperty(ywxxLinear.getId());
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.subFragment, mFragment)
                        .addToBackStack("XinPiYeWuXinXiFragment")
                        .commit();
                break;
            case 2:
                setTitle(R.string.xinpi_jianguanxinxi);
                setHeadViewProperty(jgxxLinear.getId());
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.subFragment, mFragment)
                        .addToBackStack("XinPiJianGuanFragment")
                        .commit();
                break;
            case 3:
                setTitle(R.string.xinpi_shenchaxinxi);
                setHeadViewProperty(scxxLinear.getId());
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.subFragment, mFragment)
                        .addToBackStack("XinPiShenChaFragment")
                        .commit();
                break;
            case 4:
                setTitle(R.string.xinpi_jiaoyigongkai);
                setHeadViewProperty(jygkLinear.getId());
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.subFragment, mFragment)
                        .addToBackStack("XinPiJiaoYiFragment")
                        .commit();
                break;
            case 5:
                setTitle(R.string.xinpi_xinxipil);
                setHeadViewProperty(gongGaoLinear.getId());
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.subFragment, mFragment)
                        .addToBackStack("XinPiGongGaoFragment")
                        .commit();
                break;
        }
    }

    public void initFragment() {

    }

    @Override
    public void onClick(View v) {//判断tag值减少stack添加和销毁次数
        switch (v.getId()) {
            case R.id.gongGaoLinear:
                if (fragmentTag != 0) {
                    fragment = new XinPiGongGaoFragment();
                    fragmentTag = 0;
                    replaceFragment(fragmentTag, fragment);
                }

                break;

            case R.id.jgxxLinear:
                if (fragmentTag != 2) {
                    fragment = new XinPiJianGuanFragment();
                    fragmentTag = 2;
                    replaceFragment(fragmentTag, fragment);



                }
                break;
            case R.id.scxxLinear:
                if (fragmentTag != 3) {
                    fragment = new XinPiShenChaFragment();
                    fragmentTag = 3;
                    replaceFragment(fragmentTag, fragment);
                }
                break;
            case R.id.jygkLinear:
                if (fragmentTag != 4) {
                    fragment = new XinPiJiaoYiFragment();
                    fragmentTag = 4;
                    replaceFragment(fragmentTag, fragment);
                }
                break;
            case R.id.ywxxLinear:
                if (fragmentTag != 1) {
                    fragment = new XinPiYeWuXinXiFragment();
                    fragmentTag = 1;
                    replaceFragment(fragmentTag, fragment);
                }
                break;
        }

    }


    /**
     * Marks the text and icon of the tab with this id as selected and clears the other four, so
     * exactly one tab looks active; an unknown id changes nothing.
     */
    private void setHeadViewProperty(int id){
        switch (id){
            case R.id.gongGaoLinear:
                ywxxTV.setSelected(false);
                gongGaoTV.setSelected(true);
                jgxxTV.setSelected(false);
                scxxTV.setSelected(false);
                jygkTV.setSelected(false);

                ywxxImg.setSelected(false);
                gongGaoImg.setSelected(true);
                jgxxImg.setSelected(false);
                sxxxImg.setSelected(false);
                jygkImg.setSelected(false);
                break;
            case R.id.jgxxLinear:
                ywxxTV.setSelected(false);
                gongGaoTV.setSelected(false);
                jgxxTV.setSelected(true);
                scxxTV.setSelected(false);
                jygkTV.setSelected(false);

                ywxxImg.setSelected(false);
                gongGaoImg.setSelected(false);
                jgxxImg.setSelected(true);
                sxxxImg.setSelected(false);
                jygkImg.setSelected(false);
                break;
            case R.id.scxxLinear:
                ywxxTV.setSelected(false);
                gongGaoTV.setSelected(false);
                jgxxTV.setSelected(false);
                scxxTV.setSelected(true);
                jygkTV.setSelected(false);

                ywxxImg.setSelected(false);
                gongGaoImg.setSelected(false);
                jgxxImg.setSelected(false);
                sxxxImg.setSelected(true);
                jygkImg.setSelected(false);
                break;
            case R.id.jygkLinear:
                ywxxTV.setSelected(false);
                gongGaoTV.setSelected(false);
                jgxxTV.setSelected(false);
                scxxTV.setSelected(false);
                jygkTV.setSelected(true);

                ywxxImg.setSelected(false);
                gongGaoImg.setSelected(false);
                jgxxImg.setSelected(false);
                sxxxImg.setSelected(false);
                jygkImg.setSelected(true);
                break;
            case R.id.ywxxLinear:
                ywxxTV.setSelected(true);
                gongGaoTV.setSelected(false);
                jgxxTV.setSelected(false);
                scxxTV.setSelected(false);
                jygkTV.setSelected(false);

                ywxxImg.setSelected(true);
                gongGaoImg.setSelected(false);
                jgxxImg.setSelected(false);
                sxxxImg.setSelected(false);
                jygkImg.setSelected(false);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();

    }


}
