/*
 * Checks three choosers started for a result: the insurance date picker, the bottom list of a
 * rental form and the city chooser of a module. Each test opens the chooser from its field and
 * acts on it. It then waits for the chooser to finish and hands its result back with
 * AppStart.returnResult before reading the field. waitForFinish advances the clock because the
 * bottom pickers slide out first. drag feeds a vertical swipe as touch events.
 */
package com.dalrator.sdk.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.stage.choose.ChooseSingleCityActivity;
import com.dalrator.sdk.ui.view.pickview.ChooseDateActivity;
import com.dalrator.sdk.ui.view.pickview.ChooseSingleBottomActivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class PickersTest {

	@Test
	public void theDatePickerOfAnInsuranceStartsOnToday() {
		// The insurance screen is two items deep: the 全民服务 module first, then its 意外保险 item.
		AppStart.tapItem(AppStart.openApp().getWindow().getDecorView(), "全民服务");
		AppStart.tapItem(AppStart.nextActivity(UIViewAcitivity.class).getWindow().getDecorView(), "意外保险");
		final UIViewAcitivity screen = AppStart.nextActivity(UIViewAcitivity.class);
		final int fieldId = ResourceLookup.getResId("R.id.quanmin_shouxian_part1_date");
		// The date field is only in the tree once the module has loaded its form, so it is polled
		// for before use.
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(fieldId) != null;
			}
		});
		TextView field = (TextView) screen.findViewById(fieldId);
		ItemPath.tapGuarded(field);
		ChooseDateActivity date = AppStart.nextActivity(ChooseDateActivity.class);
		// Confirming at once returns the date the picker started on, which has to be today.
		date.findViewById(ResourceLookup.getResId("R.id.choose_date_ok")).performClick();
		waitForFinish(date);
		AppStart.returnResult(screen, date);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), field.getText().toString());
	}

	@Test
	public void theBottomListOfARentalReturnsTheRowDraggedToTheMiddle() {
		UIViewAcitivity screen = ItemPath.open("工程机械", "发布出租");
		// The rental form asks for a login first, and this signs in on the screen itself.
		ItemPath.logInHere(screen.getModuleLayout(), "13900000021", "123456");
		TextView size = (TextView) screen.findViewById(ResourceLookup.getResId("R.id.jx_chuzu_size"));
		size.performClick();
		ChooseSingleBottomActivity bottom = AppStart.nextActivity(ChooseSingleBottomActivity.class);
		View picker = bottom.findViewById(ResourceLookup.getResId("R.id.pv_single_arr"));
		// The drag starts at the middle and moves up a fifth of the height: for a height of 500,
		// from 250 to 150; the row then at the middle, 中, is the one returned.
		drag(picker, picker.getHeight() / 2, picker.getHeight() / 2 - picker.getHeight() / 5);
		bottom.findViewById(ResourceLookup.getResId("R.id.choose_single_arr_ok")).performClick();
		waitForFinish(bottom);
		AppStart.returnResult(screen, bottom);
		assertEquals("中", size.getText().toString());
	}

	@Test
	public void aCityChosenFromTheTitleButtonShowsOnIt() {
		AppStart.tapItem(AppStart.openApp().getWindow().getDecorView(), "城市美食");
		final UIViewAcitivity screen = AppStart.nextActivity(UIViewAcitivity.class);
		// no city chosen yet: the module opens the chooser itself
		ChooseSingleCityActivity cities = AppStart.nextActivity(ChooseSingleCityActivity.class);
		AppStart.tapItem(cities.getWindow().getDecorView(), "上海");
		assertTrue(cities.isFinishing());
		AppStart.returnResult(screen, cities);
		// Waits until the chosen city appears anywhere on the module screen.
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(screen.getWindow().getDecorView()).contains("上海");
			}
		});
	}

	private static void drag(View view, float fromY, float toY) {
		long down = SystemClock.uptimeMillis();
		// The drag runs down the vertical middle of the view.
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
		// Four moves spaced 10 ms apart split the distance evenly: from 250 to 150 they land at
		// 225, 200, 175 and 150, and the up follows at 50 ms.
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x,
					fromY + (toY - fromY) * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, toY, 0));
	}

	/** The pickers slide out before they finish. */
	private static void waitForFinish(Activity picker) {
		// One second of looper time lets the slide-out end and the finish run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(picker.isFinishing());
	}
}
