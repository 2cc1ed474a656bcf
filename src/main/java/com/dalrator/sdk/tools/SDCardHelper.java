/*
 * Writes a bitmap as a JPEG file under the public DCIM/Camera folder and reports success as a
 * boolean.
 */
package com.dalrator.sdk.tools;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves pictures where the gallery finds them.
 */
public class SDCardHelper {

	/**
	 * Writes the bitmap as a JPEG into the camera folder (DCIM/Camera); false when there is no
	 * bitmap, no mounted storage or the write fails.
	 */
	public static boolean saveBitmapToSDCardCamera(Bitmap bitmap, String fileName) {
		if (bitmap == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		// A missing folder is made with its parents; if that fails, false is returned before any
		// file is opened.
		if (!folder.exists() && !folder.mkdirs()) {
			return false;
		}
		try {
			// An existing file of that name is overwritten; the name is used as given, so it
			// should carry its own .jpg ending.
			FileOutputStream out = new FileOutputStream(new File(folder, fileName));
			// Quality 100 keeps the most detail; the result of compress is returned once the
			// stream is closed.
			boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return saved;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
