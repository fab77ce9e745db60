/*
 * Binds list rows through a GXSimpleViewHolder kept in each row view's tag. The holder is created
 * on a row's first bind and reused when the row is recycled, then passed to bindViewHolder; the
 * subclass still supplies getItemResource.
 */
package com.sylarix.mobile.base.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class GXSimpleAdapter<T> extends GXTypeBaseAdapter<T> {

	public GXSimpleAdapter(Context context) {
		super(context);
	}

	public GXSimpleAdapter(Context context, List<T> items) {
		super(context, items);
	}

	@Override
	public void bindItemView(int viewType, View itemView, int position, T item) {
		GXSimpleViewHolder holder = (GXSimpleViewHolder) itemView.getTag();
		if(holder == null) {
			holder = new GXSimpleViewHolder(itemView,viewType);
			itemView.setTag(holder);
		}
		bindViewHolder(holder, position, item);
	}
	
	public abstract void bindViewHolder(GXSimpleViewHolder holder,int position,T item);
}
