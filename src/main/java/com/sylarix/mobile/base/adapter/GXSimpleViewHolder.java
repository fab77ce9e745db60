/*
 * Wraps one row view together with the view type it was created for, and caches findViewById
 * results by id so repeated lookups on a recycled row skip the view-tree search.
 */
package com.sylarix.mobile.base.adapter;

import android.util.SparseArray;
import android.view.View;

public class GXSimpleViewHolder {
	
	private final View itemView;
	
	private final int itemViewType;
	
	private final SparseArray<View> cacheViews;
	
	public GXSimpleViewHolder(View itemView,int itemViewType){
		this.itemView = itemView;
		this.itemViewType = itemViewType;
		cacheViews = new SparseArray<View>();
	}
	
	public final View getItemView(){
		return itemView;
	}
	
	public final int getItemViewType(){
		return itemViewType;
	}
	
	public <T extends View> T findById(int id){
		View v = cacheViews.get(id);
		if ( v == null ){
			v = itemView.findViewById(id);
			cacheViews.put(id, v);
		}
		// The cast is unchecked; a wrong expected type fails where the caller assigns the result.
		return (T) v;
	}
}
