/*
 * Holds the steps the shop tests share. openAndLogIn logs in through the home screen's own login
 * page and returns only once the login adapter reports a login. open walks the item tree one row
 * title at a time, each tap starting the next UIViewAcitivity. view, type and tap resolve
 * resource-id names inside the activity's decor view. tapRow covers list rows whose click is
 * handled either by the row itself or by the list.
 */
package com.dalrator.sdk.ui.module.yixiang;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.ItemPath;

import java.util.concurrent.Callable;

/**
 * The steps the shop tests share: the app's own login from the home screen, a way down the item
 * tree, taps on views looked up by id.
 */
public class ShopSteps {

	/** Opens the app, logs in with the home screen's login, and comes back to the home screen. */
	public static SpotliveTabBarRootActivity openAndLogIn(String phone, String password) {
		SpotliveTabBarRootActivity home = AppStart.openApp();
		// showLogin starts a LoginUiActivity, which nextActivity picks up so its fields can be
		// filled.
		home.showLogin();
		LoginUiActivity login = AppStart.nextActivity(LoginUiActivity.class);
		type(login, "R.id.login_viewpager_1_phone_name", phone);
		type(login, "R.id.login_viewpager_1_phone_psd_value", password);
		tap(login, "R.id.login_viewpager_1_login");
		// The login finishes asynchronously, so the method waits for it and then hands back the
		// home screen rather than the login page.
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DalratorLoginAdapter.hasLogin();
			}
		});
		return home;
	}

	/** From the home screen, taps the rows in turn; gives the screen the last one opened. */
	public static UIViewAcitivity open(Activity home, String... titles) {
		// With no titles the home activity itself is cast and returned, which throws a
		// ClassCastException unless it is a UIViewAcitivity.
		Activity screen = home;
		for (int i = 0; i < titles.length; i++) {
			ItemPath.tap(screen.getWindow().getDecorView(), titles[i]);
			screen = AppStart.nextActivity(UIViewAcitivity.class);
		}
		return (UIViewAcitivity) screen;
	}

	public static View view(Activity activity, String id) {
		return activity.getWindow().getDecorView().findViewById(ResourceLookup.getResId(id));
	}

	public static void type(Activity activity, String id, String text) {
		((TextView) view(activity, id)).setText(text);
	}

	/** Taps a view, past the double-tap guard. */
	public static void tap(Activity activity, String id) {
		ItemPath.tapGuarded(view(activity, id));
	}

	/**
	 * Waits for a list row that shows the text, and taps it: the row's own click listener, or
	 * else the list's item click.
	 */
	public static void tapRow(View root, String text) {
		waitForText(root, text);
		View row = AppStart.find(root, TextView.class, text);
		// Climbs from the matched text to the list's direct child, which is the row; the loop
		// throws if the text is not inside an AdapterView.
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		// performClick returns false when the row has no click listener, and then the list's item
		// click is fired with the row's position and adapter id.
		if (!row.performClick()) {
			AdapterView list = (AdapterView) row.getParent();
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
		AppStart.idle();
	}

	public static void waitForText(final View root, final String text) {
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(root).contains(text);
			}
		});
	}
}
