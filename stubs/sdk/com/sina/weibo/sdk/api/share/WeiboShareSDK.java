/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no package registry serves: the
 * share API, which hands a post to the Weibo app on the device by an intent. The app answers by
 * starting the sharing activity again with errCode and errMsg extras, which handleWeiboResponse
 * reads. Without the Weibo app nothing is sent.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.TextObject;

public class WeiboShareSDK {
	/** the Weibo app, which does the authorisation and the post */
	public static final String WEIBO_PACKAGE = "com.sina.weibo";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		// appKey is ignored here; the Weibo SDK keeps it for registerApp.
		return new WeiboShareAPI(context);
	}

	static class WeiboShareAPI implements IWeiboShareAPI {
		private final Context context;

		WeiboShareAPI(Context context) {
			this.context = context;
		}

		public boolean registerApp() {
			return isWeiboAppInstalled();
		}

		public boolean isWeiboAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
			if (!isWeiboAppInstalled()) {
				return false;
			}
			BaseMediaObject media = request.message.mediaObject;
			Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE);
			intent.putExtra("transaction", request.transaction);
			intent.putExtra(Intent.EXTRA_TITLE, media.title);
			// Only the title and a TextObject's text go out, while the Weibo SDK sends the whole
			// message, pictures and links too.
			if (media instanceof TextObject) {
				intent.putExtra(Intent.EXTRA_TEXT, ((TextObject) media).text);
			}
			activity.startActivity(intent);
			return true;
		}

		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
			if (intent == null || !intent.hasExtra("errCode")) {
				return false;
			}
			BaseResponse baseResponse = new BaseResponse();
			baseResponse.errCode = intent.getIntExtra("errCode", 2);
			baseResponse.errMsg = intent.getStringExtra("errMsg");
			response.onResponse(baseResponse);
			return true;
		}
	}
}
