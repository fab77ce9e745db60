/*
 * Serves an expandable list from two parallel lists: group i is mGroupData element i, and its
 * children are the list at mChildData index i. Both lists are kept by reference, not copied, so
 * this adapter and the caller share every change. Group and child rows are each inflated from one
 * layout when no recycled view is offered. Every row is then passed to the abstract bind methods
 * with its data.
 */
package com.sylarix.mobile.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.Collection;
import java.util.List;

/**
 * BaseExpandableListAdapter basic encapsulation; group and child views are
 * inflated from the layout resources passed to the constructor.
 * 
 * @param <G>
 *            Group data type
 * @param <T>
 *            Child data type
 */
public abstract class GXBaseExpandableListAdapter<G, T> extends
		BaseExpandableListAdapter {
	/**
	 * Only the per-group child mutators and clear take this lock; the two-list addAll does not.
	 */
	private final Object mLock = new Object();

	private Context mContext;
	private LayoutInflater mInflater;
	private int mGroupLayout;
	private List<G> mGroupData;
	private int mChildLayout;
	private List<List<T>> mChildData;

	public GXBaseExpandableListAdapter(Context context, int groupLayout,
			List<G> groupData, int childLayout, List<List<T>> childData) {
		mContext = context;
		mGroupLayout = groupLayout;
		mGroupData = groupData;
		mChildLayout = childLayout;
		mChildData = childData;
		mInflater = LayoutInflater.from(context);
	}

	public void addAll(List<G> groupData, List<List<T>> childData) {
		// Differing sizes would break the group-to-children pairing, so the call returns with no
		// change and no notification.
		if (groupData.size() != childData.size())
			return;
		mGroupData.addAll(groupData);
		mChildData.addAll(childData);
		notifyDataSetChanged();
	}
	
	public void addAll(int groupPosition, Collection<T> collection) {
		addAll(groupPosition, collection, false);
	}

	/**
	 * Appends to the children of one existing group, first emptying them when clear is true; the
	 * group list itself is not touched.
	 */
	public void addAll(int groupPosition, Collection<T> collection,
			boolean clear) {
		synchronized (mLock) {
			if (clear)
				mChildData.get(groupPosition).clear();
			mChildData.get(groupPosition).addAll(collection);
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties every group's children but keeps the groups, so the list still shows its group rows.
	 */
	public void clear() {
		synchronized (mLock) {
			int groupCount = getGroupCount();
			for (int ii = 0; ii < groupCount; ii++) {
				mChildData.get(ii).clear();
			}
		}
		notifyDataSetChanged();
	}

	public Context getContext() {
		return mContext;
	}

	@Override
	public int getGroupCount() {
		return mGroupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mChildData.get(groupPosition).size();
	}

	@Override
	public G getGroup(int groupPosition) {
		return mGroupData.get(groupPosition);
	}

	@Override
	public T getChild(int groupPosition, int childPosition) {
		return mChildData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only their position within the group, so children in different groups can
		// share an id.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Inflated only when the list offers no recycled view; a recycled one is rebound with the
		// new group's data.
		if (convertView == null) {
			convertView = createGroupView(isExpanded, parent);
		}
		bindGroupView(groupPosition, isExpanded, convertView,
				mGroupData.get(groupPosition));
		return convertView;
	}

	protected View createGroupView(boolean isExpanded, ViewGroup parent) {
		return mInflater.inflate(mGroupLayout, parent, false);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = createChildView(isLastChild, parent);
		}
		bindChildView(groupPosition, childPosition, convertView, mChildData
				.get(groupPosition).get(childPosition));
		return convertView;
	}

	protected View createChildView(boolean isLastChild, ViewGroup parent) {
		return mInflater.inflate(mChildLayout, parent, false);
	}

	// child View Binding, must realize
	public abstract void bindChildView(int groupPosition, int childPosition,
			View convertView, T child);

	// Group View Binding, must realize
	public abstract void bindGroupView(int groupPosition, boolean isExpanded,
			View convertView, G group);
}
