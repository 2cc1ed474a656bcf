/*
 * Checks the favourite button of a booth page. A tap without a login opens the login screen. After
 * logging in, a tap keeps the booth and turns the icon to favorite_success, which a newly opened
 * page of the booth reads back. icon() turns the drawable's resource id into a name, so the
 * assertions compare names.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class FavoriteBoothTest {

	@Test
	public void aTapSendsTheLoginFirstThenKeepsTheBoothAsAFavouriteOnTheServer() {
		final BoothGridProductFavoriteModule booth = openBooth();
		// The controller is taken now, since the later openBooth replaces AppStart.controller.
		ActivityController<?> screen = AppStart.controller;
		assertEquals("R.drawable.favorite_white", icon(booth));

		booth.title_qrcode.performClick();
		LoginUiActivity login = AppStart.nextActivity(LoginUiActivity.class);
		((TextView) login.findViewById(ResourceLookup.getResId("R.id.login_viewpager_1_phone_name"))).setText("13800138000");
		((TextView) login.findViewById(ResourceLookup.getResId("R.id.login_viewpager_1_phone_psd_value"))).setText("123456");
		login.findViewById(ResourceLookup.getResId("R.id.login_viewpager_1_login")).performClick();
		// After the login the icon is still favorite_white: logging in alone keeps no favourite.
		waitForIcon(booth, login, "R.drawable.favorite_white");
		// Pausing and resuming brings the booth screen back to the foreground after the login
		// screen closes.
		screen.pause().resume();

		booth.title_qrcode.performClick();
		assertEquals("R.drawable.favorite_success", icon(booth));
		// a new page of the booth reads the favourite back from the server each time it shows
		final BoothGridProductFavoriteModule again = openBooth();
		final ActivityController<?> againScreen = AppStart.controller;
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll pauses and resumes the new screen, since the page reads the favourite
				// whenever it shows.
				againScreen.pause().resume();
				return icon(again).equals("R.drawable.favorite_success");
			}
		});
	}

	static BoothGridProductFavoriteModule openBooth() {
		UIViewAcitivity screen = ItemPath.open("商家美食", "点都德");
		final BoothGridProductFavoriteModule booth = (BoothGridProductFavoriteModule) screen.getModuleLayout();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The booth page counts as ready once tempBooth is set and three products are
				// listed.
				return booth.tempBooth != null && booth.showList.size() == 3;
			}
		});
		return booth;
	}

	static String icon(BoothGridProductFavoriteModule booth) {
		// getCreatedFromResId gives the resource the drawable came from. An id that is neither
		// known name is returned as its number, so a failed assertion shows it.
		int id = shadowOf(booth.title_qrcode.getDrawable()).getCreatedFromResId();
		for (String name : new String[] { "R.drawable.favorite_white", "R.drawable.favorite_success" }) {
			if (ResourceLookup.getResId(name) == id)
				return name;
		}
		return String.valueOf(id);
	}

	static void waitForIcon(final BoothGridProductFavoriteModule booth, final LoginUiActivity login, final String name) {
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing() && icon(booth).equals(name);
			}
		});
	}
}
