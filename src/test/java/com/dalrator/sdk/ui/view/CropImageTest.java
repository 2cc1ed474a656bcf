/*
 * Opens the 司机认证 screen, picks a 40 by 20 gallery picture for the first paper cell and crops it.
 * Rotating and then cropping makes the cell show it at 20 by 40, and a second pick that is
 * discarded leaves that picture in place. cropPicture writes the file, answers the gallery request
 * with it and returns the cropper. assertCellShows reads the size the cell now shows.
 */
package com.dalrator.sdk.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics give bitmaps their real pixel sizes, which the width and height checks depend
 * on.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {

	@Test
	public void aPaperCellGetsItsPictureRotatedAndDiscardKeepsIt() {
		UIViewAcitivity screen = ItemPath.open("司机服务", "司机认证");
		GridView grid = (GridView) screen.findViewById(ResourceLookup.getResId("R.id.lvkuang_audit_grid"));
		CropImageActivity crop = cropPicture(screen, grid);
		// One rotation swaps width and height, so the 40 by 20 picture comes out 20 by 40 after
		// the crop.
		crop.findViewById(ResourceLookup.getResId("R.id.to_edit_rote")).performClick();
		crop.findViewById(ResourceLookup.getResId("R.id.to_edit_crop")).performClick();
		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// The result must be handed back by hand; only then does the screen update the cell.
		AppStart.returnResult(screen, crop);
		AppStart.idle();
		assertCellShows(grid, 20, 40);

		crop = cropPicture(screen, grid);
		crop.findViewById(ResourceLookup.getResId("R.id.to_edit_give_up")).performClick();
		assertTrue(crop.isFinishing());
		// Discarding ends with RESULT_CANCELED, and the cell keeps the picture from the first
		// round.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		AppStart.returnResult(screen, crop);
		AppStart.idle();
		assertCellShows(grid, 20, 40);
	}

	/** Taps the first paper's cell and picks a new 40x20 picture from the gallery for the cropper. */
	private static CropImageActivity cropPicture(UIViewAcitivity screen, GridView grid) {
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ItemPath.tapButton(screen, "从相册中获取");
		File wide = new File(screen.getCacheDir(), "wide.jpg");
		// The file is written after the pick is started but before the answer points at it, so it
		// exists when the screen reads it.
		MousekeTools.cacheBitmap(screen.getCacheDir() + "/", "wide.jpg", Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(wide)));
		return AppStart.nextActivity(CropImageActivity.class);
	}

	private static void assertCellShows(GridView grid, int width, int height) {
		// getView with no recycled view builds the cell fresh from the adapter's current data,
		// without waiting for the grid to lay out again.
		LinearLayout cell = (LinearLayout) grid.getAdapter().getView(0, null, grid);
		// Child 0 of the cell is its image.
		Bitmap shown = ((BitmapDrawable) ((ImageView) cell.getChildAt(0)).getDrawable()).getBitmap();
		assertEquals(width, shown.getWidth());
		assertEquals(height, shown.getHeight());
	}
}
