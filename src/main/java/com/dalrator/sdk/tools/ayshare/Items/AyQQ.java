/*
 * QQ share item that sends to a QQ friend or to Qzone through the Tencent SDK, chosen by the
 * share_where value fixed at construction. showSendUi builds the share from an Item looked up by
 * module and item id. shareTo builds it from a ShareBody and then calls sendShareCallBackRequest.
 * Both resolve a title, summary, target URL and local image path, falling back to the app name, a
 * default URL and the app icon saved by saveLogo2Local. They then fill a Bundle and pass it to
 * shareToQQ or shareToQzone with a ShareListener.
 */
package com.dalrator.sdk.tools.ayshare.Items;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.ayshare.ShareBody;
import com.dalrator.sdk.tools.ayshare.ShareListener;
import com.dalrator.sdk.tools.ayshare.interfaces.AyShareItemFunctionInterface;
import com.dalrator.sdk.tools.imagecache.SpotliveBitmap;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AyQQ extends DalratorShare implements AyShareItemFunctionInterface {
	private String name;
	private Bitmap bm;

	Tencent mTencent;
	/**
	 * Friend sharing is only the initial value; the constructor always overwrites it.
	 */
	private int share_where = share_haoyou;
	/**
	 * 分享到qzone
	 */
	public static final int share_kongjian = 0;
	/**
	 * 分享到好友
	 */
	public static final int share_haoyou = 1;

	/**
	 * A share_where other than the two constants leaves name and bm null, and both share methods
	 * then skip the SDK call. The context passed to the share methods must be an Activity, because
	 * each SDK call casts it.
	 */
	public AyQQ(Context context, int share_where, Tencent mTencent) {
		this.context = context;
		this.share_where = share_where;
		this.mTencent = mTencent;
		switch (this.share_where) {
		case share_kongjian:
			name = "QQ空间";
			bm = DalratorConfSetting.readlLocalBitMap(context,
					ResourceLookup.getResourceId("R.drawable.logo_qzone"));
			break;

		case share_haoyou:
			name = "QQ好友";
			bm = DalratorConfSetting.readlLocalBitMap(context,
					ResourceLookup.getResourceId("R.drawable.logo_qq"));
			break;

		default:
			break;
		}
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
		Item item = MousekeTools.getItemFromItemId(moduleId, itemId);

		// The default URL is used when there is no item or its desc_url is empty. Otherwise the
		// configured host has its https mob prefix swapped for an http my prefix, and desc_url is
		// appended.
		String shareUrl;
		if (item != null) {
			String descUrl = item.getDesc_url();
			if (descUrl == null || "".equals(descUrl))
				shareUrl = "http://my.share.example/zapp/app-id";
			else
				shareUrl = DalratorConfSetting.CurrentHost.replace("https://mob",
						"http://my")
						+ descUrl;
		} else {
			shareUrl = "http://my.share.example/zapp/app-id";
		}

		// Without an item, the title comes from the app name resource and the summary from
		// DalratorShare.description.
		String badgeTitle;
		String badgeDescription;
		if (item != null) {
			badgeTitle = item.getTitle();
			badgeDescription = item.getSubtitle();
		} else {
			badgeTitle = MousekeTools
					.getTextFromResId(
							context,
							ResourceLookup
									.getResourceId("R.string.zhongguochihuo_app_name"));
			badgeDescription = DalratorShare.description;
		}
		// This path always shares the saved app icon, unlike shareTo, which prefers a cached web
		// image.
		String imageUrl = saveLogo2Local(context);

		switch (share_where) {
		// Friend shares pass a single local path under imageLocalUrl and add appName.
		case share_haoyou: {
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", badgeTitle);
			params.putString("summary", badgeDescription);
			params.putString("targetUrl", shareUrl);
			params.putString("imageLocalUrl", imageUrl);
			params.putString(
					"appName",
					context.getResources().getString(
							ResourceLookup
									.getResourceId("R.string.zhongguochihuo_app_name")));
			mTencent.shareToQQ((Activity) context, params,
					new ShareListener(context));
			break;
		}
		// Qzone shares pass the same path as a one-element list under imageUrl and send no
		// appName.
		case share_kongjian: {
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add(imageUrl);

			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", badgeTitle);
			params.putString("summary", badgeDescription);
			params.putString("targetUrl", shareUrl);
			params.putStringArrayList("imageUrl", imageUrls);
			mTencent.shareToQzone((Activity) context, params,
					new ShareListener(context));
			break;
		}

		default:
			break;
		}
	}

	@Override
	public void shareTo(Context context, ShareBody shareData) {
		shareBody = shareData;

		String shareUrl = "http://my.share.example/zapp/app-id";
		// A null or empty URL or title falls back to the default. The description only replaces
		// null with an empty string, so an empty description is kept.
		if (shareData.shareUrl != null && !shareData.shareUrl.equals("")) {
			shareUrl = shareData.shareUrl;
		}

		String badgeTitle;
		if (shareData.badgeTitle != null && !shareData.badgeTitle.equals("")) {
			badgeTitle = shareData.badgeTitle;
		} else {
			badgeTitle = MousekeTools
					.getTextFromResId(context, ResourceLookup
							.getResourceId("R.string.zhongguochihuo_app_name"));
		}

		String badgeDescription = "";
		if (shareData.badgeDescription != null) {
			badgeDescription = shareData.badgeDescription;
		}

		String imageUrl = null;
		// The cached file path is used only when webImageCache already holds the URL; an uncached
		// remote URL therefore shares the app icon instead.
		if (shareData.imageUrl == null || shareData.imageUrl.equals("")) {
			imageUrl = saveLogo2Local(context);
		} else {
			if (SpotliveBitmap.webImageCache.get(shareData.imageUrl) != null)
				imageUrl = SpotliveBitmap.webImageCache
						.getFilePath(shareData.imageUrl);
			else
				imageUrl = saveLogo2Local(context);
		}

		switch (share_where) {
		case share_haoyou: {
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", badgeTitle);
			params.putString("summary", badgeDescription);
			params.putString("targetUrl", shareUrl);
			params.putString("imageLocalUrl", imageUrl);
			params.putString(
					"appName",
					context.getResources().getString(
							ResourceLookup
									.getResourceId("R.string.zhongguochihuo_app_name")));
			mTencent.shareToQQ((Activity) context, params,
					new ShareListener(context));
			break;
		}
		case share_kongjian: {
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add(imageUrl);

			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", badgeTitle);
			params.putString("summary", badgeDescription);
			params.putString("targetUrl", shareUrl);
			params.putStringArrayList("imageUrl", imageUrls);
			mTencent.shareToQzone((Activity) context, params,
					new ShareListener(context));
			break;
		}

		default:
			break;
		}

		// Runs after the switch for every share_where value, including unknown ones that sent
		// nothing.
		sendShareCallBackRequest(shareData, context);
	}

	// Writes the app icon to local storage so it can be attached to the share
	private String saveLogo2Local(Context context) {
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
				getAppIconRes());
		// Every call writes the same fixed file name under the external images folder, so each
		// share overwrites the previous icon. The path is returned even when writing failed.
		new File("/sdcard/Images/").mkdirs();
		String fileName = "/sdcard/Images/"
				+ "share2qq" + ".png";

		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(fileName);

			// PNG is lossless, so Bitmap.compress ignores the quality argument of 5.
			bmp.compress(Bitmap.CompressFormat.PNG, 5, fos);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Flush and close are in separate try blocks, so a failing flush still lets close run.
			if (fos != null) {
				try {
					fos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return fileName;

	}

	/**
	 * Logs the SDK response or error message. On completion, error and cancel alike, it calls
	 * afterShareInterface.onSuccess when that field is set.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			AyLog.d("QQ分享", response.toString());
			if (afterShareInterface != null)
				afterShareInterface.onSuccess();
		}

		@Override
		public void onError(UiError e) {
			AyLog.d("QQ分享", "error => " + e.errorMessage);
			if (afterShareInterface != null)
				afterShareInterface.onSuccess();
		}

		@Override
		public void onCancel() {
			if (afterShareInterface != null)
				afterShareInterface.onSuccess();
		}
	}

}
