/*
 * Serves ViewPager pages from a raw list of BaseFragment objects, letting the base
 * FragmentStatePagerAdapter save and restore page state. getCount and getItem read that list
 * directly, so it must be supplied through the two-argument constructor or setFragments before the
 * pager asks for pages. setFragments detaches the old fragments before it swaps in a new list, and
 * getItemPosition makes every page rebuild afterwards.
 */
package com.dalrator.sdk.ui.fragment.base;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	private List fragments;
	private FragmentManager fm;

	public BaseFragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
	}

	public BaseFragmentStatePagerAdapter(FragmentManager fm, List fragments) {
		super(fm);
		this.fm = fm;
		this.fragments = fragments;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		// Needs a non-null list: with the one-argument constructor, setFragments must run before
		// the pager first calls this.
		return fragments.size();
	}

	@Override
	public BaseFragment getItem(int i) {
		return (BaseFragment) fragments.get(i);
	}

	/**
	 * Always reports the item as gone, so that the pager rebuilds every page
	 * after notifyDataSetChanged.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	public void setFragments(ArrayList fragments) {
		if (this.fragments != null) {
			FragmentTransaction ft = fm.beginTransaction();
			// Every element of the old list must be a BaseFragment, or the cast throws here.
			for (BaseFragment f : (List<BaseFragment>) this.fragments) {
				ft.remove(f);
			}
			ft.commit();

			// Runs the removals at once, so the old fragments are gone from the FragmentManager
			// before notifyDataSetChanged makes the pager build pages from the new list.
			this.fm.executePendingTransactions();
		}
		this.fragments = fragments;
		notifyDataSetChanged();
	}
}
