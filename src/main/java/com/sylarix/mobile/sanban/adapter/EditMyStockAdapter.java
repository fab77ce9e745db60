/*
 * Adapter for editing the user's stock watch list, where a row can be deleted through a swipe
 * panel or moved by drag and drop. It sets a changed flag on each remove or drop and records every
 * deletion in delBuffer. getSyncCodes later joins the remaining order with those deletions into
 * one string, in the format described in remove. Swipe open and close state lives in mItemManger,
 * and all the swipe interface methods delegate to it.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;
import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.Stock;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

public class EditMyStockAdapter extends GXBaseAdapter<Stock> implements SwipeItemMangerInterface, SwipeAdapterInterface, DragSortListView.DropListener,DragSortListView.RemoveListener{

	private SwipeItemAdapterMangerImpl mItemManger;
	private boolean changed;
	/**
	 * Accumulates "code,position,0" entries for removed stocks, separated by ";", for the life of
	 * this adapter.
	 */
	private StringBuilder delBuffer;
	
	public EditMyStockAdapter(Context context, int resource) {
		super(context, resource);
		this.mItemManger = new SwipeItemAdapterMangerImpl(this);
		this.changed  = false;
		this.delBuffer = new StringBuilder();
	} 
	
	public boolean isChanged() {
		return changed;
	}
	
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.edit_mystock_list_item_swipe;
	}

	/**
	 * These swipe interface methods all forward to mItemManger, which tracks which positions are
	 * open.
	 */
	@Override
	public void openItem(int position) {
		mItemManger.openItem(position);
	}

	@Override
	public void closeItem(int position) {
		mItemManger.closeItem(position);
	}

	@Override
	public void closeAllExcept(SwipeLayout layout) {
		mItemManger.closeAllExcept(layout);
	}

	@Override
	public void closeAllItems() {
		mItemManger.closeAllItems();
	}

	@Override
	public List<Integer> getOpenItems() {
		return mItemManger.getOpenItems();
	}

	@Override
	public List<SwipeLayout> getOpenLayouts() {
		return mItemManger.getOpenLayouts();
	}

	@Override
	public void removeShownLayouts(SwipeLayout layout) {
		mItemManger.removeShownLayouts(layout);
	}

	@Override
	public boolean isOpen(int position) {
		return mItemManger.isOpen(position);
	}

	@Override
	public Attributes.Mode getMode() {
		return mItemManger.getMode();
	}

	@Override
	public void setMode(Attributes.Mode mode) {
		mItemManger.setMode(mode);
	}

	public String getSyncCodes(){
		if(!isEmpty()){
			StringBuilder buffer = new StringBuilder();
			int i = 0;
			// Positions are renumbered from the current order. For example, with A and B remaining
			// and C deleted earlier at position 1, the result is "A,0,1;B,1,1;C,1,0".
			for(Stock stock : mItems){
				if(buffer.length() > 0){
					buffer.append(";");
				}
				buffer.append(stock.getCode()).append(",").append(i).append(",").append(1);
				i++;
			}
			if(delBuffer.length() > 0){
				buffer.append(";").append(delBuffer.toString());
			}
			return buffer.toString();
		}else{
			// With no stocks left, only the deletions are sent, which is an empty string if
			// nothing was removed.
			return delBuffer.toString();
		}
	}
	
	@Override
	public void remove(int position) {
		/*同步参数(逗号分隔，多项目分号分隔)：
		070101,0,1;070102,1,1;070103,2,1;070104,3,1 表示我的自选列表中的070101,070102,070103,070104对应位置为0,1,2,3，状态为1，状态的意义 1表示自选，0表示取消自选*/
		changed  = true;
		Stock stock  = getItem(position);
		if(delBuffer.length() > 0){
			delBuffer.append(";");
		}
		// The recorded position is the row's index at the moment of removal, before super.remove
		// shifts the rows below it.
		delBuffer.append(stock.getCode()).append(",").append(position).append(",").append(0);
		super.remove(position);
		
	}

	@Override
	public void drop(int from, int to) {
		changed  = true;
		super.drop(from, to);
	}

	private int firstOpenItemPosition(){
		List<Integer> items = mItemManger.getOpenItems();
		if(items != null && !items.isEmpty()){
			return items.get(0);
		}else{
			// Callers act only when the returned value is >= 0.
			return mItemManger.INVALID_POSITION;
		}
	}
	
	@Override
	public void bindItemView(final int position, View view, Stock item) {
		
		// Called on every bind, including for recycled views, so that the swipe manager links this
		// view to its current position.
		mItemManger.bindView(view,position);
		ViewHolder holder = (ViewHolder) view.getTag();
		if(null == holder){
			holder = new ViewHolder();
			holder.container = view.findViewById(R.id.edit_mystock_list_item_container);
			holder.delSwitchHandle = view.findViewById(R.id.edit_mystock_list_item_del_switch_handle);
			holder.toTopHandle = view.findViewById(R.id.edit_mystock_list_item_to_top_handle);
			holder.codeTv = (TextView) view.findViewById(R.id.edit_mystock_list_item_code_tv);
			holder.nameTv = (TextView) view.findViewById(R.id.edit_mystock_list_item_name_tv);
			view.setTag(holder);
		}
		
		if(null != item){
			holder.nameTv.setText(item.getName());
			holder.codeTv.setText(item.getCode());

			SwipeLayout swipeLayout = (SwipeLayout)view;
			// Swiping by hand is disabled; a row opens only through delSwitchHandle, and its open
			// state is restored from mItemManger on each rebind.
			swipeLayout.setSwipeEnabled(false);
			if(isOpen(position)){
				swipeLayout.open();
			}else{
				swipeLayout.close();
			}
			
			holder.container.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// While any row is open, a touch on a row's content closes it and is consumed,
					// so that touch does nothing else.
					boolean isConsume =  false;
					int pos = firstOpenItemPosition();
					if(pos >= 0){
						closeItem(pos);
						isConsume = true;
					}
					
					return isConsume;
				}
			});
			
			holder.delSwitchHandle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openItem(position);
					
				}
			});
			holder.toTopHandle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// While a row is open, the first tap only closes it; otherwise the row moves
					// to position 0 through drop, which also sets changed.
					int pos = firstOpenItemPosition();
					if(pos >= 0){
						closeItem(pos);
					}else{
						drop(position,0);
					}
				}
			});
			
		}
	}	
	
	/**
	 * Cached in the view's tag, so each recycled row looks up its child views only once.
	 */
	static class ViewHolder {
		public View container;
		public View delSwitchHandle;
		public View toTopHandle;
		public TextView codeTv,nameTv;
	}
}
