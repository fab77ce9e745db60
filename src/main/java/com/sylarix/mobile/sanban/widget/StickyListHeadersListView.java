/*
 * List that groups rows by the adapter's header id. The wrapping adapter puts a header view above
 * each group's first row, and dispatchDraw paints the current top group's header over the list.
 * The sticky header is cached with its id and is rebuilt, measured and laid out only when the top
 * row's group changes. The next group's first row pushes the header up as it arrives.
 */
package com.sylarix.mobile.sanban.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 分组ListView: 每组第一项上方显示该组的头部(StickyListHeadersAdapter.getHeaderView),
 * 当前顶部所在组的头部停留在列表顶部, 被下一组的头部推上去.
 */
public class StickyListHeadersListView extends ListView {

	private StickyListHeadersAdapter mAdapter;
	private View mStickyHeader;
	private long mStickyHeaderId;

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		mAdapter = adapter;
		mStickyHeader = null;
		super.setAdapter(adapter == null ? null : new SectionAdapter());
	}

	private boolean isSectionStart(int position) {
		// Groups are runs of equal header ids, so rows that share an id must sit next to each
		// other.
		return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int first = getFirstVisiblePosition();
		if (mAdapter == null || getChildCount() == 0 || first >= mAdapter.getCount()
				|| (isSectionStart(first) && getChildAt(0).getTop() >= 0)) {
			return;
		}
		long headerId = mAdapter.getHeaderId(first);
		if (mStickyHeader == null || headerId != mStickyHeaderId) {
			mStickyHeader = mAdapter.getHeaderView(first, mStickyHeader, this);
			mStickyHeaderId = headerId;
			mStickyHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mStickyHeader.layout(0, 0, getWidth(), mStickyHeader.getMeasuredHeight());
		}
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (first + i < mAdapter.getCount() && isSectionStart(first + i)) {
				// The offset turns negative once the next group's first row is closer to the top
				// than the header is tall; a header 40 tall with that row's top at 25 gives -15.
				offset = Math.min(0, getChildAt(i).getTop() - mStickyHeader.getHeight());
				break;
			}
		}
		canvas.save();
		canvas.translate(0, offset);
		mStickyHeader.draw(canvas);
		canvas.restore();
	}

	/** 将每项包成 [组头部(仅组的第一项)] + [项目] */
	private class SectionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout wrapper = (LinearLayout) convertView;
			// A recycled wrapper carries in its tag the header view and item view it last held,
			// and these are handed back to the adapter for reuse.
			View[] views = wrapper == null ? new View[2] : (View[]) wrapper.getTag();
			if (wrapper == null) {
				wrapper = new LinearLayout(getContext());
				wrapper.setOrientation(LinearLayout.VERTICAL);
				wrapper.setTag(views);
			}
			wrapper.removeAllViews();
			if (isSectionStart(position)) {
				views[0] = mAdapter.getHeaderView(position, views[0], wrapper);
				wrapper.addView(views[0]);
			}
			views[1] = mAdapter.getView(position, views[1], wrapper);
			wrapper.addView(views[1]);
			return wrapper;
		}
	}
}
