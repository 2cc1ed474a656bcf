package com.dalrator.sdk.ui.fragment.base;

import android.support.v4.app.o;
import android.support.v4.app.x;
import android.support.v4.app.z;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentStatePagerAdapter extends x {

	private List fragments;
	private o fm;

	public BaseFragmentStatePagerAdapter(o fm) {
		super(fm);
		this.fm = fm;
	}

	public BaseFragmentStatePagerAdapter(o fm, List fragments) {
		super(fm);
		this.fm = fm;
		this.fragments = fragments;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	/**
	 * Needs a list from the constructor or setFragments first, since it reads fragments.size()
	 * with no null check.
	 */
	@Override
	public int getCount() {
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

	/**
	 * When a previous list exists, every one of its fragments goes through a single transaction
	 * before the new list is stored. On the first call the old list is null and this step is
	 * skipped.
	 */
	public void setFragments(ArrayList fragments) {
		if (this.fragments != null) {
			z ft = fm.a();
			for (BaseFragment f : (List<BaseFragment>) this.fragments) {
				ft.a(f);
			}
			ft.a();

			this.fm.b();
		}
		this.fragments = fragments;
		notifyDataSetChanged();
	}
}
