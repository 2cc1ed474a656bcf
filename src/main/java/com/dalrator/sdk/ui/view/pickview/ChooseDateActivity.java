/*
 * Shows a bottom-sheet date picker with year, month and day wheels, or with the day wheel hidden,
 * and returns the choice as a dashed string. onCreate reads the mode flag, builds the wheels and
 * buttons, then slides the panel in. The year and month listeners update the shared year, month
 * and day fields and rebuild the day wheel through updateDay. OK, cancel, backdrop taps and Back
 * all close through cancel(), which animates the panel out once and then finishes.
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
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.tools.AnimationTools;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.pickview.PickerView.onSelectListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ChooseDateActivity extends DalratorActivity {
	/**
	 * Result extra key under which the OK button stores the formatted date string.
	 */
	public final static String choose_date = "choose_date";
	/**
	 * Intent extra key for the boolean that, when true, switches to year-and-month mode; it is
	 * read into choose_y_m.
	 */
	public final static String choose_day = "choose_day";
	AyButton cancel;
	AyButton ok;
	RelativeLayout chooseMainLayout;
	LinearLayout choose_time_main;
	PickerView month_pv, year_pv, day_pv;
	/**
	 * Day labels for the day wheel, rebuilt in place by updateDay whenever the year or month
	 * changes.
	 */
	List dayList;
	/**
	 * Selected year, 1-based month and day, seeded from today and kept in step with the wheels by
	 * their select listeners.
	 */
	int year, month, day;
	boolean choose_y_m = false;

	/**
	 * Every close path goes through here, and the hasDisMiss check means repeated taps or Back
	 * presses start only one exit animation.
	 */
	final void cancel() {
		if (!hasDisMiss)
			dismissMainLayout();
	}

	private boolean hasDisMiss = false;

	/**
	 * fillAfter keeps the panel at its off-screen end position; when the slide ends the backdrop
	 * is hidden and the activity finishes 20 ms later.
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
						ChooseDateActivity.this.finish();
					}
				}, 20);
			}
		});
		choose_time_main.startAnimation(animation);
	}

	// month is 1-based here
	private int getDaysByYearMonth(int year, int month) {

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		// Day 1 is set first so today's day cannot push the month over: with today the 31st and
		// month April, the date would otherwise resolve to May 1.
		calendar.set(Calendar.DATE, 1);
		// Rolling back one day from the 1st wraps within the same month to its last day, leaving
		// month and year unchanged; for 2024 and month 2 this gives 29.
		calendar.roll(Calendar.DATE, -1);
		int maxDate = calendar.get(Calendar.DATE);
		return maxDate;
	}

	private void init2Btn() {
		cancel = (AyButton) findViewById(ResourceLookup.getResId("R.id.choose_date_cancel"));
		ok = (AyButton) findViewById(ResourceLookup.getResId("R.id.choose_date_ok"));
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

				// The wheels' current labels are reduced to numbers with
				// MousekeTools.getNumFromString and month and day are zero-padded: for 2024, 3 and
				// 7 the result is "2024-03-07", or "2024-03" in year-and-month mode.
				String year_date = String.valueOf(Integer
						.parseInt(MousekeTools.getNumFromString(year_pv
								.getSelectResult())));

				String month_date;
				int month_i = Integer.parseInt(MousekeTools
						.getNumFromString(month_pv.getSelectResult()));
				if (month_i < 10) {
					month_date = "0" + String.valueOf(month_i);
				} else {
					month_date = String.valueOf(month_i);
				}
				String day_date;

				int day_i = Integer.parseInt(MousekeTools
						.getNumFromString(day_pv.getSelectResult()));
				if (day_i < 10) {
					day_date = "0" + String.valueOf(day_i);
				} else {
					day_date = String.valueOf(day_i);
				}

				String date;
				if (choose_y_m) {
					date = year_date + "-" + month_date;
				} else {
					date = year_date + "-" + month_date + "-" + day_date;
				}
				// The result is set before cancel() so it is already attached when the exit
				// animation finishes the activity.
				mIntent.putExtra(choose_date, date);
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
		year_pv = (PickerView) findViewById(ResourceLookup.getResId("R.id.year_pv"));
		month_pv = (PickerView) findViewById(ResourceLookup.getResId("R.id.month_pv"));
		day_pv = (PickerView) findViewById(ResourceLookup.getResId("R.id.day_pv"));
		if (choose_y_m) {
			findViewById(ResourceLookup.getResId("R.id.day_pv_layout")).setVisibility(View.GONE);
		}

		List yearList = new ArrayList();
		List montList = new ArrayList();
		dayList = new ArrayList();

		// Today's date seeds the selection; Calendar.MONTH is 0-based, hence the +1.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);

		// Years run from 1970 to 2069, 100 labels, so a year's wheel index is the year minus 1970;
		// 2024 sits at index 54.
		for (int i = 1970; i < 2070; i++) {
			yearList.add(String.valueOf(i) + "年");
		}

		for (int i = 0; i < 12; i++) {
			montList.add(String.valueOf(i + 1) + "月");
		}

		year_pv.setData(yearList);
		year_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				year = Integer.parseInt(MousekeTools.getNumFromString(text));
				updateDay();
			}
		});
		year_pv.setSelected(year - 1970);

		month_pv.setData(montList);
		month_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				month = Integer.parseInt(MousekeTools.getNumFromString(text));
				updateDay();
			}
		});
		month_pv.setSelected(month - 1);
		// updateDay fills and selects the day wheel, so it runs only after year and month are set
		// and dayList exists.
		updateDay();
		day_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				// Changing the day only updates the field, because the day list depends on year
				// and month alone.
				day = Integer.parseInt(MousekeTools.getNumFromString(text));

			}
		});
	}

	private void initMain() {
		chooseMainLayout = (RelativeLayout) findViewById(ResourceLookup.getResId("R.id.choose_date_mainlayout"));
		choose_time_main = (LinearLayout) findViewById(ResourceLookup.getResId("R.id.choose_date_main"));

		// tapping the backdrop outside the picker closes it
		chooseMainLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks are throttled by AvoidDoubleClick.clickAble; a click whose view id is
				// none of the buttons, the button bar or the three wheels starts the dismissal.
				if (AvoidDoubleClick.clickAble()) {
					int vid = v.getId();
					if (vid != ResourceLookup.getResId("R.id.choose_date_cancel")
							&& vid != ResourceLookup.getResId("R.id.choose_date_ok")
							&& vid != ResourceLookup.getResId("R.id.choose_date_btnlayout")
							&& vid != ResourceLookup.getResId("R.id.year_pv")
							&& vid != ResourceLookup.getResId("R.id.month_pv")
							&& vid != ResourceLookup.getResId("R.id.day_pv"))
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
		setContentView(ResourceLookup.getResId("R.layout.picker_view_date"));
		// choose_y_m must be read before initMain, since init3Picker uses it to hide the day
		// column.
		choose_y_m = mIntent.getBooleanExtra(choose_day, false);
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

	/**
	 * Regenerates the day labels for the selected year and month and clamps the day so its index
	 * stays in range: with day 31 and April chosen, day becomes 30 and index 29 is selected.
	 */
	final void updateDay() {
		int dayCount = getDaysByYearMonth(year, month);
		dayList.clear();
		for (int i = 0; i < dayCount; i++) {
			dayList.add(String.valueOf(i + 1) + "日");
		}
		if (day > dayCount) {
			day = dayCount;
		}
		day_pv.setData(dayList);
		day_pv.setSelected(day - 1);
	}
}
