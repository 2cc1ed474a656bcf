package com.dalrator.sdk.ui.stage.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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
		return (ListView) AppStart.find(root, TextView.class, text).getParent().getParent();
	}

	@Test
	public void tappingAnItemOpensItsModuleAndBackReturns() {
		SpotliveTabBarRootActivity home = AppStart.openApp();
		View decor = home.getWindow().getDecorView();
		ListView list = waitForList(decor, "热门小吃");
		list.performItemClick(list.getChildAt(1), 1, 1);

		final UIViewAcitivity screen = AppStart.nextActivity(UIViewAcitivity.class);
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
				SpotliveImageView image = (SpotliveImageView) ((android.view.ViewGroup) row).getChildAt(0);
				return image.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
			}
		});
	}

	@Test
	public void afterHomeTheServersSwitchIsOfferedAndOkSwitchesTheAppKey() throws Exception {
		AppStart.server().setSwitchState("{\"result\":\"01\",\"appKey\":\"5601200000000\",\"message\":\"切换到上海站?\"}");
		try {
			SpotliveTabBarRootActivity home = AppStart.openApp();
			Intent homeKey = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
			home.sendBroadcast(homeKey);
			AppStart.idle();
			AppStart.controller.pause().resume();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertNotNull(dialog);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppStart.idle();
			assertEquals("5601200000000", SpotLiveEngine.SecretKey);
			SpotliveTabBarRootActivity switched = AppStart.nextActivity(SpotliveTabBarRootActivity.class);
			assertTrue(AppStart.texts(switched.getWindow().getDecorView()).contains("首页"));
		} finally {
			AppStart.server().setSwitchState("{\"result\":\"00\"}");
			SpotLiveEngine.SecretKey = "56011ff37d05a";
		}
	}
}
