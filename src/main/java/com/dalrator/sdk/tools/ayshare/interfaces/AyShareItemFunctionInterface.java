/*
 * Contract for one share target: show its send UI for an item and parent id, share a ShareBody,
 * and supply a title and bitmap.
 */
package com.dalrator.sdk.tools.ayshare.interfaces;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalrator.sdk.tools.ayshare.ShareBody;

public interface AyShareItemFunctionInterface
{
	public void showSendUi(Context context, Long item_id, Long parent_id);

	public void shareTo(Context ayTitleActivity, ShareBody shareBody);

	public String getAyTitle();
	
	public Bitmap getBitmap();
}
