/*
 * Static helpers with no state of their own; they read and write statics of SpotLiveEngine,
 * DalratorConfSetting, DalratorProductionConfiguration and AppConstants. initMK is the entry
 * point. It sets the key, the preferences, the engine instance and the item database, may rebase
 * every URL on another host, and then chains syncSettings and the home item's syncData before
 * opening SpotliveTabBarRootActivity. displayNextUi passes a module's ids through
 * SharedPreferences, not the intent, so the int-type overloads reuse the ids of the screen opened
 * last. The item queries forward to ItemQueries and need initMK's database.
 */
package com.dalrator.sdk.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dalrator.apps.main.AppConstants;
import com.dalrator.apps.zhongguochihuo.LauncherActivity;
import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.NoNetWebViewClient;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.helpers.Transmit;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.settings.DalratorProductionConfiguration;
import com.dalrator.sdk.thread.AyRunnable;
import com.dalrator.sdk.thread.ThreadEngine;
import com.dalrator.sdk.thread.UploadRunnable;
import com.dalrator.sdk.tools.CheckPhoneNO;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.stage.ShowBigPicture;
import com.dalrator.sdk.ui.stage.SpotliveBlankActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The engine's toolbox: start and switch of the app key, navigation to the next module, item
 * queries and small view helpers.
 */
public class MousekeTools {
	/**
	 * The one setting that points the app at another server, e.g. "http://127.0.0.1:8080": all
	 * hosts the code names are replaced by it.
	 */
	public static final String serverProperty = "dalrator.server";

	public static void startDalrator(Activity activity) {
		Intent intent = new Intent(activity, LauncherActivity.class);
		// CLEAR_TASK works only together with NEW_TASK; the pair drops every screen of the task,
		// so the launcher runs initMK again on an empty back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
	}

	/**
	 * Starts the engine for an app key: preferences, item database, language and hosts, then loads
	 * the settings and the home items and opens the home screen. Called by the launcher, and with
	 * fromLauncher false when switching to another app, whose screens are closed first.
	 */
	public static void initMK(String key, final Context context, final boolean fromLauncher) {
		// Order matters: userInfo is read for the language below, instance by requestSwitchStates,
		// and itemDao by the home sync.
		SpotLiveEngine.SecretKey = key;
		SpotLiveEngine.userInfo = context.getSharedPreferences(DalratorConfSetting.sharedPreferences_name,
				Context.MODE_PRIVATE);
		SpotLiveEngine.instance = new SpotLiveEngine(context);
		ItemQueries.openDatabase(context, key);
		DalratorConfSetting.initAyMagickeyValue();
		// The stored appLang wins; without one, the device's language code is used.
		DalratorConfSetting.initLanguage(SpotLiveEngine.userInfo.getString(DalratorConfSetting.appLang,
				Locale.getDefault().getLanguage()));
		// A JVM system property, so this branch runs only when something in the process has set
		// dalrator.server to a non-empty value.
		String server = System.getProperty(serverProperty);
		if (server != null && !"".equals(server)) {
			// Both lookup URLs become the new server followed by "/pop.php".
			AppConstants.getHostUrl_1 = server + "/pop.php";
			AppConstants.getHostUrl_2 = server + "/pop.php";
			initInterfaceWithNewHost(context, server);
		}
		ServiceEngine.getSE().initBestHost(context, null);
		requestSwitchStates(context);
		// On a switch, the old app's screens are finished before the new app's data is fetched;
		// the launcher has none to close.
		if (!fromLauncher) {
			ActivityHolder.finishAll();
		}
		// The home id used below is whatever syncSettings left in HomePageId: the new KEY_APPID
		// value when the answer had one, otherwise the previous value. Its transaction's parent id
		// is 0.
		DataEngine.getDE().syncSettings(context, new SyncDataListener() {
			public void syncComplete() {
				AyTransaction home = new AyTransaction(DalratorConfSetting.HomePageId, 0L);
				DataEngine.getDE().syncData(home, context, true, new SyncDataListener() {
					public void syncComplete() {
						Intent intent = new Intent(context, SpotliveTabBarRootActivity.class);
						// From the launcher, the home screen is started on top of it and the
						// launcher is finished. On a switch, or from a context that is not an
						// activity, the application context starts it, which requires NEW_TASK.
						if (fromLauncher && context instanceof Activity) {
							context.startActivity(intent);
							((Activity) context).finish();
						} else {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.getApplicationContext().startActivity(intent);
						}
					}
				});
			}
		});
	}

	/**
	 * Asks the server whether the app of the device's last known position is another app key; the
	 * answer is kept for the switch dialog that DalratorActivity shows after Home.
	 */
	private static void requestSwitchStates(final Context context) {
		// Posts the last known latitude and longitude as JSON through AyRunnable on ThreadEngine,
		// without a dialog. Only a successful answer is saved; a failure leaves the preferences as
		// they were.
		HttpPost post = new HttpPost(DalratorProductionConfiguration.CR_Switch_App_With_Location);
		JSONObject body = new JSONObject();
		try {
			body.put("latitude", SpotLiveEngine.instance.readLastKnownLocation().getLatitude());
			body.put("longitude", SpotLiveEngine.instance.readLastKnownLocation().getLongitude());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post.setEntity(BaseTask.makeJsonEntity(body.toString()));
		AyRunnable runnable = new AyRunnable(context, post);
		runnable.hideDialog(true);
		runnable.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String json) {
				ServiceEngine.getSE().saveSwitchStates2SharedP(context, json);
			}

			public void onFailed(String errorMsg) {
			}
		});
		ThreadEngine.getTe().postRunnable(runnable);
	}

	public static void switch2AnotherApp(Context context, String key) {
		// A switch is a full restart of the engine with the new key, and fromLauncher false closes
		// the current screens.
		initMK(key, context, false);
	}

	/**
	 * Every URL of the configuration was built from the old host at class load; each one that
	 * starts with it is rebuilt on the new host.
	 */
	public static void initInterfaceWithNewHost(Context context, String host) {
		// Reflection covers every URL field without listing them. Only static, non-final String
		// fields are rewritten, since finals can't be set this way. Example: with fixedUrl F, a
		// field F + "/a.php" becomes host + "/a.php". oldHost is read before the loop, so
		// rewriting fixedUrl itself doesn't change the prefix compared.
		String oldHost = DalratorProductionConfiguration.fixedUrl;
		try {
			for (Field field : DalratorProductionConfiguration.class.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == String.class) {
					String value = (String) field.get(null);
					// Null fields, and fields on other hosts, are left as they are.
					if (value != null && value.startsWith(oldHost)) {
						field.set(null, host + value.substring(oldHost.length()));
					}
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// These two AppConstants hosts are set directly, whatever they held before.
		AppConstants.MobUrlHttps = host;
		AppConstants.CurrentHost = host;
	}

	/**
	 * The module for type/theme/spotLayout is opened in UIViewAcitivity, which reads these values
	 * back from the preferences. An item without ids (one made with new Item()) opens on the home
	 * item.
	 */
	public static void displayNextUi(Long itemId, Long parentId, int type, String theme, Long spotLayout,
			SharedPreferences preferences, Context context) {
		displayNextUi(itemId, parentId, type, theme, spotLayout, preferences, context, null);
	}

	private static void displayNextUi(Long itemId, Long parentId, int type, String theme, Long spotLayout,
			SharedPreferences preferences, Context context, Serializable transmit) {
		// Null ids fall back to HomePageId and a null spotLayout to 0, so UIViewAcitivity always
		// finds values; commit writes them before startActivity, so the new screen can read them.
		preferences.edit().putLong(DalratorConfSetting.sharedPreferences_itemId_key, itemId == null ? DalratorConfSetting.HomePageId : itemId)
				.putLong(DalratorConfSetting.sharedPreferences_parentId_key, parentId == null ? DalratorConfSetting.HomePageId : parentId)
				.putInt(DalratorConfSetting.sharedPreferences_type_key, type)
				.putString(DalratorConfSetting.sharedPreferences_theme_key, theme)
				.putLong(DalratorConfSetting.sharePreferences_spotlayout_key, spotLayout == null ? 0 : spotLayout)
				.commit();
		Intent intent = new Intent(context, UIViewAcitivity.class);
		// Starting an activity from a context that is not an activity requires NEW_TASK, and
		// Android throws without it.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// The transmit travels in the intent, not in the preferences.
		if (transmit != null) {
			intent.putExtra(UIViewAcitivity.transmitKey, transmit);
		}
		context.startActivity(intent);
	}

	public static void displayNextUi(int type, Context context) {
		displayNextUi(type, context, null);
	}

	/**
	 * Opens the module of an internal code on the item of the screen that opens it; the object
	 * reaches the module as a Transmit.
	 */
	public static void displayNextUi(int type, Context context, JSONObject object) {
		SharedPreferences preferences = SpotLiveEngine.userInfo;
		Transmit transmit = null;
		if (object != null) {
			transmit = new Transmit();
			transmit.jsonString = object.toString();
		}
		// Reuses the ids last stored by displayNextUi, and both read 0 before any were stored; the
		// theme is empty and the null spotLayout is stored as 0.
		displayNextUi(preferences.getLong(DalratorConfSetting.sharedPreferences_itemId_key, 0),
				preferences.getLong(DalratorConfSetting.sharedPreferences_parentId_key, 0), type, "", null,
				preferences, context, transmit);
	}

	/**
	 * The same with an object the module gets as it is (an order, for example).
	 */
	public static void displayNextUi(int type, Context context, Object object) {
		// A JSONObject whose static type is Object arrives here, so it is passed on to the
		// JSONObject overload to be wrapped in a Transmit.
		if (object instanceof JSONObject) {
			displayNextUi(type, context, (JSONObject) object);
			return;
		}
		SharedPreferences preferences = SpotLiveEngine.userInfo;
		// Any other object is cast to Serializable and so must implement it; a null object adds no
		// extra to the intent.
		displayNextUi(preferences.getLong(DalratorConfSetting.sharedPreferences_itemId_key, 0),
				preferences.getLong(DalratorConfSetting.sharedPreferences_parentId_key, 0), type, "", null,
				preferences, context, (Serializable) object);
	}

	public static void setShare(AyTransaction transaction, Context context, Item item) {
		Intent intent = new Intent();
		// The class is named by string and resolved in the context's package.
		intent.setClassName(context, "com.dalrator.sdk.ui.stage.base.ShareActivity");
		// Without an item, the transaction's own id is shared; the parent id always comes from the
		// transaction.
		intent.putExtra("key_itemId", item == null ? transaction.getTransactionId() : item.getItemId());
		intent.putExtra("key_parentId", transaction.getParentId());
		context.startActivity(intent);
	}

	public static String getTextFromResId(Context context, int resId) {
		// 0 is never a valid resource id, so it gives "" instead of letting getString throw.
		if (resId == 0) {
			return "";
		}
		return context.getString(resId);
	}

	/**
	 * name is "R.string.x" or the bare string name "x".
	 */
	public static String getTextFromResId(Context context, String name) {
		// Example: "login_protocole" becomes "R.string.login_protocole"; a name already starting
		// with "R." is passed on as it is, even for another resource type.
		if (!name.startsWith("R.")) {
			name = "R.string." + name;
		}
		return getTextFromResId(context, ResourceLookup.getResId(name));
	}

	public static String getProtocol() {
		return getTextFromResId(SpotLiveEngine.instance.context, "R.string.zhongguochihuo_protocole");
	}

	/**
	 * Shows a page that ships with the app, "name.htm" (res/raw/name), under its title.
	 */
	public static void showHtmlModule(Context context, String pageName) {
		// Example: "about.htm" and "about.html" both look up R.raw.about.
		String name = pageName.replaceAll("\\.html?$", "");
		Scanner scanner = new Scanner(context.getResources().openRawResource(ResourceLookup.getResId("R.raw." + name)),
				"UTF-8").useDelimiter("\\A");
		String page = scanner.hasNext() ? scanner.next() : "";
		scanner.close();
		Intent intent = new Intent(context, SpotliveBlankActivity.class);
		// (?s) lets . span lines, so the text between the tags is kept even when it runs over
		// several lines.
		intent.putExtra("title", page.replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
		intent.putExtra("protocole", page.replaceAll("(?s).*<body>(.*)</body>.*", "$1"));
		context.startActivity(intent);
	}

	public static void showXieyiOfApp(Context context) {
		Intent intent = new Intent();
		// The body here comes from a string resource, not from a raw page as in showHtmlModule.
		intent.putExtra("title", getTextFromResId(context, "login_protocole"));
		intent.putExtra("protocole", getProtocol());
		intent.setClass(context, SpotliveBlankActivity.class);
		context.startActivity(intent);
	}

	public static void showToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A web address, with or without its scheme.
	 */
	public static boolean checkUrl(String url) {
		// The input is trimmed first, so surrounding spaces don't fail the match; null gives
		// false.
		return url != null && Patterns.WEB_URL.matcher(url.trim()).matches();
	}

	/**
	 * The web address in the item's options ("url"), "" when it has none.
	 */
	public static String getUrl(Item item) {
		try {
			// options must be a JSON object with a "url" entry; empty, malformed or null options,
			// or a missing url, give "".
			return new JSONObject(item.getOptions()).getString("url").trim();
		} catch (Exception e) {
			return "";
		}
	}

	public static void hideSoftInputWindow(Context context) {
		// context must be an Activity, because the focused view is taken from its window.
		View focus = ((Activity) context).getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static boolean isJsonString(String str) {
		if (str == null) {
			return false;
		}
		try {
			// The text is tried as an object first, then as an array: "[1]" fails the first test
			// and passes the second, and "abc" fails both.
			new JSONObject(str);
			return true;
		} catch (Exception e) {
		}
		try {
			new JSONArray(str);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * An epoch time in seconds, as text, in the given SimpleDateFormat pattern; text that is not a
	 * number is returned as it is.
	 */
	public static String getDateFromTime(String epochSeconds, String pattern) {
		try {
			// Seconds are multiplied by 1000 because Date takes milliseconds, so "60" is one
			// minute after the epoch; null input comes back as null.
			long seconds = Long.parseLong(epochSeconds.trim());
			return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
		} catch (Exception e) {
			return epochSeconds;
		}
	}

	public static String getDateFromTime(String epochSeconds) {
		return getDateFromTime(epochSeconds, "yyyy-MM-dd HH:mm");
	}

	/** The day of an epoch time in seconds: "2016-05-11". */
	public static String getStandardDate(String epochSeconds) {
		return getDateFromTime(epochSeconds, "yyyy-MM-dd");
	}

	/** The priority of what a user releases: the lowest, 0. */
	public static int getCustomPriority() {
		return 0;
	}

	/**
	 * How to ask the server for a picture: its id and size kind (kind "pimgthumb" for a
	 * thumbnail, "explorer" for an item's picture). The other arguments are the picture's
	 * position and the screen size the server scales for, which it works out itself.
	 */
	public static PostImageState getImagePis(String id, String position, String size, String kind, String screen) {
		PostImageState pis = new PostImageState();
		pis.setId(id);
		pis.setType(kind);
		return pis;
	}

	/** The URL of a booth's or product's picture, of the pis's id and kind, last changed at ts. */
	public static String makeMerchantsImageUrl(String ts, PostImageState pis) {
		return DalratorProductionConfiguration.CR_BackGround_URL + "?id=" + pis.getId() + "&ts=" + ts + "&type="
				+ pis.getType();
	}

	/** The URL of an item's picture (the pis's id is the item's), last changed at ts. */
	public static String makeImageUrl(Item item, String ts, PostImageState pis) {
		// Uses the same base URL as makeMerchantsImageUrl, but sends the id as item_id instead of
		// id.
		return DalratorProductionConfiguration.CR_BackGround_URL + "?item_id=" + pis.getId() + "&ts=" + ts
				+ "&type=" + pis.getType();
	}

	public static void recycleBitmap(Bitmap bitmap) {
		// Null and already recycled bitmaps are skipped, so calling this twice does nothing more.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** A sum with two decimals: 12.5 gives "12.50". */
	public static String getShowDouble(double value) {
		// Locale.US keeps '.' as the decimal mark whatever the device language, so the result is
		// never "12,50".
		return String.format(Locale.US, "%.2f", value);
	}

	public static boolean checkPhoneNumber(String phone) {
		return CheckPhoneNO.isMobileNO(phone);
	}

	/**
	 * Keeps only the digits: "tel: 010-1234" gives "0101234".
	 */
	public static String getNumFromString(String str) {
		return str.replaceAll("[^0-9]", "");
	}

	/**
	 * A form message ([{"formname":..,"data":{..}}]) as the message API takes it, in the form
	 * field "data". kind tells what the message is (8: one the user sends to someone).
	 */
	public static Map<String, String> saveJson(String json, int kind) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("data", json);
		return form;
	}

	/**
	 * Posts the message to the server's message API in the background.
	 */
	public static void sendToServer(Map<String, String> form) {
		// The form is posted to CR_MESSAGE_URL on ThreadEngine's thread without a dialog, and no
		// result reaches the caller.
		UploadRunnable runnable = new UploadRunnable(SpotLiveEngine.instance.context,
				DalratorConfSetting.CR_MESSAGE_URL, null, form);
		runnable.hideDialog(true);
		ThreadEngine.getTe().postRunnable(runnable);
	}

	public static AyResponse sendRequest(HttpPost post, Context context) {
		// The answer is returned directly, so the request has finished by the time this returns.
		return BaseTask.sendRequest(post, context);
	}

	public static Bitmap getAyBitmap(Bitmap bitmap, int width, int height) {
		// Null bitmaps and sizes that are not positive return the input unchanged; otherwise a new
		// filtered bitmap is made and the original is left for the caller to recycle.
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Sizes are designed for a 360 dp wide screen and scaled to this one; min and max, when not
	 * 0, bound the result.
	 */
	public static float getRightSize(float size, float min, float max) {
		DisplayMetrics metrics = SpotLiveEngine.instance.context.getResources().getDisplayMetrics();
		// widthPixels / density is the screen width in dp. Example: 1080 px at density 3 is 360
		// dp, so size 16 stays 16; 1440 px at density 3 is 480 dp and gives 16 * 480 / 360 =
		// 21.33.
		float rightSize = size * metrics.widthPixels / metrics.density / 360f;
		// A bound of 0 means no bound on that side.
		if (min != 0 && rightSize < min) {
			rightSize = min;
		}
		if (max != 0 && rightSize > max) {
			rightSize = max;
		}
		return rightSize;
	}

	/**
	 * Saves the bitmap as a JPEG file dir + name, making dir first.
	 */
	public static void cacheBitmap(String dir, String name, Bitmap bitmap) {
		// mkdirs does nothing when dir already exists; dir must end with a separator, because name
		// is appended directly. The JPEG quality is 90, and a failed write is only logged.
		new File(dir).mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(dir + name);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the file at a power-of-two sample size that still covers width x height.
	 */
	public static Bitmap decodeSampleBitmapFromUri(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the dimensions into outWidth and outHeight; the second, with
		// inSampleSize set, decodes the pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size while the halved image still covers both width and height.
		// Example: a 4000x3000 file for 1000x700 gives 2, then 4 (1000x750), and stops, since 8
		// would be only 500 wide. A width or height of 0 keeps the full size.
		while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Makes the list as tall as its rows, for a list inside a scrolling parent. With no rows the
	 * list keeps its layout height.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is made fresh and measured with measure(0, 0), that is UNSPECIFIED, so it
			// takes its natural size.
			View row = adapter.getView(i, null, listView);
			row.measure(0, 0);
			height += row.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit between rows, one fewer than the row count: 3 rows of 40 px with 1 px
		// dividers give 122.
		params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	public static void initWebView(WebView webView, Context context, boolean transparent) {
		initWebView(webView, context, transparent, null);
	}

	/**
	 * JavaScript on, pages fitted to the width, links opened in the view itself, and a short
	 * notice in place of a page that can't load. An item's own page (transparent) lets the
	 * module's background show through. The cookie sync that the pages use is started here.
	 */
	public static void initWebView(WebView webView, Context context, boolean transparent,
			NoNetWebViewClient.LoadWebViewListener listener) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new NoNetWebViewClient(listener));
		// The application context is passed so that the cookie sync manager singleton doesn't hold
		// on to this screen.
		CookieSyncManager.createInstance(context.getApplicationContext());
		// A view that is not transparent keeps the WebView's default background.
		if (transparent) {
			webView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	public static void loadDataWithBaseURL(WebView webView, String html) {
		// No base URL is given, so relative links in the html have no site to resolve against.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	/**
	 * Takes the web view out of its layout and frees it.
	 */
	public static void clearWebView(WebView webView, ViewGroup layout) {
		if (webView == null) {
			return;
		}
		// The view is taken out of the layout before destroy, since a WebView still attached to a
		// window should not be destroyed.
		layout.removeView(webView);
		webView.stopLoading();
		webView.destroy();
	}

	public static String encodeParam(String param) {
		try {
			// Every Java platform must support UTF-8, so the catch can return the raw param only
			// in theory; spaces become +, as in "a b&c" giving "a+b%26c".
			return URLEncoder.encode(param, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return param;
		}
	}

	/**
	 * The picture at index of a list of MerchantsImage on the whole screen.
	 */
	public static void showBigPicture(Context context, List images, int index) {
		// images must hold MerchantsImage objects with a numeric id, because parseLong throws
		// NumberFormatException on any other id.
		MerchantsImage image = (MerchantsImage) images.get(index);
		Intent intent = new Intent(context, ShowBigPicture.class);
		intent.putExtra("bigPictureItemId", Long.parseLong(image.id));
		intent.putExtra("bigPictureTimeKey", image.ts);
		intent.putExtra("bigPictureTypeKey", "pimg");
		context.startActivity(intent);
	}

	public static Drawable setDrawableSize(Context context, int resId, int size) {
		Drawable drawable = context.getResources().getDrawable(resId);
		// Bounds set the drawn area to a size x size square from the top left; a drawable has an
		// empty area until bounds are set.
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}

	/**
	 * Old WebViews keep the first window manager they see in a static callback, which leaks the
	 * activity; it is set on create and cleared on destroy. Newer systems have no such field.
	 */
	public static void setConfigCallback(WindowManager windowManager) {
		try {
			// Walks WebView.mWebViewCore to its type's mBrowserFrame, then to that type's static
			// sConfigCallback; where any of them is missing the lookup throws, and the empty catch
			// makes the call do nothing.
			Field field = WebView.class.getDeclaredField("mWebViewCore");
			field = field.getType().getDeclaredField("mBrowserFrame");
			field = field.getType().getDeclaredField("sConfigCallback");
			field.setAccessible(true);
			Object configCallback = field.get(null);
			// Without a callback, no window manager is held, so there is nothing to replace.
			if (configCallback == null) {
				return;
			}
			field = field.getType().getDeclaredField("mWindowManager");
			field.setAccessible(true);
			field.set(configCallback, windowManager);
		} catch (Exception e) {
		}
	}

	public static void unbindDrawables(View view) {
		// Recurses through the child views and detaches each background's callback, so the
		// drawables don't keep the views alive.
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// AdapterView is skipped because its removeAllViews throws UnsupportedOperationException;
		// its rows are left to the adapter.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	public static List<Item> getItemsFromType(Long parentId, String type, int count) {
		// These query helpers forward to ItemQueries unchanged.
		return ItemQueries.getItemsFromType(parentId, type, count);
	}

	public static List<Item> getItemsApartFromType(Long parentId, String type) {
		return ItemQueries.getItemsApartFromType(parentId, type);
	}

	public static List<Item> getShowItems(Long parentId, int count, int order) {
		return ItemQueries.getShowItems(parentId, count, order);
	}

	public static List<Item> getAllItems(Long parentId) {
		return ItemQueries.getAllItems(parentId);
	}

	public static Item getItemWithTransaction(AyTransaction transaction) {
		return ItemQueries.getItemWithTransaction(transaction);
	}

	/**
	 * The size to show the item's picture at for this width: its screen_dpi "<width>_<height>"
	 * gives the proportions; a square without one.
	 */
	public static BitmapDisplaySize getBitmapDisplaySizeFromItemAndWidth(int width, Item item) {
		BitmapDisplaySize size = new BitmapDisplaySize();
		size.setWidth(width);
		size.setHeight(width);
		try {
			// Example: screen_dpi "640_480" and width 320 give height 320 * 480 / 640 = 240; a
			// missing part, a zero width part or a part that is not a number keeps the square.
			String[] dpi = item.getScreen_dpi().split("_");
			size.setHeight(width * Integer.parseInt(dpi[1]) / Integer.parseInt(dpi[0]));
		} catch (Exception e) {
		}
		return size;
	}

	public static Item getItemFromItemId(Long itemId, Long parentId) {
		return ItemQueries.getItemById(itemId);
	}

	/**
	 * The picture shown width pixels wide keeps its proportions; square when its size is unknown.
	 */
	public static BitmapDisplaySize getBitmapDisplaySizeFromMerchantsImageAndWidth(int width, MerchantsImage image) {
		BitmapDisplaySize size = new BitmapDisplaySize();
		size.setWidth(width);
		// Integer arithmetic: width 300 and an 800x600 picture give 300 * 600 / 800 = 225; a zero
		// or negative size keeps the square.
		size.setHeight(image.width > 0 && image.height > 0 ? width * image.height / image.width : width);
		return size;
	}
}
