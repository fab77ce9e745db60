/*
 * Shows trade disclosure items as an expandable list. Each JiaoYiGongKaiItem becomes one
 * comma-joined group string and one list of six child values. The group and child lists are built
 * from the same item list, so index i in each stays paired. Group rows split the string back into
 * a title and a time. Child rows pair each value with a label from a string array resource, picked
 * by child position. Page fields are set by callers and checked through hasMorePage.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseExpandableListAdapter;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.XinPiJiaoYiGongKaiData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XinPiJiaoYiAdapter extends GXBaseExpandableListAdapter<String, String> {

	private static List<String> buildGroupData(List<XinPiJiaoYiGongKaiData.JiaoYiGongKaiItem> itemList) {
		List<String> groupData = new ArrayList<String>();
		for (XinPiJiaoYiGongKaiData.JiaoYiGongKaiItem item : itemList) {
			// Java string concatenation turns a null field into the text "null". For example, name
			// "Foo", symbol "830001" and date "T" give "Foo,830001,T".
			groupData.add(item.getSesname()+","+item.getSymbol()+","+item.getTdate());
		}
		return groupData;
	}

	private static List<List<String>> buildChildData(List<XinPiJiaoYiGongKaiData.JiaoYiGongKaiItem> itemList) {
		List<List<String>> childData = new ArrayList<List<String>>();
		for (XinPiJiaoYiGongKaiData.JiaoYiGongKaiItem item :  itemList) {
			// The child order is fixed: price, volume, buyer account, buyer broker, seller
			// account, seller broker. The labels in xinpi_jiaoyi_child_key are matched to this
			// order by index.
			List<String> child = new ArrayList<String>(6);
			child.add(item.getTradeprice());
			child.add(item.getTradevol());
			child.add(item.getBeraccname());
			child.add(item.getBerbroname());
			child.add(item.getSeraccname());
			child.add(item.getSerbroname());
			childData.add(child);
		}
		return childData;
	}
	
	public void addAll(List<XinPiJiaoYiGongKaiData.JiaoYiGongKaiItem> items) {
		// Group and child lists are built from the same items, so the new groups and their
		// children are appended in step.
		super.addAll(buildGroupData(items), buildChildData(items));
	}

	/** 要显示的key */
	private String[] keys;
	/** 记录当前页数 */
	private int mCurPage;
	/** 记录总共有多少页 */
	private int mPageCount;

	/**
	 * 创建一个新的实例 XinPiJiaoYiAdapter.
	 *
	 * @param context
	 * @param itemList
	 */
	public XinPiJiaoYiAdapter(Context context,
			List<XinPiJiaoYiGongKaiData.JiaoYiGongKaiItem> itemList) {
		super(context, R.layout.xinpi_jiaoyi_group_item, buildGroupData(itemList),
				R.layout.xinpi_jiaoyi_child_item, buildChildData(itemList));
			keys = context.getResources().getStringArray(R.array.xinpi_jiaoyi_child_key);
	}

	public XinPiJiaoYiAdapter(Context context, int groupLayout, List<String> groupData, int childLayout,
			List<List<String>> childData) {
		super(context, groupLayout, groupData, childLayout, childData);
		keys = context.getResources().getStringArray(R.array.xinpi_jiaoyi_child_key);
	}
	
	@Override
	public void bindGroupView(int groupPosition, boolean isExpanded,
			View itemView, String item) {
		// A limit of -1 keeps trailing empty fields, so an empty date still gives a last element
		// instead of shortening the array.
		String [] s = item.split(",", -1);
		int n = s.length;
		TextView groupTitle = (TextView) itemView.findViewById(R.id.groupTitle);
		TextView groupTime = (TextView) itemView.findViewById(R.id.groupTime);
		// Only the last two fields are the symbol and the date; everything before them is rejoined
		// with commas, so a name that contains commas survives. For example, "A,B,830001,T" splits
		// into 4 parts, the title becomes "A,B 830001" and the time becomes "T".
		groupTitle.setText(TextUtils.join(",", Arrays.copyOfRange(s, 0, n - 2))+" "+s[n - 2]);
		groupTime.setText(s[n - 1]);
	}

	@Override
	public void bindChildView(int groupPosition, int childPosition,
			View itemView, String item) {
		TextView key = (TextView) itemView.findViewById(R.id.childKey);
		TextView value = (TextView) itemView.findViewById(R.id.childValue);
		// childPosition ranges over the six child values, so the label array needs an entry for
		// each one.
		key.setText(keys[childPosition]);
		value.setText(item==null?"--":item);
		// long values are left-aligned, short ones right-aligned
		if(TextUtils.isEmpty(item)||item.length()<12){
			value.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
		}else{
			value.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		}
	}
	
	/**
	 * 功能: 获取当前页码 <br>
	 * @return return:mCurPage. <br>
	 */
	public int getCurPage() {
		return mCurPage;
	}
	
	/**
	 * 功能: 设置当前页码 <br>
	 * @param page 当前页码. <br>
	 */
	public void setCurPage(int page) {
		mCurPage = page;
	}
	
	/**
	 * 功能: 设置当前数据总共有多少页数 <br>
	 * @param count 数据总共有多少页. <br>
	 */
	public void setPageCount(int count) {
		mPageCount = count;
	}

	/**
	 * 功能: 是否还有更多页. <br>
	 * @return 当前页小于总页数时为 true
	 */
	public boolean hasMorePage(){
		// Both fields start at 0, so this is false until a positive page count is set. For
		// example, page 1 of 3 gives true.
		return mCurPage < mPageCount;
	}
}
