/*
 * List that reports the full height of all its items instead of a viewport, so that the outer
 * scroll container handles scrolling.
 */
package com.sylarix.mobile.sanban.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在滚动容器中的ListView: 高度展开为全部内容, 自身不滚动
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The limit is huge but still fits the 30 size bits of a MeasureSpec, so AT_MOST makes the
		// list measure each item.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
