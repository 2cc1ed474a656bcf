/*
 * Holds app-wide constants and mutable static flags, plus static helpers for dialing, reading the
 * app name, building AYMAGICKEYVALUE, choosing the language and loading or resizing bitmaps.
 * AYMAGICKEYVALUE and LANG_value are static fields inherited from DalratorProductionConfiguration,
 * so initAyMagickeyValue and initLanguage change state shared with other code. suofangBitmap
 * builds on readlLocalBitMap, and resetImage scales a bitmap to cover the requested size and then
 * crops its middle.
 */
package com.dalrator.sdk.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.dalrator.sdk.engine.MousekeTools;

import java.io.IOException;
import java.io.InputStream;

public class DalratorConfSetting extends DalratorProductionConfiguration {

	public static final String uploadFailedMsg = "资料上传失败,高清图片需在良好的网络环境(wifi)上传!";
	
	
	/**
	 * A null number does nothing. Otherwise the number goes through getNumFromString and is dialed
	 * with ACTION_CALL, which places the call directly and needs the CALL_PHONE permission.
	 */
	public static void call(String telNum, Context ctx){
		if(telNum != null){
			telNum = MousekeTools.getNumFromString(telNum);
			ctx.startActivity(new Intent(
					Intent.ACTION_CALL, Uri.parse("tel:" + telNum)));
		}
	}
	
	public static String getCurrentAppName(Context ctx) {
		String currentName = MousekeTools.getTextFromResId(ctx,
				"R.string.zhongguochihuo_app_name");
		return currentName;
	}

	public static void initAyMagickeyValue() {
		// "$Rev: 17137 $" becomes "Rev: 17137", and substring(4) leaves " 17137", so once spaces
		// are removed the value is "spotlive.paris_5.0.17137".
		String version = "$Rev: 17137 $".replace("$", "").trim();
		AYMAGICKEYVALUE = "spotlive.paris_5.0."
				+ version.substring(4, version.length());
		AYMAGICKEYVALUE = AYMAGICKEYVALUE.trim();
		AYMAGICKEYVALUE = AYMAGICKEYVALUE.replace(" ", "");
	}

	public static String[] OneLevelCityData_1;

	public static final String app_disabled_yes = "1";
	
	// 地图类型
	public static final int map_google = 1;
	public static final int map_baidu = 0;
	public static int map_state = map_google;
	
	// 内容列表排序
	public static final int orderAsc = 1;
	public static final int orderDesc = 2;
	// 内容列表显示总数
	public static final int showCount = 20;
	public static final int showAll = 0;

	
	// 调用手机相机方式
	public static final String[] getPicture_Way = { "拍照", "从相册中获取" };
	
	public static final String lastLangKey = "lastLangKey";
	
	public static final String showTitle_img_middle = "showTitle_img_middle";
	public static boolean viewOnHomePage = false;
	public static final String hasImage = "true";

	public static final String[] sex_choose_Array = { "男", "女" };
	public static boolean switchUserInfo = false;
	
	public static String admobIdDomain = "admobIdDomain";
	public static String globalBannerIdName = "globalBannerIdName";
	public static String globalFullIdName = "globalFullIdName";

	public static Bitmap readlLocalBitMap(Context activity, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel and has no alpha, so it uses half the memory of
		// ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = activity.getResources().openRawResource(resId);
		Bitmap bm = BitmapFactory.decodeStream(is, null, opt);
		try {
			// The stream is closed after decoding. A failure to close is only logged, and the
			// bitmap is still returned.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bm;
	}
	/**
	 * Multiplies each side by size and truncates the result, so a 200x100 bitmap at 0.8 is resized
	 * to 160x80.
	 */
	public static Bitmap suofangBitmap(Context ctx, int drawableId,
			float size) {
		Bitmap bitmap = readlLocalBitMap(ctx, drawableId);
		return MousekeTools.getAyBitmap(bitmap,
				(int) (bitmap.getWidth() * size),
				(int) (bitmap.getHeight() * size));
	}

	public static Bitmap resetImage(Bitmap source, int outWidth, int outHeight) {

		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();

		float towidth = (float) outWidth / sourceWidth;
		float toheight = (float) outHeight / sourceHeight;
		// The larger ratio makes the scaled image cover the target in both directions. For 200x100
		// into 100x100 the ratios are 0.5 and 1.0, so the scale is 1.0 and the crop starts at x =
		// (200-100)/2 = 50, y = 0.
		float scale = towidth > toheight ? towidth : toheight;

		int scaledWidth = (int) (sourceWidth * scale);
		int scaledHeight = (int) (sourceHeight * scale);

		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale, scaledWidth, scaledHeight);

		Bitmap output = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, false);

		// crop the centre of the scaled bitmap to the requested size
		return Bitmap.createBitmap(output, (scaledWidth - outWidth) / 2,
				(scaledHeight - outHeight) / 2, outWidth, outHeight);
	}

	public static final String loginSuccess = "ay-login://loginSuccess";
	public static final String loginFailed = "ay-login://loginFailed";

	public static boolean hasLogin = false;

	public static void initLanguage(String language) {
		// A null language throws NullPointerException, and any code other than "zh" or "fr" falls
		// back to "en".
		if (language.equals("zh")) {
			LANG_value = "zh";
		} else if (language.equals("fr")) {
			LANG_value = "fr";
		} else {
			LANG_value = "en";
		}
	}

	public static int window_title_txtsize = 18;
	
	public static float event_listview_img_suofang_size = 1.0f;
	
	public static float ayQrcodeSuofangSize = 0.8f;
	
	public static String appLangState = "appLangState";
	public static String appLang = "appLang";
	
}
