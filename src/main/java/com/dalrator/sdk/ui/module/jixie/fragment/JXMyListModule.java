/*
 * Shows the logged-in user's listings as a ViewPager with one JXListFragment per kind, plus a row
 * of equal-width buttons that jump to each page. The pages are built only once a login exists: in
 * setAndStart if the user is already logged in, otherwise in loginSuccess. The static tags pick
 * the kinds when a caller sets them before opening; initPages reads them and clears them, so the
 * next opening falls back to all five kinds.
 */
package com.dalrator.sdk.ui.module.jixie.fragment;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.fragment.base.BaseFragmentStatePagerAdapter;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.AyButton;

import java.util.ArrayList;

/**
 * My listings, one page (a JXListFragment) per kind, with a button per kind above the pages. The
 * user-centre rows set the kinds before they open it, for that opening; otherwise all five are
 * shown.
 */
public class JXMyListModule extends SpotliveModule {
	public static int[] tags;
	/**
	 * Indexed by a tag value, not by position: names[kinds[i]] labels each button, so every tag
	 * value must lie in 0..5, and index 0 is empty.
	 */
	static final String[] names = { "", "求租", "出租", "求售", "出售", "求职" };
	ViewPager pager;

	public JXMyListModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		syncDate(false);
		super.setAndStart(transaction);
		if (DalratorLoginAdapter.hasLogin()) {
			initPages();
		}
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (DalratorLoginAdapter.hasLogin()) {
			hideLoginUi();
		} else {
			showLoginUi();
		}
	}

	@Override
	public void loginSuccess() {
		super.loginSuccess();
		// The null check keeps a later loginSuccess from adding a second pager and button row.
		if (pager == null) {
			initPages();
		}
	}

	private void initPages() {
		int[] kinds = tags != null ? tags : new int[] { JXListFragment.tag_chuzu,
				JXListFragment.tag_qiuzu, JXListFragment.tag_chushou,
				JXListFragment.tag_qiushou, JXListFragment.tag_qiuzhi };
		tags = null;
		LinearLayout buttons = new LinearLayout(context);
		pager = new ViewPager(context);
		// The ViewPager is given a generated id, because a fragment pager adapter places its
		// fragments into its container by id.
		pager.setId(View.generateViewId());
		ArrayList fragments = new ArrayList();
		for (int i = 0; i < kinds.length; i++) {
			JXListFragment fragment = new JXListFragment();
			fragment.setTag(kinds[i]);
			fragments.add(fragment);
			// The index is copied into a final local, so each button's listener keeps its own
			// page.
			final int page = i;
			AyButton button = new AyButton(context);
			button.setSpecialBtn(context, ThemeColors.white, ThemeColors.lightGray,
					ThemeColors.dimGray);
			button.setText(names[kinds[i]]);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
			buttons.addView(button, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		// With a single kind the button row is left out, since there is nothing to switch to.
		if (kinds.length > 1) {
			currentLayout.addView(buttons);
		}
		currentLayout.addView(pager, params);
		// context must be a FragmentActivity; the pages are managed by that activity's support
		// FragmentManager.
		pager.setAdapter(new BaseFragmentStatePagerAdapter(((FragmentActivity) context)
				.getSupportFragmentManager(), fragments));
	}
}
