/*
 * Shows a consumer code screen: it inflates a layout into currentLayout, fills the product name
 * and end date from the static responseProduct when one is set, and shows a newly generated
 * 12-digit code as text and as a QR image. The code is generated again each time initViews runs,
 * and this class does not store it or send it anywhere.
 */
package com.dalrator.sdk.ui.module.yixiang;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.ZXingT;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;

import java.security.SecureRandom;
import java.util.Random;

public class YXCheckConsumerCode extends SpotliveModule {

	/**
	 * Must be assigned before setAndStart, or the name and date fields stay empty. The date also
	 * stays empty when the product's toTime is null.
	 */
	public static ResponseProduct responseProduct;

	public YXCheckConsumerCode(Context context) {
		super(context);
	}

	public void setAndStart(AyTransaction ayTransaction) {
		syncDate(false);
		super.setAndStart(ayTransaction);
		setTitle("");
		initMain();
	}

	private void initMain() {
		LinearLayout mainLayout = (LinearLayout) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.consumer_code"), null);
		currentLayout.addView(mainLayout, params);
		initViews(mainLayout);
	}

	private void initViews(View mainLayout) {
		TextView consumer_code_name = (TextView) mainLayout
				.findViewById(ResourceLookup
						.getResourceId("R.id.consumer_code_name"));
		TextView consumer_code_date = (TextView) mainLayout
				.findViewById(ResourceLookup
						.getResourceId("R.id.consumer_code_date"));
		TextView consumer_code = (TextView) mainLayout
				.findViewById(ResourceLookup
						.getResourceId("R.id.consumer_code"));
		ImageView consumer_code_qrcode = (ImageView) mainLayout
				.findViewById(ResourceLookup
						.getResourceId("R.id.consumer_code_qrcode"));
		if (responseProduct != null) {
			MerchantsProduct product = responseProduct.product;
			consumer_code_name.setText(product.getName());
			if (product.toTime != null) {
				consumer_code_date.setText(MousekeTools.getDateFromTime(product.toTime));
			}
		}
		String code = getRandom12Str();
		consumer_code.setText(code);
		// Tabs are stripped before the QR image is generated, so the QR holds only the digits, for
		// example "1234\t5678\t9012" becomes "123456789012".
		code = code.replace("\t", "");
		consumer_code_qrcode.setImageBitmap(ZXingT.generateQRCode(code));
	}

	// 12 random digits, shown in groups of four separated by tabs
	private String getRandom12Str() {
		StringBuilder randomSB = new StringBuilder();
		// Each digit comes from SecureRandom.nextInt(10), so every digit is in the range 0 to 9.
		Random random = new SecureRandom();
		for (int i = 0; i < 12; i++) {
			randomSB.append(String.valueOf(random.nextInt(10)));
			// A tab follows the fourth and eighth digits (i equal to 3 and 7), and no tab follows
			// the last digit.
			if (i == 3 || i == 7) {
				randomSB.append("\t");
			}
		}
		return randomSB.toString();
	}
}
