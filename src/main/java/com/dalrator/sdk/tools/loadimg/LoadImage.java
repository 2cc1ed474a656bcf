/*
 * Forwards image requests to the shared Universal Image Loader instance. getLoader sets it up with
 * the default configuration on the engine's context the first time any method needs it.
 * displayImage_Pimg first builds the thumbnail URL of a product picture.
 */
package com.dalrator.sdk.tools.loadimg;

import android.widget.ImageView;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Pictures from the web through Universal Image Loader, set up on first use.
 */
public class LoadImage {

	private static ImageLoader getLoader() {
		ImageLoader loader = ImageLoader.getInstance();
		// The loader is a singleton, so setup runs once and later calls reuse its configuration.
		if (!loader.isInited()) {
			// SpotLiveEngine.instance must exist before the first image request.
			loader.init(ImageLoaderConfiguration.createDefault(SpotLiveEngine.instance.context));
		}
		return loader;
	}

	public static void displayImage(String url, ImageView view) {
		getLoader().displayImage(url, view);
	}

	public static void loadImage(String url, ImageLoadingListener listener) {
		getLoader().loadImage(url, listener);
	}

	/**
	 * The product picture's thumbnail; no picture leaves the view as it is.
	 */
	public static void displayImage_Pimg(MerchantsImage image, ImageView view) {
		if (image != null) {
			// GET_IMG_pimgthumb picks the thumbnail form of the picture URL.
			displayImage(image.getImageUrl(DalratorConfSetting.GET_IMG_pimgthumb), view);
		}
	}
}
