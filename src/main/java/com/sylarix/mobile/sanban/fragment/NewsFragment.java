/*
 * Shows a news screen made of a header row of six tab TextViews above a ViewPager of six child
 * fragments, with tabs and pages linked only by list position. initView finds the views and then
 * runs setChangelView, which loads the tab labels, styles the tabs and wires their clicks, and
 * finally builds the pager. A tap on tab i marks it selected and moves the pager to page i. A page
 * change calls selectTab to re-mark the tabs, and columnSelectIndex records the current index.
 * Hidden-state changes are passed on to the child fragments that are added.
 */
package com.sylarix.mobile.sanban.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.adapter.NewsFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 资讯
 *
 */
public class NewsFragment extends GXBaseRequestFragment {

	/** 装载标签的list **/
	private ArrayList<TextView> titles;

	/** 栏目选择标记 **/
	private int columnSelectIndex = 0;
	private int mScreenWidth = 0;
	private int mItemWidth = 0;

	/**
	 * 栏目横向滚动视图
	 */
	private HorizontalScrollView mColumnHorizontalScrollView;

	/**
	 * ViewPager切换页面
	 */
	private ViewPager mViewPager;

	/**
	 * fragment碎片列表
	 */
	private ArrayList<Fragment> fragments = new ArrayList<>();

	LinearLayout ll_more_columns;

	RelativeLayout rl_column;

	private ArrayList<String> newsClassify = new ArrayList<>();


	@Override
	public int layoutResID() {
		return R.layout.fragment_news;
	}

	@Override
	public int menuResID() {
		return R.menu.gxf_base_menu;
	}

	@Override
	public void initViewsProperty() {
		initView();
	}

	/**
	 * 初始化View
	 */
	public void initView() {

		mColumnHorizontalScrollView = (HorizontalScrollView) $(R.id.mColumnHorizontalScrollView);
		ll_more_columns = (LinearLayout) $(R.id.ll_more_columns);
		mViewPager = (ViewPager) $(R.id.mViewPager);
		setChangelView();
	}

	/**
	 *  初始化数据和Fragment
	 */
	private void setChangelView() {
		// The order is required: initTabColumn reads labels from newsClassify, so initColumnData
		// must fill it first, and initFragment attaches the page listener that calls selectTab,
		// which needs titles already built.
		initColumnData();
		initTabColumn();
		initFragment();
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragment() {
		// 要跳转的Fragment碎片
		YaoWenFragment yaoWenFragment = new YaoWenFragment();
		SanBanLiveFragment sanBanLiveFragment = new SanBanLiveFragment();
		GongSiFragment gongSiFragment = new GongSiFragment();
		ShiChangFragment chiChangFragment = new ShiChangFragment();
		YanBaoFragment yanBaoFragment = new YanBaoFragment();
		MarketStatisticsFragment marketFragment = new MarketStatisticsFragment();

		/**
		 *  添加到fragments碎片集合中
		 */
		fragments.add(yaoWenFragment);
		fragments.add(sanBanLiveFragment);
		fragments.add(chiChangFragment);
		fragments.add(gongSiFragment);
		fragments.add(yanBaoFragment);
		fragments.add(marketFragment);

		// The child fragment manager makes these pages children of this fragment rather than of
		// the activity.
		NewsFragmentPagerAdapter mAdapetr = new NewsFragmentPagerAdapter(
				getChildFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.addOnPageChangeListener(pageListener);
	}

	/**
	 * 初始化数据
	 */
	private void initColumnData() {
		// Appends rather than replaces, so a second call would add the labels again after the
		// first set.
		newsClassify.addAll(Arrays.asList(getResources().getStringArray(R.array.news_category)));
	}

	/**
	 * 初始化标签
	 */
	private void initTabColumn() {
		View view = $(R.id.head_column_layout);

		TextView yaoWenTV = (TextView) view.findViewById(R.id.yaoWenTV);
		TextView shiChangTV = (TextView) view.findViewById(R.id.shiChangTV);
		TextView gongSiTV = (TextView) view.findViewById(R.id.gongSiTV);
		TextView yanBaoTV = (TextView) view.findViewById(R.id.yanBaoTV);
		TextView shuJuTV = (TextView) view.findViewById(R.id.shuJuTV);
		TextView zhiBoTV = (TextView) view.findViewById(R.id.zhiBoTV);

		titles = new ArrayList<>();
		titles.add(yaoWenTV);
		titles.add(shiChangTV);
		titles.add(gongSiTV);
		titles.add(yanBaoTV);
		titles.add(shuJuTV);
		titles.add(zhiBoTV);


		for (int j = 0; j < titles.size(); j++)
		{
			final TextView textView = titles.get(j);
			// Label j comes from entry j of news_category, so that array needs at least as many
			// entries as titles holds, or get throws IndexOutOfBoundsException.
			textView.setText(newsClassify.get(j));
			//TextAppearance设置当前文本框字体
			  textView.setTextAppearance(getActivity(),
					  				R.style.top_category_scroll_view_item_text);
			textView.setBackgroundResource(R.drawable.news_column_bg);
		    textView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			// Only the tab at columnSelectIndex, which is 0 at first setup, starts selected.
			if (columnSelectIndex == j) {
				textView.setSelected(true);
			}
			textView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The clicked view is compared by reference, so only the tapped tab ends up
					// selected and its index i becomes the pager page.
					for (int i = 0; i < titles.size(); i++) {
						TextView newsColumn = titles.get(i);
						if (newsColumn != v) {
							newsColumn.setSelected(false);
						} else {
							newsColumn.setSelected(true);
							mViewPager.setCurrentItem(i);
						}
					}
				}
			});
		}
	}

	/* 选择的Column状态 */
	private void selectTab(int tab_postion) {
		// Stores the index and then selects only the tab at that position; for example,
		// tab_postion 2 deselects titles 0, 1, 3, 4 and 5.
		columnSelectIndex = tab_postion;
		for (int i = 0; i < titles.size(); i++) {
			TextView checkView = titles.get(i);
			boolean ischeck;
			if (i == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}

			checkView.setSelected(ischeck);
		}
	}

	/**
	 * The field initialiser runs at construction, so the listener exists before initFragment
	 * registers it. onPageSelected is the only callback that does work, bringing the tabs in line
	 * with the swiped page.
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int position) {

			mViewPager.setCurrentItem(position);
			selectTab(position);
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Children that are not currently added are skipped, so fragments the adapter has not
		// attached receive no call.
		for (Fragment f : fragments) {
			if (f.isAdded()) {
				f.onHiddenChanged(hidden);
			}
		}
	}

}
