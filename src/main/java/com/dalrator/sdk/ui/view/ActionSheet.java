/*
 * Builder packs the titles and the touch-outside flag into the fragment's arguments, and show()
 * adds the fragment in a transaction that goes on the back stack. onCreateView builds the overlay
 * from those arguments and adds it to the activity's content frame. Every way of closing pops that
 * back stack entry: a button, the dimmed area, the back key or dismiss(). That pop runs
 * onDestroyView, which animates the overlay out, removes it after a delay and reports to the
 * listener. mDismissed pairs each show with one close and makes repeated calls do nothing.
 */
package com.dalrator.sdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.tools.AnimationTools;
import com.dalrator.sdk.tools.DensityUtil;

/**
 * Bottom sheet of buttons (the other buttons, then cancel) over a dimmed screen. It is a
 * fragment without a view of its own: while it is added it puts its sheet over the activity's
 * content view. Build and show it with createBuilder(...).show().
 */
public class ActionSheet extends Fragment implements View.OnClickListener {
	private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
	private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
	private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
	/**
	 * Other buttons take ids from CANCEL_BUTTON_ID + 1 upward, so onClick gets a button's index by
	 * subtraction; BG_VIEW_ID stays below that range.
	 */
	private static final int CANCEL_BUTTON_ID = 100;
	private static final int BG_VIEW_ID = 10;
	/**
	 * Length of both fades, and also the delay before the overlay is removed, so the exit
	 * animations can play first.
	 */
	private static final int ALPHA_DURATION = 300;

	/**
	 * Starts true so the first show() goes through; show sets it false, dismiss and onDestroyView
	 * set it true, so repeated calls are ignored.
	 */
	private boolean mDismissed = true;
	private ActionSheetListener mListener;
	private View mView;
	private LinearLayout mPanel;
	private ViewGroup mGroup;
	private View mBg;
	/**
	 * Stays true unless one of the other buttons was clicked, so closing by cancel, the dimmed
	 * area or the back key reports isCancel true.
	 */
	private boolean isCancel = true;
	private String mBackStackName;

	public ActionSheet() {
	}

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	public void show(FragmentManager manager, String tag) {
		if (!mDismissed) {
			return;
		}
		mDismissed = false;
		// The identity hash makes the name differ between sheets with the same tag, so dismiss
		// pops this sheet's entry rather than another's.
		mBackStackName = tag + "@" + System.identityHashCode(this);
		// On the back stack, so the back key closes the sheet as a cancel.
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		ft.addToBackStack(mBackStackName);
		// commitAllowingStateLoss lets show run even after the activity's state has been saved,
		// where commit would throw.
		ft.commitAllowingStateLoss();
	}

	public void dismiss() {
		if (mDismissed) {
			return;
		}
		mDismissed = true;
		// getFragmentManager is null once the fragment is detached; then only the flag changes.
		FragmentManager manager = getFragmentManager();
		if (manager != null) {
			// POP_BACK_STACK_INCLUSIVE also pops the named entry itself, which removes this
			// fragment and leads to onDestroyView.
			manager.popBackStack(mBackStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	public void setActionSheetListener(ActionSheetListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Activity activity = getActivity();
		// Hides the soft keyboard first so it doesn't cover the panel rising from the bottom.
		View focusView = activity.getCurrentFocus();
		if (focusView != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
			}
		}
		mView = createView(activity);
		// The overlay goes into the activity's content frame rather than into the fragment's
		// container, so it covers the whole screen.
		mGroup = (ViewGroup) activity.findViewById(android.R.id.content);
		mGroup.addView(mView);
		mBg.startAnimation(createAlphaAnimation(0, 1));
		mPanel.startAnimation(AnimationTools.inFromBottomAnimation());
		// Fragment's default returns null, so the fragment has no view of its own; the overlay
		// lives only in mGroup.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Also set here because the back key pops the entry without going through dismiss(), and a
		// later show must still work.
		mDismissed = true;
		mPanel.startAnimation(AnimationTools.outToBottomAnimation());
		mBg.startAnimation(createAlphaAnimation(1, 0));
		// Copied into finals for the delayed Runnable, which runs after this fragment's view is
		// gone.
		final View sheet = mView;
		final ViewGroup group = mGroup;
		sheet.postDelayed(new Runnable() {
			@Override
			public void run() {
				group.removeView(sheet);
			}
		}, ALPHA_DURATION);
		// Runs once for every close; isCancel says whether it was a cancel.
		if (mListener != null) {
			mListener.onDismiss(this, isCancel);
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// A tap on the dimmed area does nothing unless the builder asked for cancel on touch
		// outside.
		if (v.getId() == BG_VIEW_ID && !getCancelableOnTouchOutside()) {
			return;
		}
		if (v.getId() != CANCEL_BUTTON_ID && v.getId() != BG_VIEW_ID) {
			isCancel = false;
			if (mListener != null) {
				// Zero-based index into the other titles: the third button has id 103, and 103 -
				// 100 - 1 = 2.
				mListener.onOtherButtonClick(this, v.getId() - CANCEL_BUTTON_ID - 1);
			}
		}
		// Every click that gets this far closes the sheet; onDismiss then follows from
		// onDestroyView.
		dismiss();
	}

	private Animation createAlphaAnimation(float from, float to) {
		AlphaAnimation an = new AlphaAnimation(from, to);
		an.setDuration(ALPHA_DURATION);
		// Keeps the end alpha once the animation finishes, so the background stays dimmed after
		// fading in.
		an.setFillAfter(true);
		return an;
	}

	private View createView(Context context) {
		FrameLayout parent = new FrameLayout(context);
		parent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mBg = new View(context);
		mBg.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Alpha 136 of 255 gives black at a little over half opacity.
		mBg.setBackgroundColor(Color.argb(136, 0, 0, 0));
		mBg.setId(BG_VIEW_ID);
		// The background takes clicks, so touches outside the panel never reach the screen below.
		mBg.setOnClickListener(this);

		mPanel = new LinearLayout(context);
		FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Bottom gravity puts the panel at the foot of the full-screen frame; it draws over mBg
		// because it is added after it.
		panelParams.gravity = Gravity.BOTTOM;
		mPanel.setLayoutParams(panelParams);
		mPanel.setOrientation(LinearLayout.VERTICAL);
		int pad = DensityUtil.dip2px(context, 8);
		mPanel.setPadding(pad, pad, pad, pad);

		parent.addView(mBg);
		parent.addView(mPanel);
		createItems(context);
		return parent;
	}

	private void createItems(Context context) {
		int buttonHeight = DensityUtil.dip2px(context, 45);
		int gap = DensityUtil.dip2px(context, 1);
		String[] titles = getOtherButtonTitles();
		// With no other titles the sheet has only the cancel button.
		if (titles != null) {
			for (int i = 0; i < titles.length; i++) {
				AyButton bt = new AyButton(context);
				bt.setId(CANCEL_BUTTON_ID + i + 1);
				bt.setOnClickListener(this);
				bt.setSpecialBtnNoYuanjiao(context, ThemeColors.white, ThemeColors.lightGray, ThemeColors.slateBlue);
				bt.setText(titles[i]);
				bt.setTextSize(16);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
				// Only the gaps between buttons get the 1 dp margin; the first button sits right
				// on the panel's padding.
				if (i > 0) {
					params.topMargin = gap;
				}
				mPanel.addView(bt, params);
			}
		}
		AyButton cancel = new AyButton(context);
		cancel.setId(CANCEL_BUTTON_ID);
		cancel.setOnClickListener(this);
		cancel.setSpecialBtnNoYuanjiao(context, ThemeColors.white, ThemeColors.lightGray, ThemeColors.slateBlue);
		cancel.setTypeface(Typeface.DEFAULT_BOLD);
		cancel.setText(getCancelButtonTitle());
		cancel.setTextSize(16);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
		// A wider 8 dp gap sets cancel apart from the other buttons.
		params.topMargin = DensityUtil.dip2px(context, 8);
		mPanel.addView(cancel, params);
	}

	private String getCancelButtonTitle() {
		// These read the arguments written by Builder.show().
		return getArguments().getString(ARG_CANCEL_BUTTON_TITLE);
	}

	private String[] getOtherButtonTitles() {
		return getArguments().getStringArray(ARG_OTHER_BUTTON_TITLES);
	}

	private boolean getCancelableOnTouchOutside() {
		return getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE);
	}

	/**
	 * Collects the sheet's settings; show() writes them into a Bundle of arguments and adds a new
	 * ActionSheet under mTag.
	 */
	public static class Builder {
		private FragmentManager mFragmentManager;
		private String mCancelButtonTitle;
		private String[] mOtherButtonTitles;
		/**
		 * Default fragment tag; the builder has no setter for it.
		 */
		private String mTag = "actionSheet";
		/**
		 * Defaults to false, so the dimmed area ignores taps unless this is set.
		 */
		private boolean mCancelableOnTouchOutside;
		private ActionSheetListener mListener;

		public Builder(Context context, FragmentManager fragmentManager) {
			mFragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			mCancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			mOtherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			this.mListener = listener;
			return this;
		}

		public ActionSheet show() {
			Bundle bundle = new Bundle();
			bundle.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
			// A null array is stored as it is and gives a sheet with only the cancel button.
			bundle.putStringArray(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
			bundle.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
			ActionSheet actionSheet = new ActionSheet();
			actionSheet.setArguments(bundle);
			actionSheet.setActionSheetListener(mListener);
			actionSheet.show(mFragmentManager, mTag);
			return actionSheet;
		}
	}

	/**
	 * onOtherButtonClick comes first with the zero-based title index; onDismiss follows after
	 * every close.
	 */
	public static interface ActionSheetListener {
		public void onDismiss(ActionSheet actionSheet, boolean isCancel);

		public void onOtherButtonClick(ActionSheet actionSheet, int index);
	}
}
