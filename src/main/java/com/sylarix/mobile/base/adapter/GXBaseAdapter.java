/*
 * Keeps a private list of items for a list widget and builds one row per item from a single layout
 * resource. Mutators change the list under mLock, then call notifyDataSetChanged outside the lock
 * so the widget asks again for getCount and getView. getView inflates a row only when no recycled
 * view is offered. It passes every row, new or recycled, to the subclass's bindItemView together
 * with its item.
 */
package com.sylarix.mobile.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * adapter基类
 * 
 * @param <T>
 *            数据类型
 */
public abstract class GXBaseAdapter<T> extends BaseAdapter {

	/**
	 * Guards the mutators; reads such as getCount, getItem and contains do not take it.
	 */
	protected final Object mLock = new Object();

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected int mResource;// Child View resource here
	// ArrayList <- List for data
	protected final List<T> mItems;

	public GXBaseAdapter(Context context, int resource, List<T> items) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mResource = resource;
		// Copies the caller's list, so later changes to that list are not seen here; null gives an
		// empty list.
		mItems = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
	}

	public GXBaseAdapter(Context context, int resource) {
		this(context, resource,new ArrayList<T>());
	}

	public Context getContext() {
		return mContext;
	}

	public void addAll(Collection<? extends T> collection) {
		addAll(collection, false);
	}

	public void addAll(Collection<? extends T> collection, boolean clearBeforeAddNew) {
		synchronized (mLock) {
			if (clearBeforeAddNew)
				mItems.clear();
			if (collection != null && collection.size() > 0)
				mItems.addAll(collection);
		}
		notifyDataSetChanged();
	}

	public void add(T object) {
		synchronized (mLock) {
			mItems.add(object);
		}
		notifyDataSetChanged();
	}

	public void remove(T object) {
		synchronized (mLock) {
			mItems.remove(object);
		}
		notifyDataSetChanged();
	}
	
	public void remove(int index) {
		synchronized (mLock) {
			mItems.remove(index);
		}
		notifyDataSetChanged();
	}

	/**
	 * Moves the item at from to index to; because removal happens first, to counts positions in
	 * the shortened list, e.g. moving index 0 to 2 in [a,b,c,d] gives [b,c,a,d].
	 */
	public void drop(int from, int to) {
		synchronized (mLock) {
			T fromItem = mItems.get(from);
			mItems.remove(from);
			mItems.add(to, fromItem);
		}
		notifyDataSetChanged();
	}

	public boolean contains(T object) {
		return mItems.contains(object);
	}

	public void clear() {
		synchronized (mLock) {
			mItems.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the backing list itself, so changes made through it are not followed by
	 * notifyDataSetChanged unless the caller calls it.
	 */
	public List<T> getItems() {
		return mItems;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public T getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when items before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createItemView(parent);
		}
		bindItemView(position, convertView, getItem(position));
		return convertView;
	}

	protected View createItemView(ViewGroup parent) {
		return mInflater.inflate(mResource, parent, false);
	}
	
	public abstract void bindItemView(int position,View convertView,T item);
}
