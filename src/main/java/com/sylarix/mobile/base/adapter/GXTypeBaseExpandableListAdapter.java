/*
 * Serves an expandable list whose child rows pick a layout by view type, while all groups share
 * one layout. Groups and children sit in parallel lists, group i owning the child list at index i.
 * getChildView asks getChildType, inflates getChildViewResID of that type only for a new row, and
 * passes the type on to bindChildView. ChildViewHolder is a per-row cache of views looked up by
 * id.
 */
package com.sylarix.mobile.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class GXTypeBaseExpandableListAdapter<G, T> extends BaseExpandableListAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	private int mGroupLayout;
	protected List<G> mGroupData;
	protected List<List<T>> mChildData;

	public GXTypeBaseExpandableListAdapter(Context context, int groupLayout,List<G> groupData,List<List<T>> childData) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mGroupLayout = groupLayout;
		mGroupData = groupData;
		// Without child data each group gets its own empty list, which needs groupData to be
		// non-null; given child data, the outer list is copied but the inner lists stay shared
		// with the caller.
		mChildData = childData == null ? createEmptyChildData(groupData.size()): new ArrayList<List<T>>(childData);
	}
	
	public GXTypeBaseExpandableListAdapter(Context context, int groupLayout,List<G> groupData) {
		this(context, groupLayout, groupData, null);
	}
	
	private List<List<T>> createEmptyChildData(int groupCount){
		List<List<T>> childData = new ArrayList<List<T>>(groupCount);
		for (int ii = 0; ii < groupCount; ii++) {
			childData.add(new ArrayList<T>());
		}
		return childData;
	}
	
	public void addAll(int groupPosition, Collection<T> collection) {
		addAll(groupPosition, collection, false);
	}

	/**
	 * Takes no lock, and the group index must exist; a null or empty collection adds nothing, but
	 * the group is still cleared when clearBeforeAddNew is true and a notification is still sent.
	 */
	public void addAll(int groupPosition, Collection<T> collection,boolean clearBeforeAddNew) {
		if (clearBeforeAddNew)
			mChildData.get(groupPosition).clear();
		if(collection != null && collection.size() > 0)
			mChildData.get(groupPosition).addAll(collection);
		notifyDataSetChanged();
	}
	
	/**
	 * Removes all children but keeps every group.
	 */
	public void clear() {
		int groupCount = getGroupCount();
		for (int ii = 0; ii < groupCount; ii++) {
			mChildData.get(ii).clear();
		}
		notifyDataSetChanged();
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
		// Ids are positions within the group, so children of different groups share ids.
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
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		// BaseExpandableListAdapter reports type 0 unless getGroupType is overridden;
		// createGroupView receives the type but always inflates mGroupLayout.
		int viewType = getGroupType(groupPosition);
		if (convertView == null) {
			convertView = createGroupView(isExpanded, parent,viewType);
		}
		bindGroupView(groupPosition, isExpanded, convertView,
				mGroupData.get(groupPosition));//TODO 是没有viewType的
		return convertView;
	}

	protected View createGroupView(boolean isExpanded, ViewGroup parent,int viewType) {
		return mInflater.inflate(mGroupLayout, parent, false);
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		// With more than one child layout, getChildType and getChildTypeCount must also be
		// overridden so that recycled views come back with a matching type.
		int viewType = getChildType(groupPosition, childPosition);
		if (convertView == null) {
			convertView = createChildView(isLastChild, parent,viewType);
		}
		T item = mChildData.get(groupPosition).get(childPosition);
		bindChildView(groupPosition, childPosition, viewType, convertView, item);
		return convertView;
	}

	protected View createChildView(boolean isLastChild, ViewGroup parent,int viewType) {
		return mInflater.inflate(getChildViewResID(viewType), parent, false);
	}

	public abstract int getChildViewResID(int viewType);
	
	public abstract void bindChildView(int groupPosition,int childPosition,int viewType,View convertView,T item);

	public abstract void bindGroupView(int groupPosition, boolean isExpanded,View convertView, G group);
	
	
	/**
	 * Caches child views by id after the first findViewById on its row; a lookup that finds
	 * nothing is searched again next time, since a cached null reads as a miss.
	 */
	public static class ChildViewHolder{
		
		private SparseArray<View> mViews;
		private final View mItemView;
		
		public ChildViewHolder(View itemView){
			mViews = new SparseArray<View>();
			mItemView = itemView;
		}
		
		public View getView(int id) {
			View v = mViews.get(id);
			if (v == null) {
				v = mItemView.findViewById(id);
				mViews.put(id, v);
			}
			return v;
		}
		
	}
}
