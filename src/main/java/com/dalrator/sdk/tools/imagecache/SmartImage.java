/*
 * Lets SmartImageTask load bitmaps from any source through one method that takes a Context.
 */
package com.dalrator.sdk.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * An image source for SpotliveImageView. getBitmap runs on a SmartImageTask thread, never on the
 * main thread, and answers null when there is no image.
 */
public interface SmartImage {
	public Bitmap getBitmap(Context context);
}
