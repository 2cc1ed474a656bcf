package com.dalrator.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Goes down the item tree as a user does: from the home screen, taps the rows of the given
 * titles, screen after screen, scrolling a row into view first.
 */
public class ItemPath {

	/** Opens the app and taps the rows in turn; returns the screen the last row opened. */
	public static UIViewAcitivity open(String... titles) {
		Activity screen = AppStart.openApp();
		for (int i = 0; i < titles.length; i++) {
			tap(screen.getWindow().getDecorView(), titles[i]);
			screen = AppStart.nextActivity(UIViewAcitivity.class);
		}
		return (UIViewAcitivity) screen;
	}

	/** As open, logged in first on the home screen's login page. */
	public static UIViewAcitivity openAs(String phone, String... titles) {
		AppStart.openApp().showLogin();
		logIn(phone, "123456");
		Activity screen = SpotliveTabBarRootActivity.self;
		for (int i = 0; i < titles.length; i++) {
			tap(screen.getWindow().getDecorView(), titles[i]);
			screen = AppStart.nextActivity(UIViewAcitivity.class);
		}
		return (UIViewAcitivity) screen;
	}

	/** Waits for an item list under root that holds the title, and taps that row. */
	public static void tap(final View root, final String title) {
		final ListView[] list = new ListView[1];
		final int[] position = new int[1];
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find(root, title, list, position);
			}
		});
		list[0].setSelection(position[0]);
		AppStart.idle();
		View row = list[0].getChildAt(position[0] - list[0].getFirstVisiblePosition());
		list[0].performItemClick(row, position[0], list[0].getItemIdAtPosition(position[0]));
	}

	private static boolean find(View view, String title, ListView[] list, int[] position) {
		if (view instanceof ListView && view.isShown()) {
			ListView listView = (ListView) view;
			for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
				Object item = listView.getAdapter().getItem(i);
				if (item instanceof Item && title.equals(((Item) item).getTitle())) {
					list[0] = listView;
					position[0] = i;
					return true;
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (find(((ViewGroup) view).getChildAt(i), title, list, position))
					return true;
			}
		}
		return false;
	}

	/** The device's GPS reports this position from now on. */
	public static void setDevicePosition(double latitude, double longitude) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(location);
	}

	/** Taps a view that AvoidDoubleClick guards, a while after the last guarded tap. */
	public static void tapGuarded(View view) {
		AppStart.guardPassed();
		view.performClick();
		AppStart.idle();
	}

	/** Taps the button of this text, such as one of an action sheet's, shown over the screen. */
	public static void tapButton(Activity screen, String text) {
		AppStart.idle();
		Button button = AppStart.find(screen.getWindow().getDecorView(), Button.class, text);
		button.performClick();
		AppStart.idle();
	}

	/** Logs in on the login page that the app has just opened. */
	public static void logIn(String phone, String password) {
		final LoginUiActivity login = AppStart.nextActivity(LoginUiActivity.class);
		((TextView) login.findViewById(ResourceLookup.getResId("R.id.login_viewpager_1_phone_name"))).setText(phone);
		((TextView) login.findViewById(ResourceLookup.getResId("R.id.login_viewpager_1_phone_psd_value")))
				.setText(password);
		login.findViewById(ResourceLookup.getResId("R.id.login_viewpager_1_login")).performClick();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}

	/** The user centre's 退出登录 on the home screen; back to the tab 首页 once logged out. */
	public static void logOut(SpotliveTabBarRootActivity home) {
		View decor = home.getWindow().getDecorView();
		AppStart.find(decor, RadioButton.class, "个人中心").performClick();
		Orders.waitForText(home.getModuleLayout(), "退出登录");
		AppStart.guardPassed();
		AppStart.find(home.getModuleLayout(), TextView.class, "退出登录").performClick();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !DalratorLoginAdapter.hasLogin();
			}
		});
		AppStart.find(decor, RadioButton.class, "首页").performClick();
	}

	/** Logs in on the login pages that the module shows in place of its content. */
	public static void logInHere(final SpotliveModule module, String phone, String password) {
		((TextView) module.loginUiLayout.findViewById(ResourceLookup.getResId("R.id.login_viewpager_1_phone_name")))
				.setText(phone);
		((TextView) module.loginUiLayout.findViewById(ResourceLookup.getResId("R.id.login_viewpager_1_phone_psd_value")))
				.setText(password);
		module.loginUiLayout.findViewById(ResourceLookup.getResId("R.id.login_viewpager_1_login")).performClick();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return module.loginUiLayout.getVisibility() == View.GONE;
			}
		});
	}

	/**
	 * After "从相册中获取": the gallery gives back a new 40x30 picture, which goes through the
	 * app's cropper. Returns the picture's path.
	 */
	public static String pickFromGallery(Activity screen, String name) {
		File file = pick(screen, name, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		CropImageActivity crop = AppStart.nextActivity(CropImageActivity.class);
		crop.findViewById(ResourceLookup.getResId("R.id.to_edit_crop")).performClick();
		AppStart.returnResult(screen, crop);
		AppStart.idle();
		return file.getAbsolutePath();
	}

	/** The gallery the screen has just opened gives back this picture, saved under name. */
	public static File pick(Activity screen, String name, Bitmap picture) {
		File file = new File(screen.getCacheDir(), name);
		MousekeTools.cacheBitmap(screen.getCacheDir().getAbsolutePath() + "/", name, picture);
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return file;
	}

	/** Waits for a dialog with this message, and taps its OK. */
	public static void okDialog(final String message) {
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.idle();
	}
}
