/*
 * Opens an order's details, taps the QR code text and checks the popup that appears. The screen
 * behind must dim to alpha 0.7, and the image must equal a code generated from the order's code
 * string. One touch on the popup must dismiss it and restore full alpha.
 */
package com.dalrator.sdk.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.tools.ZXingT;
import com.dalrator.sdk.ui.module.zhongguochihuo.order.ChihuoOrdersTest;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ImagePopWindowTest {

	@Test
	public void anOrdersQrCodeShowsOverTheDimmedScreenUntilTouched() {
		final UIViewAcitivity screen = ChihuoOrdersTest.openDetails("CH0005");
		AppStart.find(screen.getWindow().getDecorView(), TextView.class, "二维码").performClick();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The popup is taken from the application's shadow as the latest one, and the wait
				// lasts until it reports showing.
				PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return pop != null && pop.isShowing();
			}
		});
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(0.7f, screen.getWindow().getAttributes().alpha, 0.001f);
		View shown = pop.getContentView();
		ImageView image = (ImageView) shown.findViewById(ResourceLookup.getResId("R.id.img_pop_window_img"));
		// sameAs compares size, configuration and pixels, so the shown code must match what ZXingT
		// generates for the same string in every respect.
		assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(ZXingT.generateQRCode("CLR201510010005")));

		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (5, 5) on the popup's content is enough to close it; no
		// ACTION_UP follows.
		shown.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertFalse(pop.isShowing());
		assertEquals(1.0f, screen.getWindow().getAttributes().alpha, 0.001f);
	}
}
