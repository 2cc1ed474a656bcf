/*
 * Checks that an item's background images take turns and that an item without backgrounds shows no
 * drawable. The rotation period DalratorConfSetting.bg_chixu_time is a static field, so it is
 * shortened to 300 for this test and restored in finally. Images are told apart by the colour of
 * pixel (1,1), read from real bitmaps in native graphics mode.
 */
package com.dalrator.sdk.ui.module;

import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackGroundViewTest {

	@Test
	public void theBackgroundsOfAnItemTakeTurnsAndAnItemWithoutAnyShowsNone() {
		int period = DalratorConfSetting.bg_chixu_time;
		DalratorConfSetting.bg_chixu_time = 300;
		try {
			View home = AppStart.openApp().getWindow().getDecorView();
			AppStart.tapItem(home, "优惠活动");
			final BackGroundViewModule background = AppStart.nextActivity(UIViewAcitivity.class).getModuleLayout()
					.getBackGroundViewModule();
			// The first wait accepts any image whose colour is not 0. The second needs a different
			// colour, which shows that a turn has happened.
			final int first = waitForImage(background, 0);
			waitForImage(background, first);

			AppStart.tapItem(home, "城市美食");
			UIViewAcitivity plain = AppStart.nextActivity(UIViewAcitivity.class);
			AppStart.idle();
			assertNull(plain.getModuleLayout().getBackGroundViewModule().getDrawable());
		} finally {
			DalratorConfSetting.bg_chixu_time = period;
		}
	}

	/** Waits until the background shows an image of another colour than before, and gives it. */
	private static int waitForImage(final BackGroundViewModule background, final int before) {
		// A one-element array lets the callback pass the last colour it read back out.
		final int[] colour = new int[1];
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (!(background.getDrawable() instanceof BitmapDrawable)) {
					return false;
				}
				colour[0] = ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(1, 1);
				return colour[0] != before;
			}
		});
		return colour[0];
	}
}
