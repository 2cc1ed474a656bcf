/*
 * Brings a test to an order screen. The phone-taking open starts the app, logs in through the home
 * screen's login page and hands over to the home-taking open, which taps the 订单 tab and then the
 * named row; waitForText polls the texts of a view tree.
 */
package com.dalrator.test;

import android.view.View;
import android.widget.RadioButton;

import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

import java.util.concurrent.Callable;

/**
 * The way to the order screens: the app opened, the buyer 13800138000 logged in through the
 * home's login, the tab 订单 and one of its rows.
 */
public class Orders {

	public static UIViewAcitivity open(String row) {
		return open(row, "13800138000");
	}

	public static UIViewAcitivity open(String row, String phone) {
		SpotliveTabBarRootActivity home = AppStart.openApp();
		home.showLogin();
		ItemPath.logIn(phone, "123456");
		return open(home, row);
	}

	/** The row of the tab 订单, the user logged in already. */
	public static UIViewAcitivity open(SpotliveTabBarRootActivity home, String row) {
		View decor = home.getWindow().getDecorView();
		AppStart.find(decor, RadioButton.class, "订单").performClick();
		// tap waits until a shown list in the window holds the row's title, so the tab's list may
		// still be loading at this point.
		ItemPath.tap(decor, row);
		return AppStart.nextActivity(UIViewAcitivity.class);
	}

	/** Waits until the view tree shows the text. */
	public static void waitForText(final View root, final String text) {
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(root).contains(text);
			}
		});
	}
}
