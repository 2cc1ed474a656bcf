/*
 * Email share item that loads its title and logo from resources once, at construction. Sending
 * opens another screen through MousekeTools.displayNextUi with a fixed screen code, the module and
 * item ids, and the engine's current user info. shareTo does nothing for this item.
 */
package com.dalrator.sdk.tools.ayshare.Items;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.ayshare.ShareBody;
import com.dalrator.sdk.tools.ayshare.interfaces.AyShareItemFunctionInterface;

public class AyEmail extends DalratorShare implements AyShareItemFunctionInterface {
	
	String name;
	Context context;
	Bitmap bm;
	
	/**
	 * Both lookups happen here, so getAyTitle and getBitmap always return the same loaded values.
	 */
	public AyEmail(Context context) {
		this.context = context;
		bm = DalratorConfSetting.readlLocalBitMap(context,
				ResourceLookup.getResourceId("R.drawable.logo_email"));
		name = context.getResources().getString(
				ResourceLookup.getResourceId("R.string.ayshare_email_name"));
	}
	
	@Override
	public String getAyTitle() {
		return name;
	}

	@Override
	public Bitmap getBitmap() {
		return bm;
	}

	@Override
	public void showSendUi(Context context, Long moduleId, Long itemId) {
		MousekeTools.displayNextUi(moduleId, itemId, 10020,
				null, 0l, SpotLiveEngine.userInfo, context);
	}

	@Override
	public void shareTo(Context context, ShareBody shareBody) {

	}

}
