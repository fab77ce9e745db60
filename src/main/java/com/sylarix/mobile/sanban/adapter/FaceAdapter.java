/*
 * Backs a grid of emoji images: each cell is a recycled ImageView of fixed 40dp height that shows
 * the emoji's drawable resource.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sylarix.mobile.sanban.model.ChatEmoji;

import java.util.List;

/**
 * 表情页的适配器: 每格显示一个表情图片, 空白格无图
 */
public class FaceAdapter extends BaseAdapter {

	private Context mContext;
	private List<ChatEmoji> mEmojis;
	private int mItemSize;

	public FaceAdapter(Context context, List<ChatEmoji> emojis) {
		mContext = context;
		mEmojis = emojis;
		// This is 40dp in pixels, for example 120px at density 3.
		mItemSize = (int) (40 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
		return mEmojis.size();
	}

	@Override
	public Object getItem(int position) {
		return mEmojis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because getView only ever returns ImageViews, so any recycled view is
		// one.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// Padding is one eighth of the cell height, so a 120px cell gets 15px on each side.
			int padding = mItemSize / 8;
			imageView.setPadding(padding, padding, padding, padding);
		}
		int resId = mEmojis.get(position).getId();
		// An id of 0 marks a blank cell; clearing the drawable stops a recycled view from showing
		// an older emoji.
		if (resId != 0) {
			imageView.setImageResource(resId);
		} else {
			imageView.setImageDrawable(null);
		}
		return imageView;
	}
}
