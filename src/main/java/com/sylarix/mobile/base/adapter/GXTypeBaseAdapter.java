/*
 * Keeps a private copy of the items and builds rows whose layout depends on a view type. getView
 * asks getItemViewType for the position and inflates getItemResource of that type only when no
 * recycled view is given. It then passes type, view, position and item to bindItemView. Mutators
 * update the list under mLock and notify the widget outside it.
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

public abstract class GXTypeBaseAdapter<T> extends BaseAdapter {

	protected final Object mLock = new Object();

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mItems;
	
	public GXTypeBaseAdapter(Context context, List<T> items) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// Copied, so the caller's list is not changed by this adapter; null gives an empty list.
		mItems = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
	}

	public GXTypeBaseAdapter(Context context) {
		this(context, null);
	}

	public Context getContext() {
		return mContext;
	}
	
	/**
	 * Prepends the whole collection in its own order, e.g. [c,d] added to [a,b] gives [c,d,a,b].
	 */
	public void addAllTop(Collection<? extends T> collection) {
		synchronized (mLock) {
			if (collection != null && collection.size() > 0)
				mItems.addAll(0, collection);
		}
		notifyDataSetChanged();
	}

	public void addAll(Collection<? extends T> collection) {
		addAll(collection, false);
	}

	public void addAll(Collection<? extends T> collection,boolean clearBeforeAddNew) {
		synchronized (mLock) {
			if (clearBeforeAddNew)
				mItems.clear();
			if (collection != null && collection.size() > 0)
				mItems.addAll(collection);
		}
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// BaseAdapter reports the single type 0 unless getItemViewType and getViewTypeCount are
		// overridden, so a subclass with several layouts must override both for recycled views to
		// match their type.
		int viewType = getItemViewType(position);
		if (convertView == null) {
			convertView = createItemView(parent,viewType);
		}
		bindItemView(viewType, convertView, position,getItem(position));
		return convertView;
	}

	public View createItemView(ViewGroup parent,int viewType) {
		return mInflater.inflate(getItemResource(viewType),parent,false);
	}

	public abstract int getItemResource(int viewType);
	
	public abstract void bindItemView(int viewType,View convertView,int position,T item);
}
