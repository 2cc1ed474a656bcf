package com.dalrator.sdk.ui.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A page of a pager: its own head view, if any, above its own view.
 */
public abstract class BaseFragment extends Fragment {

	public abstract View initCustomHeadView();

	public abstract View initMySelfView();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		View head = initCustomHeadView();
		if (head != null)
			layout.addView(head);
		layout.addView(initMySelfView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}
}
