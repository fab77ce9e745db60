/*
 * Shows a paged news list whose header holds two market index panels and a looping focus-image
 * pager, and keeps all of them filled from two requests. initRequest sends page 1 of the news list
 * and the market quotes together, and onRequestSuccess routes each response by its request ID:
 * news pages go to the adapter, quotes go to setZSValue. A page 1 response replaces the list,
 * rebuilds the pager and its dots, and adds or removes the header depending on whether focus items
 * came back. Later pages are requested by the scroll listener and appended. The isLoading flag is
 * shared by the scroll listener and both response callbacks, and stops the listener from sending a
 * second next-page request while one is pending.
 */
package com.sylarix.mobile.sanban.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.app.GXBaseListFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.activity.ZhiShuXiangQingActivity;
import com.sylarix.mobile.sanban.adapter.CircularPagerAdapter;
import com.sylarix.mobile.sanban.adapter.NewsAdapter;
import com.sylarix.mobile.sanban.model.NewsList;
import com.sylarix.mobile.sanban.model.SanBanMarketQuotesData;
import com.sylarix.mobile.sanban.request.NewsRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.request.SanBanMarketQuotesRequest;
import com.sylarix.mobile.sanban.utils.NewsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class YaoWenFragment extends GXBaseListFragment implements View.OnClickListener{

    /**
     * Tag passed to every NewsRequest.getNewsList call here, so first loads, refreshes and later
     * pages all ask for the same news list.
     */
    private static final String NEWS_TAG = "yw";
    /**
     * Holds the loaded rows and the paging state (current page, page count) that decide when the
     * footer shows and which page to fetch next.
     */
    private NewsAdapter adapter;

    private ViewPager viewPager;
    private TextView focusTitle;
    private LinearLayout dotsInnerLinear;
    /**
     * Shows a placeholder while loading and on failure, scales exactly, caches on disk only and
     * decodes to RGB_565 pixels.
     */
    private DisplayImageOptions focusItemOptions;
    private View footView;
    private ImageView topTopView;
    /**
     * Inflated once in initView and then added to or removed from the list as a header;
     * headViewRemoved records which state it is in, so it is never added twice.
     */
    private View headView;
    private boolean headViewRemoved = false;

    /**
     * Holds one indicator per focus item, in the same order, so index i matches the actual
     * position returned by the circular adapter.
     */
    private ArrayList<ImageView> dots = new ArrayList<ImageView>();

    private LinearLayout dotsLinear;

    /**
     * Set before a next-page request and cleared on any response, success or failure, for either
     * request ID.
     */
    private boolean isLoading = false;

    /**
     * Latest focus items from a page 1 response, cleared and refilled each time one arrives.
     */
    private ArrayList<NewsList.NewsItem> focusItems = new ArrayList<NewsList.NewsItem>();


    //三板数据大盘
    private TextView sbzs_tv_price;//三板做市指数
    private TextView sbzs_tv_zde;//三板做市指数 涨跌额
    private TextView sbzs_tv_updown_zdf;//三板做市指数 涨跌幅
    private TextView sbzs_tv_name;//三板做市指数 市场名
    private TextView sbcz_tv_price;//三板成指指数
    private TextView sbcz_tv_zde;//三板成指指数 涨跌额
    private TextView sbcz_tv_updown_zdf;//三板成指指数 涨跌幅
    private TextView sbcz_tv_name;//三板成指指数 市场名
    private TextView weekDay;//日期
    private TextView marktCloseOrOPen;//开市/闭市状态
    private LinearLayout sbLeft_container;
    private LinearLayout sbRight_container;

    /*焦点图循环轮播的适配器*/
    private CircularPagerAdapter circularAdapter;

    /**
     * Created once in initView, so initCircleView can remove and re-add this same instance.
     */
    private MyPageChangeListener onPageChangeListener;

    @Override
    public int layoutResID() {
        return R.layout.fragment_yaowen_news;
    }

    @Override
    protected void initAutoRefreshUtils() {
        super.initAutoRefreshUtils();
        // 1 * 60 * 1000 = 60000, which is one minute if the period is read in milliseconds.
        mAutoRefreshUtils.setRefreshPeriod(1 * 60 * 1000);
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        initView(LayoutInflater.from(getActivity()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row from the adapter's current data each time the fragment comes back to
        // the foreground; adapter is null only before initView has run.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected List<Request> initRequest() {
        // Both requests go out together, and their responses may arrive in either order because
        // onRequestSuccess handles each one by its ID.
        List<Request> list = new ArrayList<Request>(1);
        list.add(NewsRequest.getNewsList(NEWS_TAG, 1));
        list.add(SanBanMarketQuotesRequest.getSanBanMarketQuotesRequest());
        return list;
    }

    /*初始化头部布局和控件*/
    
    public void initView(LayoutInflater inflater){
        // The header is inflated without a parent, so it takes its layout params from the list
        // once it is added.
        headView = inflater.inflate(R.layout.news_header, null);
        sbzs_tv_price=(TextView) headView.findViewById(R.id.sbzs_tv_price);
        sbzs_tv_zde=(TextView) headView.findViewById(R.id.sbzs_tv_zde);
        sbzs_tv_updown_zdf=(TextView) headView.findViewById(R.id.sbzs_tv_updown_zdf);
        sbzs_tv_name=(TextView) headView.findViewById(R.id.sbzs_tv_name);
        sbcz_tv_price=(TextView) headView.findViewById(R.id.sbcz_tv_price);
        sbcz_tv_zde=(TextView) headView.findViewById(R.id.sbcz_tv_zde);
        sbcz_tv_updown_zdf=(TextView) headView.findViewById(R.id.sbcz_tv_updown_zdf);
        sbcz_tv_name=(TextView) headView.findViewById(R.id.sbcz_tv_name);
        weekDay=(TextView) headView.findViewById(R.id.weekDay);
        marktCloseOrOPen=(TextView) headView.findViewById(R.id.marktCloseOrOPen);
        sbLeft_container=(LinearLayout) headView.findViewById(R.id.sbzs_container);
        sbRight_container=(LinearLayout) headView.findViewById(R.id.sbcz_container);
        // Both index panels share this fragment's onClick, which tells them apart by view ID.
        sbLeft_container.setOnClickListener(this);
        sbRight_container.setOnClickListener(this);

        viewPager = (ViewPager) headView.findViewById(R.id.viewpager);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        // Keeps the pager at a 16:9 shape: a 1080-pixel-wide screen gives 1080 / 1.777… = 607.5,
        // which the cast cuts to 607 pixels high.
        lp.height = (int) (UIUtils.getScreenWidth() / 1.7777777777777777);
        viewPager.setLayoutParams(lp);
        
        focusTitle = (TextView) headView.findViewById(R.id.imageTitle);
        
        dotsInnerLinear = (LinearLayout) headView.findViewById(R.id.dotsInnerLinear);

        adapter = new NewsAdapter(getActivity(), R.layout.news_item);
        // The false makes the header not selectable, so taps on it are not treated as a row click.
        mPullRefreshListView.getRefreshableView().addHeaderView(headView, null, false);
        View v = View.inflate(getActivity(), R.layout.base_loading_more_layout, null);
        footView = v.findViewById(R.id.loading_more_container);
        // The whole inflated layout becomes the footer, but showFootView shows or hides only its
        // inner loading container.
        mPullRefreshListView.getRefreshableView().addFooterView(v);
        mPullRefreshListView.setAdapter(adapter);
        onPageChangeListener = new MyPageChangeListener();
        // The image loader keeps loading during a slow scroll and pauses only during a fling; the
        // wrapped listener handles paging and the back-to-top button.
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
            private boolean mLastItemVisible = false;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page is requested only when scrolling stops with the end in view, the
                // adapter reports more pages and no page request is pending.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible){
                    if(adapter.hasMorePage() && !isLoading){
                        isLoading = true;
                        sendRequest(NewsRequest.getNewsList(NEWS_TAG, adapter.getCurPage() + 1));
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end counts as visible once the shown rows reach the second-to-last position,
                // which allows for the footer: with 22 rows, first at 15 and 6 visible, 15 + 6 =
                // 21 >= 21.
                mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
                // The back-to-top button appears once the first visible position is 5 or more, and
                // hides again above that.
                if(firstVisibleItem>=5){
                	topTopView.setVisibility(View.VISIBLE);
                }else{
                	topTopView.setVisibility(View.GONE);
                }
            }
        }));
        focusItemOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.news_pager_img)
            .showImageOnFail(R.drawable.news_pager_img)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
        // topTopView and dotsLinear are looked up through $, not inside headView like the views
        // above.
        topTopView=(ImageView) $(R.id.topTopView);
        topTopView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
                    // Returns to position 1, with an animation on API 8 and above and by a direct
                    // jump on older versions.
                    mPullRefreshListView.getRefreshableView().smoothScrollToPosition(1);
                }else{
                    mPullRefreshListView.getRefreshableView().setSelection(1);
                }
				
			}
		});
        dotsLinear=(LinearLayout) $(R.id.dotsLinear);
    }
   
    /*下拉刷新*/
    @Override
    public void onRefresh() {
    	 super.onRefresh();
         // The label is the current time with abbreviated date and time, shown as the pull
         // header's last-updated text.
         String label = DateUtils.formatDateTime(
                 this.getActivity(),
                 System.currentTimeMillis(),
                 DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
        
         // Update the LastUpdatedLabel
         mPullRefreshListView.getLoadingLayoutProxy().
         	setLastUpdatedLabel(label);
         // Asks for page 1 again; its response replaces the list and rebuilds the header, just as
         // on the first load.
         Request request = NewsRequest.getNewsList(NEWS_TAG, 1);
         sendRequest(request);
    }

    /*每条新闻的点击事件*/
    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
        // Rows of news type 1 open nothing; any other row opens its target screen, and the
        // adapter's full item list is passed along with it.
        if(adapter.getItem(position).getNewsType() != 1){
            NewsList.NewsItem item = adapter.getItem(position);
            NewsUtil.MoveToTargetNewsActivity(item, (GXBaseActivity)getActivity(), adapter.getItems());
        }
    }

    private void showFootView(boolean isShow){
        footView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Clearing the flag on failure lets the next scroll to the end retry the same page,
        // because the adapter's current page changes only on success.
        isLoading = false;
    }
    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        isLoading = false;
        // Responses are told apart by request ID; any other ID gets no handling here beyond the
        // superclass.
        if(requestID==RequestID.NEWS_LIST){
	        NewsList list = (NewsList) response.getData();
	        if(list != null){
	            if((list.getData() != null)){
	                // The rows are copied so that a column row can be inserted without changing
	                // the response's own list.
	                List<NewsList.NewsItem> newsList = new ArrayList<NewsList.NewsItem>(list.getData());
	                if(list.getPage() == 1){
	                    //首页，初始化焦点图
	                    if(list.hasFocus()){
	                        // A header removed by an earlier page 1 that had no focus items is put
	                        // back before the pager is rebuilt.
	                        if(headViewRemoved){
	                            mPullRefreshListView.getRefreshableView().addHeaderView(headView, null, false);
	                            headViewRemoved = false;
	                        }
	                        focusItems.clear();
	                        focusItems.addAll(list.getFocus());
	                        initCircleView(list.getFocus());
	                    }else{
	                        // removeHeaderView returns true only when it actually removed the
	                        // header, so the flag is set only in that case.
	                        if(mPullRefreshListView.getRefreshableView().removeHeaderView(headView)){
	                            headViewRemoved = true;
	                        }
	                    }
	                    if(list.getColumns() != null && list.getColumns().size() != 0){
	                        NewsList.NewsItem c = new NewsList.NewsItem();
	                        c.setChildColums(list.getColumns());
	                        // The column row goes third, or at the end when fewer rows came back:
	                        // 5 rows put it at index 2, 1 row at index 1, no rows at index 0.
	                        newsList.add(Math.min(2, newsList.size()), c);
	                    }
	                }
	                adapter.setCurPage(list.getPage());
	                adapter.setPageCount(list.getPageCount());
	                // The second argument is true only for page 1, where the new rows take the
	                // place of the old ones instead of being appended.
	                adapter.addAll(newsList, list.getPage() == 1);
	                // The loading footer stays visible only while the adapter reports more pages.
	                showFootView(adapter.hasMorePage());
	            }else {
	                // When no rows came back, or no list at all, a running pull-to-refresh is
	                // stopped here so its indicator does not hang.
	                if(mPullRefreshListView.isRefreshing()){
	                    mPullRefreshListView.onRefreshComplete();
	                }
	            }
	        }else{
	            if(mPullRefreshListView.isRefreshing()){
	                mPullRefreshListView.onRefreshComplete();
	            }
	        }
        }else if(requestID==RequestID.SANBANMARKETQUOTES){
        	 SanBanMarketQuotesData banMarketQuotesData=(SanBanMarketQuotesData) response.getData();
        	 setZSValue(banMarketQuotesData);
        }
    }

	@SuppressLint("ResourceAsColor")
	public void setZSValue(SanBanMarketQuotesData banMarketQuotesData) {
		// Nothing is updated unless at least one quote came back; the first quote fills the left
		// panel and the second, if present, fills the right.
		if(banMarketQuotesData != null&&banMarketQuotesData.getData()!=null && !banMarketQuotesData.getData().isEmpty()){
			SanBanMarketQuotesData.Quote sbzs_Quote=banMarketQuotesData.getData().get(0);
			SanBanMarketQuotesData.Quote sbcz_Quote=banMarketQuotesData.getData().size() > 1 ? banMarketQuotesData.getData().get(1) : null;
			//解析闭市/开市
			if(!TextUtils.isEmpty(banMarketQuotesData.getKp())){
				marktCloseOrOPen.setText(banMarketQuotesData.getKp());
			}else{
				marktCloseOrOPen.setText("--");
			}
			//解析 日期
			if(!TextUtils.isEmpty(banMarketQuotesData.getWeek())){
				weekDay.setText(banMarketQuotesData.getWeek());
			}else{
				weekDay.setText("--");
			}
			//解析三板做市指数
			if(sbzs_Quote!=null){
				if(!TextUtils.isEmpty(sbzs_Quote.getName())){
					sbzs_tv_name.setText(sbzs_Quote.getName());
				}else{
					sbzs_tv_name.setText("--");
				}
				if(!TextUtils.isEmpty(sbzs_Quote.getLast())){
					sbzs_tv_price.setText(sbzs_Quote.getLast());
				}else{
					sbzs_tv_price.setText("--");
				}
				if(!TextUtils.isEmpty(sbzs_Quote.getZde())){
					sbzs_tv_zde.setText(sbzs_Quote.getZde());
				}else{
					sbzs_tv_zde.setText("--");
				}
				if(!TextUtils.isEmpty(sbzs_Quote.getZdf())){
					// The change rate gets a percent sign appended, so "1.25" shows as "1.25%".
					sbzs_tv_updown_zdf.setText(sbzs_Quote.getZdf()+"%");
				}else{
					sbzs_tv_updown_zdf.setText("--");
				}
				// Colour follows the sign of the change amount: above zero gives #fd4040, below
				// zero #30ac30, and zero or empty #414141. The colour goes on the name's
				// background and on the other three texts. A non-empty amount must parse as a
				// number, since Double.parseDouble throws otherwise.
				if(TextUtils.isEmpty(sbzs_Quote.getZde())){
					sbzs_tv_name.setBackgroundColor(Color.parseColor("#414141"));
					sbzs_tv_price.setTextColor(Color.parseColor("#414141"));
					sbzs_tv_zde.setTextColor(Color.parseColor("#414141"));
					sbzs_tv_updown_zdf.setTextColor(Color.parseColor("#414141"));
				}else if(Double.parseDouble(sbzs_Quote.getZde())>0){
					sbzs_tv_name.setBackgroundColor(Color.parseColor("#fd4040"));
					sbzs_tv_price.setTextColor(Color.parseColor("#fd4040"));
					sbzs_tv_zde.setTextColor(Color.parseColor("#fd4040"));
					sbzs_tv_updown_zdf.setTextColor(Color.parseColor("#fd4040"));
				}else if(Double.parseDouble(sbzs_Quote.getZde())<0){
					sbzs_tv_name.setBackgroundColor(Color.parseColor("#30ac30"));
					sbzs_tv_price.setTextColor(Color.parseColor("#30ac30"));
					sbzs_tv_zde.setTextColor(Color.parseColor("#30ac30"));
					sbzs_tv_updown_zdf.setTextColor(Color.parseColor("#30ac30"));
				}else{
					sbzs_tv_name.setBackgroundColor(Color.parseColor("#414141"));
					sbzs_tv_price.setTextColor(Color.parseColor("#414141"));
					sbzs_tv_zde.setTextColor(Color.parseColor("#414141"));
					sbzs_tv_updown_zdf.setTextColor(Color.parseColor("#414141"));
				}
			}
			//解析三板成指
			if(sbcz_Quote!=null){
				if(!TextUtils.isEmpty(sbcz_Quote.getName())){
					sbcz_tv_name.setText(sbcz_Quote.getName());
				}else{
					sbcz_tv_name.setText("--");
				}
				if(!TextUtils.isEmpty(sbcz_Quote.getLast())){
					sbcz_tv_price.setText(sbcz_Quote.getLast());
				}else{
					sbcz_tv_price.setText("--");
				}
				if(!TextUtils.isEmpty(sbcz_Quote.getZde())){
					sbcz_tv_zde.setText(sbcz_Quote.getZde());
				}else{
					sbcz_tv_zde.setText("--");
				}
				if(!TextUtils.isEmpty(sbcz_Quote.getZdf())){
					sbcz_tv_updown_zdf.setText(sbcz_Quote.getZdf()+"%");
				}else{
					sbcz_tv_updown_zdf.setText("--");
				}
				// Same colour rule as the left panel, driven by the second quote's change amount.
				if(TextUtils.isEmpty(sbcz_Quote.getZde())){
					sbcz_tv_name.setBackgroundColor(Color.parseColor("#414141"));
					sbcz_tv_price.setTextColor(Color.parseColor("#414141"));
					sbcz_tv_zde.setTextColor(Color.parseColor("#414141"));
					sbcz_tv_updown_zdf.setTextColor(Color.parseColor("#414141"));
				}else if(Double.parseDouble(sbcz_Quote.getZde())>0){
					sbcz_tv_name.setBackgroundColor(Color.parseColor("#fd4040"));
					sbcz_tv_price.setTextColor(Color.parseColor("#fd4040"));
					sbcz_tv_zde.setTextColor(Color.parseColor("#fd4040"));
					sbcz_tv_updown_zdf.setTextColor(Color.parseColor("#fd4040"));
				}else if(Double.parseDouble(sbcz_Quote.getZde())<0){
					sbcz_tv_name.setBackgroundColor(Color.parseColor("#30ac30"));
					sbcz_tv_price.setTextColor(Color.parseColor("#30ac30"));
					sbcz_tv_zde.setTextColor(Color.parseColor("#30ac30"));
					sbcz_tv_updown_zdf.setTextColor(Color.parseColor("#30ac30"));
				}else{
					sbcz_tv_name.setBackgroundColor(Color.parseColor("#414141"));
					sbcz_tv_price.setTextColor(Color.parseColor("#414141"));
					sbcz_tv_zde.setTextColor(Color.parseColor("#414141"));
					sbcz_tv_updown_zdf.setTextColor(Color.parseColor("#414141"));
				}
			}
		}
	}

	//初始化轮播控件
    private void initCircleView(List<NewsList.NewsItem> focusItems){
    	// The focusItems parameter shadows the field here. Dots are rebuilt from scratch each
    	// time, so no indicators from an earlier page 1 remain.
    	dots.clear();             
        dotsInnerLinear.removeAllViews();
        ImageView imageView;
        for (int i = 0; i < focusItems.size(); i++) {
        	imageView = new ImageView(getActivity());
            if (i == 0){
            	imageView.setImageResource(R.drawable.dot_focused);
            }	
            else{
            	imageView.setImageResource(R.drawable.dot_normal);
            }
            // Each dot is 10 by 10 pixels inside its own wrapper, which has 10 pixels of padding
            // on each side.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(10,10));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout layout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams linerLayoutParames = new LinearLayout.LayoutParams(10, 10, 1.0f);
            layout.setPadding(10, 0, 10, 0);
            layout.addView(imageView, linerLayoutParames);
            // Only the inner ImageView is kept, because onPageSelected changes its image.
            dots.add(imageView);
            dotsInnerLinear.addView(layout);
        }
        dotsLinear.setVisibility(View.VISIBLE);
        circularAdapter = new CircularPagerAdapter(getActivity(),getChildFragmentManager());
        circularAdapter.addAll(focusItems);
        viewPager.setAdapter(circularAdapter);
        // Starting at count times ten, for example page 40 for 4 focus items, leaves pages before
        // the start to swipe back through.
        viewPager.setCurrentItem(focusItems.size() * 10);//起始位置设为焦点图总数乘10
        // Removing the listener before adding it keeps a single copy attached, however many times
        // page 1 reloads.
        viewPager.removeOnPageChangeListener(onPageChangeListener);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        // The first item's title shows until a page is selected; this needs at least one focus
        // item.
        focusTitle.setText(focusItems.get(0).getTitle());
    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener{


        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * The pager's page index is mapped to the actual focus position, the title comes from that
         * page, and only the matching dot is marked focused while the rest are reset. dots must
         * hold at least getActualCount entries.
         */
        @Override
        public void onPageSelected(int selectedItem) {
            //当前焦点图的实际位置
            int pos = circularAdapter.getActualPosition(selectedItem);
            focusTitle.setText(circularAdapter.getPageTitle(selectedItem));
            for(int i = 0; i < circularAdapter.getActualCount(); i++){
                if(i == pos){
                    dots.get(i).setImageResource(R.drawable.dot_focused);
                }else{
                    dots.get(i).setImageResource(R.drawable.dot_normal);
                }
            }
        }
    }
    
    
    //三板做市 和三板成指的点击数据事件
    private void onHeaderViewClick(View v){
    	// The name and code go to the index detail screen; a view with neither ID would start that
    	// screen with an empty bundle.
    	Bundle bundle = new Bundle();
    	if(v.getId()==R.id.sbzs_container){
    		bundle.putString("name", "三板做市");
    		bundle.putString("code", "899002.oc");
    	}else if(v.getId()==R.id.sbcz_container){
    		bundle.putString("name", "三板成指");
    		bundle.putString("code", "899001.oc");
    	}
    	startActivity(ZhiShuXiangQingActivity.class, bundle);
    }
    @Override
    public void onClick(View v) {
    	// Both panels take the same path; the shared handler picks the name and code by view ID.
    	switch (v.getId()) {
		case R.id.sbzs_container:
			onHeaderViewClick(v);
			break;
		case R.id.sbcz_container:
			onHeaderViewClick(v);
			break;
		}
    }
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// Clears the pager adapter's items when the view is torn down; circularAdapter is still
    	// null if no page 1 with focus items ever arrived.
    	if(circularAdapter != null)circularAdapter.clear();
    }
}
