/*
 * Starts the system camera once, then writes the returned bitmap to a uniquely named JPEG in
 * internal storage. It finishes with the file's absolute path, or with RESULT_CANCELED when
 * anything fails.
 */
package com.dalrator.sdk.ui.stage.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dalrator.sdk.ui.stage.base.DalratorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a photo with the camera app and saves it as a JPEG in the app's files; its path comes
 * back under ImagePath.
 */
public class DalratorCamera extends DalratorActivity {
	public static final String ImagePath = "ImagePath";
	private static final int takePhoto = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation, so a recreated activity waits for the pending result instead of
		// opening the camera again.
		if (savedInstanceState == null)
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), takePhoto);
	}

	/**
	 * Without EXTRA_OUTPUT the camera app hands the photo back as the Bitmap extra "data".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != takePhoto)
			return;
		// A cancelled capture or a result without extras ends here with no data.
		if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Bitmap photo = (Bitmap) data.getExtras().get("data");
		// Named camera_ plus the current milliseconds, so successive photos do not overwrite each
		// other.
		File photoFile = new File(getFilesDir(), "camera_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(photoFile);
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A write failure returns RESULT_CANCELED just like an aborted capture, so the caller
			// gets no path.
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra(ImagePath, photoFile.getAbsolutePath());
		setResult(RESULT_OK, intent);
		finish();
	}
}
