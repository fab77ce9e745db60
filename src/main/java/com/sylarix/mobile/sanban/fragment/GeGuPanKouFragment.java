/*
 * Requests quote details for the stock code passed in the fragment's bundle and renders them as an
 * HTML table in a WebView. initRequest sends one PanKouRequest, and onRequestSuccess fills the
 * MiniTemplator template once per TITLE_ROWS entry, using buildRow for the values. Each value gets
 * a CSS class from getValueColor. The page is loaded with the asset folder as base URL so the
 * template's relative sanban.css link resolves. initViewsProperty must run before a response
 * arrives, because it looks up the WebView that onRequestSuccess writes to.
 */
package com.sylarix.mobile.sanban.fragment;

import android.view.View;
import android.webkit.WebView;

import biz.source_code.miniTemplator.MiniTemplator;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.PanKouResult;
import com.sylarix.mobile.sanban.request.PanKouRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class GeGuPanKouFragment extends GXBaseRequestFragment {
	private WebView mWebView;
	private View mLoadingView;

	/**
	 * Placeholder for empty cells; both getValueColor overloads compare case-insensitively against
	 * it and treat a match as "no value", which gives the unchange class.
	 */
	private static final String SPACE = "&nbsp";
	
	private static final String CSS_RISE = "rise";
	private static final String CSS_FALL = "fall";
	private static final String CSS_UNCHANGE = "unchange";
	/**
	 * The pankou block between the Begin/End markers is emitted once per addBlock call, with the
	 * ${...} variables substituted from their current values.
	 */
	private static final String html = "<html><head>"
			+ 
			"<meta http-equiv='Content-Type' content='text/html; charset=utf-8'>"
			+ 
			"<meta name='viewport' content='width=device-width, initial-scale=1.0, user-scalable=0, minimum-scale=1.0, maximum-scale=1.0'>"
			+ "<link rel='stylesheet' type='text/css' href='sanban.css'>" +

			"</head><body><table class='pankou'>" +

			"<!-- $BeginBlock pankou -->" +

			"<tr><td>${name1}</td><td class='value ${value1Color}'>${value1}</td><td>${name2}</td><td class='value ${value2Color}'>${value2}</td><td>${name3}</td><td class='value ${value3Color}'>${value3}</td></tr>"
			+

			"<!-- $EndBlock pankou -->"
			+

			"</table></body></html>";

	/**
	 * Row i of these titles pairs with case i of buildRow, and the column position decides how
	 * onRequestSuccess colours the value, so reordering titles also needs both of those changed.
	 */
	private static final String[][] TITLE_ROWS = new String[][] { 
		{ "量比", "昨收", "最高" }, 
		{ "换手", "开盘", "最低" }, 
		{ "振幅", "总手", "委比" }, 
		{ "均价", "金额", "委买" },
		{ "上涨", "平盘", "委卖" }, 
		{ "下跌", "流通值", "市盈动态" }, 
		{ "总市值", SPACE, SPACE } };
	
	

	@Override
	public int layoutResID() {

		return R.layout.fragment_gegu_pankou;
	}

	
	@Override
	public void initViewsProperty() {
		initWebViewProperty();
		
		mLoadingView = $(R.id.loading_container);
	}

	private void initWebViewProperty() {
		mWebView = (WebView) $(R.id.ggxq_pankou_webview);		
	}
	
	private void hideLoadingView() {
		if(mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
		}
	}

	@Override
	protected List<Request> initRequest() {
		Request[] requests = {
				PanKouRequest.getPanKou(mBundle.getString("code"))
		};
		return Arrays.asList(requests);
	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		
		hideLoadingView();
		
		// On an unexpected payload the loading view is already hidden but nothing is loaded into
		// the WebView.
		final Object obj = response.getData();
		if (obj == null || !(obj instanceof PanKouResult)) {
			return;
		}

		final PanKouResult pankou = (PanKouResult) obj;
		String data = null;
		try {
			// The template is parsed again from the constant on every response, decoded as UTF-8
			// to keep the Chinese titles intact.
			MiniTemplator templator = MiniTemplator.builder().build(
					new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
			for (int i = 0; i < TITLE_ROWS.length; i++) {
				String[] titles = TITLE_ROWS[i];
				templator.setVariable("name1", titles[0]);
				templator.setVariable("name2", titles[1]);
				templator.setVariable("name3", titles[2]);
				
				String[] values = buildRow(pankou,i);
				templator.setVariable("value1", values[0]);
				templator.setVariable("value2", values[1]);
				templator.setVariable("value3", values[2]);
				
				// First column: two titles are coloured by the value's own sign, two others get a
				// fixed rise or fall class, and the rest stay neutral.
				if(titles[0].equalsIgnoreCase("量比") || titles[0].equalsIgnoreCase("振幅")) {//按数值正负着色
					templator.setVariable("value1Color", getValueColor(values[0]));
				} else if (titles[0].equalsIgnoreCase("上涨")) {
					templator.setVariable("value1Color", CSS_RISE);
				} else if (titles[0].equalsIgnoreCase("下跌")) {
					templator.setVariable("value1Color", CSS_FALL);					
				} else {
					templator.setVariable("value1Color", CSS_UNCHANGE);
				}
				
				// Second column: only the open value is compared with the previous close (getPc);
				// e.g. open 10.5 against close 10.2 gives rise.
				if(titles[1].equalsIgnoreCase("开盘")) {//需要昨收与开盘对比
					templator.setVariable("value2Color", getValueColor(values[1],pankou.getPc()));
				} else {
					templator.setVariable("value2Color", CSS_UNCHANGE);
				}
				
				if(titles[2].equalsIgnoreCase("最高") || titles[2].equalsIgnoreCase("最低")) {//最高和最低与昨收对比
					templator.setVariable("value3Color", getValueColor(values[2],pankou.getPc()));		
				} else {
					templator.setVariable("value3Color", CSS_UNCHANGE);
				}
				
				// All nine variables are reassigned on every pass, so each added row carries only
				// its own values.
				templator.addBlock("pankou");
					
				
			}
			data = templator.generateOutput();
		} catch (MiniTemplator.TemplateSyntaxException e) {
		} catch (IOException e) {
		}
		mWebView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", null);
	}

	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		hideLoadingView();
	}
	
	
	/**
	 * Unfilled cells keep SPACE; index 6 fills only the first column, and an index outside 0–6
	 * returns three SPACE cells.
	 */
	private String[] buildRow(PanKouResult pankou,int index) {
		String[] row = new String[]{SPACE,SPACE,SPACE};
		
		switch(index) {	
		case 0:
			row[0] = pankou.getLb();
			row[1] = pankou.getPc();
			row[2] = pankou.getHigh();
			break;
		case 1:			
			row[0] = pankou.getHs();
			row[1] = pankou.getOp();
			row[2] = pankou.getLow();
			break;
		case 2:
			row[0] = pankou.getZf();
			row[1] = pankou.getZs();
			row[2] = pankou.getWb();
			break;
		case 3:
			row[0] = pankou.getJj();
			row[1] = pankou.getJe();
			row[2] = pankou.getWbuy();
			break;
		case 4:
			row[0] = pankou.getSz();
			row[1] = pankou.getPp();
			row[2] = pankou.getWsell();
			break;
		case 5:
			row[0] = pankou.getXd();
			row[1] = pankou.getLtz();
			row[2] = pankou.getSydt();
			break;
		case 6:
			row[0] = pankou.getZsz();
			break;
		}
				
		return row;
	}


	/**
	 * Colours by sign: "1.25" gives rise, "-0.3" fall, while "0", null, SPACE or an unparsable
	 * string all give unchange, because parse failure leaves temp at 0.
	 */
	private String getValueColor(String value) {
		String color = CSS_UNCHANGE;
		if(value != null && !SPACE.equalsIgnoreCase(value)) {
			double temp = 0;
			try{
				temp = Double.parseDouble(value);
			}catch(final NumberFormatException nfe){				
			}
			if(temp > 0) {
				color = CSS_RISE;
			} else if(temp < 0){
				color = CSS_FALL;
			}
		}
		return color;
	}
	
	/**
	 * Compares value1 against value2. If either is null or SPACE, or either fails to parse, both
	 * numbers end up 0 and the result is unchange. E.g. high 10.8 against close 10.5 gives rise,
	 * and 10.1 gives fall.
	 */
	private String getValueColor(String value1,String value2) {
		String color = CSS_UNCHANGE;
		if(value1 != null && !SPACE.equalsIgnoreCase(value1)) {
			if(value2 != null && !SPACE.equalsIgnoreCase(value2)){
				double temp1 = 0;
				double temp2 = 0;
				try{
					temp1 = Double.parseDouble(value1);
					temp2 = Double.parseDouble(value2);
				}catch(final NumberFormatException nfe){				
					temp1 = 0;
				}
				if(temp1 - temp2 > 0) {
					color = CSS_RISE;
				} else if(temp1 - temp2 < 0){
					color = CSS_FALL;
				}
			}
		}
		return color;
	}

}
