/*
 * Adds a favourite button to the booth products page of BaseBoothGridProductFavoriteModule, using
 * title_qrcode. A click goes to favoriteProduct once the user is logged in and the booth is known.
 * The two view callbacks switch the icon between selectIcon and unselectIcon and keep it visible.
 * getCollections runs on every resume to bring the icon up to date.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;
import android.view.View;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.stage.LoginUiActivity;

/**
 * A booth's products with a favourite icon on the right of the title bar. A tap toggles the
 * booth in the user's favourite booths; without a login the tap opens the login first. The icon
 * shows what the server holds each time the page comes to the front.
 */
public class BoothGridProductFavoriteModule extends BaseBoothGridProductFavoriteModule {

	public BoothGridProductFavoriteModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		// The icon starts unselected until the collections lookup says otherwise.
		favoriteViewResetView();
		title_qrcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When needLoginFromLoginActivity returns true, the login was opened instead, so
				// this tap ends here.
				if (LoginUiActivity.needLoginFromLoginActivity(context))
					return;
				// tempBooth is null until the base class has the booth; a tap before then does
				// nothing.
				if (tempBooth != null)
					favoriteProduct();
			}
		});
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		// Reading the collections again on every resume picks up a favourite changed on another
		// page.
		getCollections();
	}

	@Override
	protected void favoriteViewSetSuccessView() {
		title_qrcode.setImageResource(ResourceLookup.getResourceId(selectIcon));
		title_qrcode.setVisibility(View.VISIBLE);
	}

	@Override
	protected void favoriteViewResetView() {
		title_qrcode.setImageResource(ResourceLookup.getResourceId(unselectIcon));
		title_qrcode.setVisibility(View.VISIBLE);
	}
}
