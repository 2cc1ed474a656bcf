/*
 * Mutable width and height pair; both start at 0, so a size that was never set reads as 0 by 0.
 */
package com.dalrator.sdk.helpers;

/**
 * The size, in pixels, that a downloaded picture is scaled to before it is shown.
 */
public class BitmapDisplaySize {
	private int width;
	private int height;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
