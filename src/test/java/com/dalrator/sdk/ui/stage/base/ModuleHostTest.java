/*
 * Starts the app through its launcher and checks three things: how home list items open modules,
 * how item images load, and what comes up on returning from Home at a given device position.
 * waitForList finds a list by one of its row texts. dialogAfterHome sets the position, sends the
 * Home broadcast, pauses and resumes, and returns the message dialog left showing; the two city
 * tests read that dialog.
 */
package com.dalrator.sdk.ui.stage.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class ModuleHostTest {

	private static ListView waitForList(final View root, final String text) {
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(root).contains(text);
			}
		});
		// Goes up two levels from the row text, so the TextView must sit directly in a row that is
		// a direct child of the ListView; otherwise the cast fails.
		return (ListView) AppStart.find(root, TextView.class, text).getParent().getParent();
	}

	@Test
	public void tappingAnItemOpensItsModuleAndBackReturns() {
		SpotliveTabBarRootActivity home = AppStart.openApp();
		View decor = home.getWindow().getDecorView();
		ListView list = waitForList(decor, "热门小吃");
		// Child 1 and position 1 agree only while the list shows its first row at the top.
		list.performItemClick(list.getChildAt(1), 1, 1);

		final UIViewAcitivity screen = AppStart.nextActivity(UIViewAcitivity.class);
		// Opening an item stores its id in SpotLiveEngine.userInfo before the module is shown.
		assertEquals(102L, SpotLiveEngine.userInfo.getLong("itemId", 0));
		// the module of item 102 ("热门小吃") is titled by it; its children come from the server
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(screen.getWindow().getDecorView()).contains("热门小吃");
			}
		});
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		// the system then destroys the finished screen; the module gives up its views
		AppStart.controller.pause().stop().destroy();
	}

	@Test
	public void itemImagesLoadFromTheServer() {
		SpotliveTabBarRootActivity home = AppStart.openApp();
		final ListView list = waitForList(home.getWindow().getDecorView(), "今日推荐");
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View row = list.getChildAt(0);
				// The first child of the first row is taken to be the item's image; the wait lasts
				// until it holds a decoded bitmap, not just any drawable.
				SpotliveImageView image = (SpotliveImageView) ((android.view.ViewGroup) row).getChildAt(0);
				return image.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
			}
		});
	}

	/**
	 * Opens the app at that position, then goes Home and back; the message dialog shown then, or
	 * null (a loading dialog is none).
	 */
	private static AlertDialog dialogAfterHome(double latitude, double longitude) {
		ItemPath.setDevicePosition(latitude, longitude);
		// ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" is what Android broadcasts when Home
		// is pressed; the pause and resume below bring the app back.
		AppStart.openApp().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		AppStart.idle();
		AppStart.controller.pause().resume();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// ProgressDialog is a subclass of AlertDialog, so it is excluded explicitly; the first
			// other showing alert is returned.
			if (dialog.isShowing() && dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	@Test
	public void inShanghaiTheServerOffersShanghaisAppAfterHomeAndOkReopensTheAppUnderItsKey() throws Exception {
		try {
			AlertDialog dialog = dialogAfterHome(31.23, 121.47);
			assertEquals("切换到上海吃货?", shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppStart.idle();
			// Accepting the switch changes SpotLiveEngine.SecretKey and starts a new home screen,
			// which must then show that city's content.
			assertEquals("5601200000000", SpotLiveEngine.SecretKey);
			final View switched = AppStart.nextActivity(SpotliveTabBarRootActivity.class).getWindow().getDecorView();
			AppStart.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return AppStart.texts(switched).contains("上海美食");
				}
			});
		} finally {
			// SecretKey is a static field shared by the tests, so it is reset here even when an
			// assertion above fails.
			SpotLiveEngine.SecretKey = "56011ff37d05a";
		}
	}

	@Test
	public void inGuangzhouTheRunningCitysAppNoSwitchIsOffered() {
		// At these coordinates no message dialog is left showing after coming back from Home.
		assertNull(dialogAfterHome(23.13, 113.26));
	}
}
