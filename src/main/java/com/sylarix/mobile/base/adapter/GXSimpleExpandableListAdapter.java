/*
 * Binds child rows through a GXSimpleViewHolder kept in the view tag. The holder is made on a
 * child view's first bind with that view's type and reused when the view is recycled, then handed
 * to bindChildViewHolder. Group binding and the choice of child layout stay with the subclass.
 */
package com.sylarix.mobile.base.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class GXSimpleExpandableListAdapter<G, T> extends
		GXTypeBaseExpandableListAdapter<G, T> {

	public GXSimpleExpandableListAdapter(Context context, int groupLayout,
			List<G> groupData, List<List<T>> childData) {
		super(context, groupLayout, groupData, childData);
	}

	@Override
	public void bindChildView(int groupPosition, int childPosition,
			int viewType, View itemView, T item) {
		GXSimpleViewHolder holder = (GXSimpleViewHolder) itemView.getTag();
		if(holder == null) {
			holder = new GXSimpleViewHolder(itemView,viewType);
			itemView.setTag(holder);
		}
		bindChildViewHolder(holder, groupPosition, childPosition, item);
	}
	
	public abstract void bindChildViewHolder(GXSimpleViewHolder holder,int groupPosition,int childPosition,T item);
}
