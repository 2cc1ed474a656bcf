/*
 * Shows a bottom-sheet picker with a single wheel of strings that the caller passes as a JSON
 * array, and returns the chosen string. onCreate parses the array into dayList first, because
 * init3Picker hands that list to the wheel, then wires the buttons and slides the panel in. OK
 * stores the selected label and then closes; OK, cancel, backdrop taps and Back all go through
 * cancel(), which animates the panel out once and then finishes.
 */
package com.dalrator.sdk.ui.view.pickview;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.tools.AnimationTools;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.pickview.PickerView.onSelectListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ChooseSingleBottomActivity extends DalratorActivity {

	/**
	 * Result extra key holding the selected label.
	 */
	public final static String choose_single_bottom = "choose_single_bottom";
	/**
	 * Intent extra key for the JSON array string of choices.
	 */
	public final static String date_from_parent = "date_from_parent";

	AyButton cancel;
	AyButton ok;
	RelativeLayout chooseMainLayout;
	LinearLayout choose_time_main;
	PickerView pv;

	/**
	 * Guarded by hasDisMiss, so any number of close requests start the exit animation only once.
	 */
	final void cancel() {
		if (!hasDisMiss)
			dismissMainLayout();
	}

	private boolean hasDisMiss = false;

	/**
	 * fillAfter keeps the panel off-screen after the slide; on end the backdrop is hidden and
	 * finish() runs 20 ms later.
	 */
	private void dismissMainLayout() {
		hasDisMiss = true;
		Animation animation = AnimationTools.outToBottomAnimation();
		animation.setFillAfter(true);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				chooseMainLayout.setVisibility(View.GONE);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						ChooseSingleBottomActivity.this.finish();
					}
				}, 20);
			}
		});
		choose_time_main.startAnimation(animation);
	}

	private void init2Btn() {
		cancel = (AyButton) findViewById(ResourceLookup.getResId("R.id.choose_single_arr_cancel"));
		ok = (AyButton) findViewById(ResourceLookup.getResId("R.id.choose_single_arr_ok"));
		// cAisJixie selects the gray button colours; otherwise the default transparent style is
		// used.
		if (CurrentApp.cAisJixie()) {
			cancel.setTranBgBtn(getApplicationContext(), ThemeColors.lightGray,
					ThemeColors.darkGray);
			ok.setTranBgBtn(getApplicationContext(), ThemeColors.lightGray,
					ThemeColors.darkGray);
		} else {
			cancel.setTranBgBtn(getApplicationContext());
			ok.setTranBgBtn(getApplicationContext());
		}
		cancel.setText("取消");
		ok.setText("确定");
		cancel.setTextSize(16);
		ok.setTextSize(16);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The result is set before cancel() so it is already attached when the exit
				// animation finishes the activity.
				mIntent.putExtra(choose_single_bottom, pv.getSelectResult());
				setResult(Activity.RESULT_OK, mIntent);
				cancel();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});

	}

	private void init3Picker() {
		pv = (PickerView) findViewById(ResourceLookup.getResId("R.id.pv_single_arr"));
		// dayList must already be filled by initDayList, which onCreate calls before initMain.
		pv.setData(dayList);
		pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {

			}
		});
	}

	/**
	 * Holds the choices as strings, in the order of the JSON array.
	 */
	List dayList;

	// the caller passes the choices as a JSON array string
	private void initDayList() {
		dayList = new ArrayList();
		String dateFromParent = mIntent.getStringExtra(date_from_parent);
		try {
			JSONArray array = new JSONArray(dateFromParent);
			int length = array.length();
			for (int i = 0; i < length; i++) {
				dayList.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initMain() {
		chooseMainLayout = (RelativeLayout) findViewById(ResourceLookup.getResId("R.id.choose_single_arr_mainlayout"));
		choose_time_main = (LinearLayout) findViewById(ResourceLookup.getResId("R.id.choose_single_arr_main"));

		// tapping the backdrop outside the picker closes it
		chooseMainLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks are throttled by AvoidDoubleClick.clickAble; a click whose view id is
				// none of the buttons, the button bar or the wheel starts the dismissal.
				if (AvoidDoubleClick.clickAble()) {
					int vid = v.getId();
					if (vid != ResourceLookup.getResId("R.id.choose_single_arr_cancel")
							&& vid != ResourceLookup.getResId("R.id.choose_single_arr_ok")
							&& vid != ResourceLookup.getResId("R.id.choose_single_arr_btnlayout")
							&& vid != ResourceLookup.getResId("R.id.pv_single_arr"))
						cancel();
				}
			}
		});

		init3Picker();
		init2Btn();
	}

	private void showMainLayout() {
		choose_time_main.startAnimation(AnimationTools.inFromBottomAnimation());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.getResId("R.layout.picker_view_array"));
		// The choices are parsed before initMain because the wheel is given dayList during setup.
		initDayList();
		initMain();
		showMainLayout();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean method;
		switch (keyCode) {
		// Back is consumed and routed through cancel() so the panel animates out instead of the
		// activity closing at once.
		case KeyEvent.KEYCODE_BACK:
			cancel();
			method = true;
			break;
		default:
			method = super.onKeyDown(keyCode, event);
		}
		return method;
	}

}
