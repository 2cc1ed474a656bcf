/*
 * Fragment that stacks an optional head view above a body view in one vertical LinearLayout, which
 * is built once in onCreate and returned by every onCreateView. A subclass supplies both views
 * through the two abstract factories, and onCreate calls them in order, head first.
 */
package com.dalrator.sdk.ui.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A page of a pager: its own head view, if any, above its own view. Both are built in onCreate,
 * so that a subclass's onCreateView can use them before it calls this one.
 */
public abstract class BaseFragment extends Fragment {
	private LinearLayout layout;

	public abstract View initCustomHeadView();

	public abstract View initMySelfView();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		View head = initCustomHeadView();
		if (head != null)
			layout.addView(head);
		// The body fills the rest of the layout; initMySelfView must not return null, because the
		// layout cannot add a null child.
		layout.addView(initMySelfView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same layout instance comes back each time the view is recreated, so it is first
		// detached from its old parent; adding a view that still has a parent throws
		// IllegalStateException.
		if (layout.getParent() != null)
			((ViewGroup) layout.getParent()).removeView(layout);
		return layout;
	}
}
