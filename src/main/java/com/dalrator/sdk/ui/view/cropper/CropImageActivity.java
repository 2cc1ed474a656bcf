/*
 * Loads the image whose path arrives in the before_crop_image extra, shows it in a CropImageView
 * with discard, rotate and confirm buttons, and returns the result to the caller. onCreate picks
 * the cache directory and decodes the bitmap before initLayout, which hands that bitmap to the
 * view. Confirming writes the cropped bitmap under diskCachePath with a time-based name and
 * returns its path in the after_crop_image extra with RESULT_OK; discarding returns
 * RESULT_CANCELED. CacheImageTask performs the same save off the UI thread behind a progress
 * dialog.
 */
package com.dalrator.sdk.ui.view.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.CustomProgressDialog;

public class CropImageActivity extends DalratorActivity {

	/**
	 * Degrees the image turns per tap of the rotate button; four taps bring it back to the start.
	 */
	private final static int ROTATE_NINETY_DEGREES = 90;

	private String editImgPath;
	CropImageView cropImageView;
	private AyButton give_up, rote, crop;
	Bitmap bm_crop_before;
	Intent intent;
	/**
	 * Intent extra keys: the caller sends the source path under the first and reads the saved crop
	 * path under the second.
	 */
	public final static String beforeEditImgPath = "before_crop_image";
	public final static String afterEditImgPath = "after_crop_image";
	String mSdRootPath = Environment.getExternalStorageDirectory().getPath();
	String mDataRootPath;
	/**
	 * Appended to a root path; with external storage at /storage/emulated/0 this gives
	 * /storage/emulated/0/dalrator/crop/.
	 */
	String DISK_CACHE_PATH = "/dalrator/crop/";
	String diskCachePath;
	String tempImgPath;
	CacheImageTask cacheImageTask;
	CustomProgressDialog dialog;

	/**
	 * Names are crop followed by the current millisecond count, so two saves in the same
	 * millisecond get the same name.
	 */
	final String createImgName() {
		return "crop" + System.currentTimeMillis();
	}

	private void initLayout() {

		cropImageView = (CropImageView) findViewById(ResourceLookup.resolve("R.id.to_edit_img"));

		give_up = (AyButton) findViewById(ResourceLookup.resolve("R.id.to_edit_give_up"));
		rote = (AyButton) findViewById(ResourceLookup.resolve("R.id.to_edit_rote"));
		crop = (AyButton) findViewById(ResourceLookup.resolve("R.id.to_edit_crop"));
		give_up.setDefaultView(this);
		rote.setDefaultView(this);
		crop.setDefaultView(this);

		cropImageView.setImageBitmap(bm_crop_before);

		give_up.setText("舍弃");
		rote.setText("旋转");
		crop.setText("确定");

		rote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
			}
		});
		give_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		crop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs on the UI thread; the saved path is built by plain concatenation, which
				// works because DISK_CACHE_PATH ends with a slash.
				Bitmap croppedImage = cropImageView.getCroppedImage();
				final String name = createImgName();
				MousekeTools.cacheBitmap(diskCachePath, name, croppedImage);
				tempImgPath = diskCachePath + name;
				// The starting intent is reused as the result, and this literal key equals
				// afterEditImgPath.
				intent.putExtra("after_crop_image", tempImgPath);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * onPreExecute shows the dialog on the UI thread, doInBackground saves the crop and sets the
	 * result, and onPostExecute dismisses the dialog and finishes the activity.
	 */
	class CacheImageTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			Bitmap croppedImage = cropImageView.getCroppedImage();
			final String name = createImgName();
			MousekeTools.cacheBitmap(diskCachePath, name, croppedImage);
			tempImgPath = diskCachePath + name;

			intent.putExtra("after_crop_image", tempImgPath);
			setResult(RESULT_OK, intent);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			finish();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new CustomProgressDialog(CropImageActivity.this, 0);
			dialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.resolve("R.layout.crop_image"));
		mDataRootPath = getCacheDir().getAbsolutePath();
		// Mounted external storage is preferred; otherwise the app's cache directory is used, with
		// the same crop subpath either way.
		diskCachePath = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? mSdRootPath + DISK_CACHE_PATH
				: mDataRootPath + DISK_CACHE_PATH;

		intent = getIntent();
		editImgPath = intent.getStringExtra(beforeEditImgPath);
		// The bitmap is decoded with the screen width and height as the target size.
		bm_crop_before = MousekeTools.decodeSampleBitmapFromUri(editImgPath,
				SpotliveTabBarRootActivity.getScreenWidth(),
				SpotliveTabBarRootActivity.getScreenHeight());
		// Called last because it passes bm_crop_before to the crop view and needs it already
		// decoded.
		initLayout();
	}
}
