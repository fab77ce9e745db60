/*
 * Binds announcement rows from two item types that share the XinPiSubObjectData base.
 * XinPiGongGaoResult.StdClass and XinPiSubResult.SubItemClass each map their own title, company,
 * date and file fields onto the same four views. The adapter also holds page bookkeeping: callers
 * set the current page and page count while loading, then ask hasMorePage. Nothing inside the
 * adapter changes these two values.
 */
package com.sylarix.mobile.sanban.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.XinPiGongGaoResult;
import com.sylarix.mobile.sanban.model.XinPiSubObjectData;
import com.sylarix.mobile.sanban.model.XinPiSubResult;

public class XinPiGongGaoAdapter extends GXBaseAdapter<XinPiSubObjectData>{
	/**
	 * Holds the four row views, looked up once per inflated row and then reused through the view
	 * tag.
	 */
	class ViewHolder {
		TextView gongGaoTitle;
		TextView gongGaoCompany;
		TextView gongGaoTime;
		ImageView gongGaoImg;
	}
	/** 记录当前页数 */
	private int mCurPage;
	/** 记录总共有多少页 */
	private int mPageCount;

	/**
	 * 创建一个新的实例 XinPiGongGaoAdapter.
	 *
	 * @param context
	 * @param resource
	 */
	
	public XinPiGongGaoAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public void bindItemView(int position, View itemView, XinPiSubObjectData item) {
		ViewHolder vHodler = (ViewHolder) itemView.getTag();
		if (vHodler == null) {
			vHodler = new ViewHolder();
			vHodler.gongGaoCompany = (TextView) itemView.findViewById(R.id.gongGaoCompany);
			vHodler.gongGaoTitle = (TextView) itemView.findViewById(R.id.gongGaoTitle);
			vHodler.gongGaoTime = (TextView) itemView.findViewById(R.id.gongGaoTime);
			vHodler.gongGaoImg = (ImageView) itemView.findViewById(R.id.gongGaoImg);
			itemView.setTag(vHodler);
		}
		// Each branch sets every view, including the empty cases, because the view may be recycled
		// from another row and would otherwise keep that row's text.
		if(item instanceof XinPiGongGaoResult.StdClass){
			XinPiGongGaoResult.StdClass gongGaoData = (XinPiGongGaoResult.StdClass) item;
			if (!TextUtils.isEmpty(gongGaoData.getANNTITLE())) {
				vHodler.gongGaoTitle.setText(gongGaoData.getANNTITLE());
			}else{
				vHodler.gongGaoTitle.setText("");
			}
			if (!TextUtils.isEmpty(gongGaoData.getSESNAME())) {
				vHodler.gongGaoCompany.setText(gongGaoData.getSESNAME());
			}else{
				// An empty company name becomes two spaces rather than an empty string, while an
				// empty title or date becomes empty.
				vHodler.gongGaoCompany.setText("  ");
			}
			if (!TextUtils.isEmpty(gongGaoData.getDECLAREDATE())) {
				vHodler.gongGaoTime.setText(gongGaoData.getDECLAREDATE());
			}else{
				vHodler.gongGaoTime.setText("");
			}
			// The image view only marks whether the announcement has a file link; nothing is
			// loaded into it here.
			if (!TextUtils.isEmpty(gongGaoData.getFILELINK())) {
				vHodler.gongGaoImg.setVisibility(View.VISIBLE);
			}else{
				vHodler.gongGaoImg.setVisibility(View.GONE);
			}
		}else if(item instanceof XinPiSubResult.SubItemClass){
			XinPiSubResult.SubItemClass subData = (XinPiSubResult.SubItemClass) item;
			if (!TextUtils.isEmpty(subData.getTitlefull())) {
				vHodler.gongGaoTitle.setText(subData.getTitlefull());
			}else{
				vHodler.gongGaoTitle.setText("");
			}
			if (!TextUtils.isEmpty(subData.getCompanyname())) {
				vHodler.gongGaoCompany.setText(subData.getCompanyname());
			}else{
				vHodler.gongGaoCompany.setText("  ");
			}
			if (!TextUtils.isEmpty(subData.getPublishdate())) {
				vHodler.gongGaoTime.setText(subData.getPublishdate());
			}else{
				vHodler.gongGaoTime.setText("");
			}
			if (!TextUtils.isEmpty(subData.getFilepath())) {
				vHodler.gongGaoImg.setVisibility(View.VISIBLE);
			}else{
				vHodler.gongGaoImg.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 功能: 获取当前页码 <br>
	 * @return return:mCurPage. <br>
	 */
	public int getCurPage() {
		return mCurPage;
	}
	
	/**
	 * 功能: 设置当前页码 <br>
	 * @param page 当前页码. <br>
	 */
	public void setCurPage(int page) {
		mCurPage = page;
	}
	
	/**
	 * 功能: 设置当前数据总共有多少页数 <br>
	 * @param count 数据总共有多少页. <br>
	 */
	public void setPageCount(int count) {
		mPageCount = count;
	}

	/**
	 * 功能: 是否还有更多页. <br>
	 * @return 当前页小于总页数时为 true
	 */
	public boolean hasMorePage(){
		// Both fields start at 0, so this is false until setPageCount is given a positive count.
		// For example, page 2 of 5 gives true and page 5 of 5 gives false.
		return mCurPage < mPageCount;
	}
}
