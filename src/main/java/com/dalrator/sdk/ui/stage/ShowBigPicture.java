/*
 * Loads one server picture into a full-screen SpotliveImageView and finishes on a tap. Its address
 * is built from the three intent extras through MousekeTools.
 */
package com.dalrator.sdk.ui.stage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;

/**
 * One picture of the server on the whole screen: the picture bigPictureItemId of kind
 * bigPictureTypeKey, last changed at bigPictureTimeKey. A tap closes it.
 */
public class ShowBigPicture extends DalratorActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SpotliveImageView picture = new SpotliveImageView(this);
		picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Opaque black fills the bands FIT_CENTER leaves around a picture whose shape differs from
		// the screen.
		picture.setBackgroundColor(0xFF000000);
		setContentView(picture);
		// A missing item id reads as 0 and becomes the text "0" passed to getImagePis.
		String id = String.valueOf(getIntent().getLongExtra("bigPictureItemId", 0));
		String type = getIntent().getStringExtra("bigPictureTypeKey");
		picture.setImageUrl(MousekeTools.makeMerchantsImageUrl(getIntent().getStringExtra("bigPictureTimeKey"),
				MousekeTools.getImagePis(id, "0", DalratorConfSetting.backGroundImageSize, type, "0_0")),
				DalratorConfSetting.defaultFallbackResource);
		// The listener sits on the picture, which is the whole content view, so a tap anywhere
		// closes the screen.
		picture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
