/*
 * Decodes one QR code from an Android Bitmap with ZXing: the pixels are copied into a luminance
 * source, binarized by HybridBinarizer and passed to QRCodeReader with the character-set and
 * try-harder hints.
 */
package com.dalrator.sdk.ui.module;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Hashtable;

/**
 * Reads QR codes from pictures.
 */
public class AyQrcodeModule {

	/**
	 * The text of the QR code in bitmap, or null when bitmap is null or holds no readable code.
	 */
	public static String readQRImage(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One ARGB int per pixel, row by row with a stride equal to the width; a 100x50 bitmap
		// gives 5000 entries.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		// TRY_HARDER spends more time searching the image for a code, and the charset hint says
		// how byte-mode text is decoded.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(binaryBitmap, hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
