/*
 * Switches fragments inside one container in response to SegmentLayout index changes. addSegment
 * registers a segment as a class plus arguments. getFragment builds each fragment lazily: it first
 * reuses one the FragmentManager already holds under the tag "containerId:index", and only
 * otherwise instantiates the class. On each index change the previous fragment is hidden (or, on
 * the first change, any fragments already in the container), the target is shown or added, and the
 * listener is told. setUp must be called before the first index change, and onRefresh and
 * onHiddenChanged are forwarded to the current fragment.
 */
package com.sylarix.mobile.sanban.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.widget.SegmentLayout;

import java.util.ArrayList;
import java.util.List;

public class SegmentControl implements 
	SegmentLayout.OnSegmentIndexChangeListener, RefreshInterface {
	/**
	 * mFragment is null until getFragment fills it, after which it is kept and reused.
	 */
	static class SegmentInfo {
        private final Class<? extends Fragment> mCls;
        private final Bundle mArgs;
        Fragment mFragment;

        SegmentInfo( Class<? extends Fragment> cls, Bundle args) {
            mCls = cls;
            mArgs = args;
        }
    }

	private SegmentLayout mSegmentLayout;
	private Context mContext;
	private FragmentManager mFm;
	private int mContainerId;
	private List<SegmentInfo> mSegments = new ArrayList<SegmentInfo>();
	/**
	 * Null until the first index change.
	 */
	private SegmentInfo mCurrentSegment;
	private OnSegmentChangeListener mOnSegmentChangeListener;
	
	public SegmentControl(SegmentLayout segmentLayout){
		mSegmentLayout = segmentLayout;
		// With a null layout, no index changes ever arrive, so no segment is shown.
		if(null != mSegmentLayout){
			mSegmentLayout.setOnSegmentIndexChangeListener(this);
		}
	}
	
	public void setUp(Context context, FragmentManager fm, int containerId){
		mContext = context;
		mFm = fm;
		mContainerId = containerId;
	}
	
	public void setTitles(int titlesResId){
		mSegmentLayout.setItems(titlesResId);
	}
	
	public void setTitles(String[] titles){
		mSegmentLayout.setItems(titles);
	}
	
	public void addSegment(Class<? extends Fragment> cls, Bundle args) {
        mSegments.add(new SegmentInfo(cls, args));
    }
	
	public void setCurrentIndex(int index){
		mSegmentLayout.setCurrentIndex(index);
	}
	
	@Override
	public void onSegmentIndexChange(int segmentIndex) {
		SegmentInfo tempSegment = mSegments.get(segmentIndex);
        getFragment(segmentIndex);

        FragmentTransaction ft = mFm.beginTransaction();
        if (mCurrentSegment != null) {
            // Only the previous fragment needs hiding, because every other segment was already
            // hidden on an earlier change.
            ft.hide(mCurrentSegment.mFragment);
        } else {
            // On the first change, the manager may already hold fragments in this container (for
            // example after state restoration); hiding all but the target keeps only one visible.
            for (Fragment restored : mFm.getFragments()) {
                if (restored.getId() == mContainerId && restored != tempSegment.mFragment) {
                    ft.hide(restored);
                }
            }
        }
        // A fragment that is already added is shown rather than added again, so its views and
        // loaded data are kept.
        if (tempSegment.mFragment.isAdded()) {
        	ft.show(tempSegment.mFragment);
        } else {
        	ft.add(mContainerId, tempSegment.mFragment, segmentTag(segmentIndex));
        }
        // commit schedules the transaction, so the listener below runs before the hide and show
        // have actually been carried out.
        ft.commit();
        mCurrentSegment = tempSegment;
        if(null != mOnSegmentChangeListener){
        	mOnSegmentChangeListener.onSegmentChanged(this, segmentIndex, mCurrentSegment.mFragment);
        }
	}
	
	public void setOnSegmentChangeListener(OnSegmentChangeListener listener){
		mOnSegmentChangeListener = listener;
	}
	
	public interface OnSegmentChangeListener{
		void onSegmentChanged(SegmentControl segControl, int position, Fragment current);
	}
	
	public SegmentLayout getSegmentLayout(){
		return mSegmentLayout;
	}
	
	public Fragment getCurrentFragment(){
		int currentIndex = mSegments.indexOf(mCurrentSegment);
		return getFragment(currentIndex);
	}
	
	private String segmentTag(int segmentIndex) {
		// For example, container id 42 and index 3 give the tag "42:3", which getFragment later
		// uses to find the same fragment.
		return mContainerId + ":" + segmentIndex;
	}

	public Fragment getFragment(int segmentIndex){
		SegmentInfo tempSegment = mSegments.get(segmentIndex);
        if (tempSegment.mFragment == null) {
            // The tag lookup reuses a fragment the manager already holds, so a second copy is not
            // added to the container.
            tempSegment.mFragment = mFm.findFragmentByTag(segmentTag(segmentIndex));
        }
        if (tempSegment.mFragment == null) {
            tempSegment.mFragment = Fragment.instantiate(mContext,
                    tempSegment.mCls.getName(), tempSegment.mArgs);
        }
        return tempSegment.mFragment;
	}

	@Override
	public void onRefresh() {
		Fragment fragment = getCurrentFragment();
		// Does nothing when there is no current fragment or when it does not implement
		// RefreshInterface.
		if(null == fragment || !(fragment instanceof RefreshInterface)){
			return;
		}
		((RefreshInterface) fragment).onRefresh();
	}

	public void onHiddenChanged(boolean hidden) {
		Fragment curFragment = getCurrentFragment();
		if(curFragment != null){
			// Calls the current child's onHiddenChanged directly with the same flag; the other
			// segments are not notified.
			curFragment.onHiddenChanged(hidden);
		}
	}
}
