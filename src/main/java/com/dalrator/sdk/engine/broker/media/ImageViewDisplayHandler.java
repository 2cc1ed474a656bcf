/*
 * An ImageView that works out an image URL from either a full link or an item id, hands it to a
 * SmartImageTask, and puts the bitmap in when the task calls back. Both constructors set
 * centre-crop scaling, so the picture fills the view whether the view is built in code or inflated
 * from XML.
 */
package com.dalrator.sdk.engine.broker.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SmartImageTask;
import com.dalrator.sdk.tools.imagecache.SpotliveBitmap;

/**
 * ImageView that shows a server image of an item, loaded in the background through the image
 * cache. The image covers the whole view.
 */
public class ImageViewDisplayHandler extends ImageView {

	public ImageViewDisplayHandler(Context context) {
		super(context);
		// This runs after super, so it overrides any scaleType given in the XML attributes as
		// well.
		setScaleType(ScaleType.CENTER_CROP);
	}

	public ImageViewDisplayHandler(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	/**
	 * img is used when it is a full http(s) URL; otherwise the background image of item itemId
	 * is asked from the image service (CR_BackGround_URL, type "11"). The current image stays
	 * until the new one has loaded, and stays as well when loading fails. listener, when given,
	 * is told once the attempt is over.
	 */
	public void setImg(String img, String itemId, final SmartImageTask.OnCompleteListener listener) {
		String url;
		// The check looks only at the prefix, so a relative path or an empty string goes on to the
		// item-id branch.
		if (img != null && (img.startsWith("http://") || img.startsWith("https://"))) {
			url = img;
		} else if (!TextUtils.isEmpty(itemId) && !"null".equals(itemId)) {
			url = DalratorConfSetting.CR_BackGround_URL + "?item_id=" + itemId + "&type="
					+ DalratorConfSetting.type_background;
		} else {
			// When neither source can be used, no task is started and the listener is never
			// called.
			return;
		}
		SmartImageTask task = new SmartImageTask(getContext(), new SpotliveBitmap(url));
		task.setOnCompleteHandler(new SmartImageTask.OnCompleteHandler() {
			@Override
			public void onComplete(Bitmap bitmap) {
				// A failed load (null) or a recycled bitmap is skipped, so the old picture stays,
				// but the listener below is still told.
				if (bitmap != null && !bitmap.isRecycled()) {
					setImageBitmap(bitmap);
				}
				if (listener != null) {
					listener.onComplete();
				}
			}
		});
		task.loadImage();
	}
}
