/*
 * Encodes text as a 400 by 400 QR code with ZXing and copies the module matrix into an ARGB
 * bitmap, one pixel per matrix cell.
 */
package com.dalrator.sdk.tools;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Draws text as a QR code.
 */
public class ZXingT {
	private static final int QR_SIZE = 400;

	/** A black-on-white QR code of the text; null when it can't be encoded. */
	public static Bitmap generateQRCode(String text) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
			// Row-major order: the pixel at column x, row y sits at y * QR_SIZE + x, the order
			// createBitmap reads.
			int[] pixels = new int[QR_SIZE * QR_SIZE];
			for (int y = 0; y < QR_SIZE; y++) {
				for (int x = 0; x < QR_SIZE; x++) {
					pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			// Encoding errors, such as text too long for a QR code, give null, so callers must
			// check the result.
			return null;
		}
	}
}
