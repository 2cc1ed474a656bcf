/*
 * Opens QrCodeScannerActivity through module.context.startActivity when a click passes
 * AvoidDoubleClick.clickAble. No request code is used, so the scan outcome does not come back
 * through this listener.
 */
package com.dalrator.sdk.ui.module.base;

import android.content.Intent;
import android.view.View;

import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.qrcode.Zxing.QrCodeScannerActivity;

	class SpotliveQrScanListener implements View.OnClickListener {
		final SpotliveModule module;
		SpotliveQrScanListener(SpotliveModule module) {
			this.module = module;
		}
		public void onClick(View v) {
			if (AvoidDoubleClick.clickAble()) {
				Intent intent = new Intent();
				intent.setClass(module.context, QrCodeScannerActivity.class);
				module.context.startActivity(intent);
			}
		}
	};
