/*
 * Feeds a ViewPager from a list of PagerProvider entries, each pairing a title with a fragment
 * class and optional arguments. getItem asks the provider for its fragment, which the provider
 * creates once and then reuses. After addAll replaces the providers and notifies, getItemPosition
 * reports every page as gone, so the pager rebuilds them all.
 */
package com.sylarix.mobile.base.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sylarix.mobile.base.utils.L;

import java.util.Collection;
import java.util.List;

public class GXBaseFragmentPagerAdapter extends FragmentPagerAdapter{
	
	private Context context;
	//provider List
	private List<PagerProvider> providers;
	
	public GXBaseFragmentPagerAdapter(FragmentManager fm,Context context,List<PagerProvider> providers) {
		super(fm);
		this.context = context;
		// Kept by reference; addAll clears and refills the caller's list.
		this.providers = providers;
	}

	public void addAll(Collection<? extends PagerProvider> collection){
		// A null or empty collection is ignored, so this cannot be used to empty the pager.
		if(collection != null && collection.size()>0){
			synchronized (providers) {
				providers.clear();
				providers.addAll(collection);
			}
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the title's hash, which FragmentPagerAdapter uses to tag and find its
		// fragments; two pages with equal titles get the same id.
		return providers.get(position).getTitle().hashCode();
	}

	@Override
	public int getCount() {
		return providers.size();
	}

	@Override
	public Fragment getItem(int position) {
		L.d("PagerAdapter", "position:"+position+" title:"+getPageTitle(position));
		return providers.get(position).getFragment(context);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return providers.get(position).getTitle();
	}
	
	
	public static class PagerProvider{
		final CharSequence title;
		final Class<? extends Fragment> cls;
		final Bundle args;
		
		Fragment fragment;
		
		public PagerProvider(CharSequence title,Class<? extends Fragment> cls){
			this(title,cls,null);
		}
		
		public PagerProvider(CharSequence title,Class<? extends Fragment> cls,Bundle args){
			this.title = title;
			this.cls = cls;
			this.args = args;
		}
		
		public CharSequence getTitle() {
			return title;
		}
		
		public Fragment getFragment(Context context){
			if(fragment == null)
				fragment = Fragment.instantiate(context, cls.getName(), args);
			return fragment;
		}
	}
}
