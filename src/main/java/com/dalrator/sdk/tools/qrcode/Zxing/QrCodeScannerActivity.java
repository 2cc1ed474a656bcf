/*
 * Lets the user pick a picture from the gallery, decodes a QR code from it with
 * AyQrcodeModule.readQRImage, and acts on the text by the action in the starting intent. onCreate
 * reads the action and launches the picker. onActivityResult decodes the chosen picture and calls
 * afterScan. afterScan returns the text to the caller, opens a search page, opens a web address,
 * or shows the text in a dialog. Every path finishes the activity; the dialog path does so only
 * after its button is pressed.
 */
package com.dalrator.sdk.tools.qrcode.Zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.module.AyQrcodeModule;
import com.dalrator.sdk.ui.module.SearchModule;
import com.dalrator.sdk.ui.stage.SpotliveLayoutModuleActivity;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.view.AyDialog;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Reads a QR code from a picture the user picks, then acts on it by the int extra
 * qrcode_action_key: 6 returns the text under "yx_backCodeKey"; qrcode_scanner_search_good
 * searches the app for it; qrcode_can_view_uri_type (also the default) opens a web address, or
 * shows any other text.
 */
public class QrCodeScannerActivity extends DalratorActivity {
	public static final String qrcode_action_key = "qrcode_action_key";
	public static final int qrcode_can_view_uri_type = 4;
	public static final int qrcode_scanner_search_good = 5;
	/**
	 * Private, so a caller outside this class must pass the number 6 itself to get the text back
	 * as a result.
	 */
	private static final int qrcode_back_code = 6;
	private static final int pickImage = 1;
	private int action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the extra, the action defaults to qrcode_can_view_uri_type, the open-or-show
		// branch.
		action = getIntent().getIntExtra(qrcode_action_key, qrcode_can_view_uri_type);
		// Launches only on a fresh start. After recreation the pending picker result is still
		// delivered, and launching again would open a second picker.
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, pickImage);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for any other request code are left to the superclass.
		if (requestCode != pickImage)
			return;
		// A cancelled pick or missing data ends the activity without a message.
		if (resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		String code = null;
		try {
			// Any exception while opening, decoding or reading the picture is caught and leaves
			// code null, which the check below reports.
			InputStream in = getContentResolver().openInputStream(data.getData());
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			code = AyQrcodeModule.readQRImage(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null code shows the no-parsing message and ends the activity without calling
		// afterScan.
		if (code == null) {
			Toast.makeText(this, getResources().getString(
					ResourceLookup.getResId("R.string.scanner_no_parsing")),
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		afterScan(code);
	}

	private void afterScan(String code) {
		switch (action) {
		case qrcode_back_code:
			// The text goes back under yx_backCodeKey with RESULT_OK. The caller receives it only
			// if it started this activity with startActivityForResult.
			Intent backIntent = new Intent();
			backIntent.putExtra("yx_backCodeKey", code);
			setResult(RESULT_OK, backIntent);
			finish();
			break;
		case qrcode_scanner_search_good:
			SearchModule searchModule = new SearchModule();
			Bundle args = new Bundle();
			// The search runs on the scanned text with the title-bar search box hidden. The module
			// is passed to SpotliveLayoutModuleActivity as the homeModule extra.
			args.putBoolean(SearchModule.showSearchOnTitleLayout, false);
			args.putString(SearchModule.searchKeyWord, code);
			searchModule.setArguments(args);
			Intent searchIntent = new Intent(this, SpotliveLayoutModuleActivity.class);
			searchIntent.putExtra("title", "搜索");
			searchIntent.putExtra("homeModule", searchModule);
			startActivity(searchIntent);
			finish();
			break;
		default:
			if (code.startsWith("http://") || code.startsWith("https://")) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(code)));
				finish();
			} else {
				// The activity stays open until the dialog's button is pressed; afterClick then
				// finishes it.
				AyDialog.showSimpleMsgOnlyOk(this, code, new AyDialog.AyDialogListener() {
					@Override
					public void afterClick() {
						finish();
					}
				});
			}
			break;
		}
	}
}
