package com.dalrator.sdk.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {

	@Test
	public void aModuleGetsBackItsPictureRotatedAndDiscardReturnsNothing() {
		AppStart.tapItem(AppStart.openApp().getWindow().getDecorView(), "热门小吃");
		UIViewAcitivity screen = AppStart.nextActivity(UIViewAcitivity.class);
		String dir = screen.getCacheDir().getAbsolutePath() + "/";
		MousekeTools.cacheBitmap(dir, "wide.jpg", Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));

		CropImageActivity crop = startCrop(screen, dir + "wide.jpg");
		crop.findViewById(ResourceLookup.getResId("R.id.to_edit_rote")).performClick();
		crop.findViewById(ResourceLookup.getResId("R.id.to_edit_crop")).performClick();
		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Bitmap cropped = BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("after_crop_image"));
		assertEquals(20, cropped.getWidth());
		assertEquals(40, cropped.getHeight());
		AppStart.returnResult(screen, crop);

		crop = startCrop(screen, dir + "wide.jpg");
		crop.findViewById(ResourceLookup.getResId("R.id.to_edit_give_up")).performClick();
		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
	}

	/** As the modules that take pictures start the cropper. */
	private static CropImageActivity startCrop(UIViewAcitivity screen, String path) {
		Intent intent = new Intent(screen, CropImageActivity.class);
		intent.putExtra("before_crop_image", path);
		screen.startActivityForResult(intent, DazibaoModule.RESULT_CropImage);
		return AppStart.nextActivity(CropImageActivity.class);
	}
}
