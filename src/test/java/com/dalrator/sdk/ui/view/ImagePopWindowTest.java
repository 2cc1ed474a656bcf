package com.dalrator.sdk.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ImagePopWindowTest {

	@Test
	public void aBitmapShowsOverTheDimmedScreenUntilTouched() {
		AppStart.tapItem(AppStart.openApp().getWindow().getDecorView(), "热门小吃");
		UIViewAcitivity screen = AppStart.nextActivity(UIViewAcitivity.class);
		// as an order's page shows its QR code
		ImagePopWindow pop = new ImagePopWindow(screen);
		Bitmap code = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		pop.setImageBitmap(code);
		pop.showAsDropDown(screen.findViewById(ResourceLookup.getResId("R.id.window_title_layout")));
		assertTrue(pop.isShowing());
		assertEquals(0.7f, screen.getWindow().getAttributes().alpha, 0.001f);
		View shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ImageView image = (ImageView) shown.findViewById(ResourceLookup.getResId("R.id.img_pop_window_img"));
		assertSame(code, ((BitmapDrawable) image.getDrawable()).getBitmap());

		long now = SystemClock.uptimeMillis();
		shown.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertFalse(pop.isShowing());
		assertEquals(1.0f, screen.getWindow().getAttributes().alpha, 0.001f);
	}
}
