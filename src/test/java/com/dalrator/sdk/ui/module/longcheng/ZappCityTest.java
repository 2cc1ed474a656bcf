/*
 * Tests the city switch in the 我的 tab. Picking another city reopens the app with that city's
 * engine key and content, while picking the running city changes nothing. chooseCity clicks the
 * city's row by its list position and confirms the warning dialog. It then runs the main looper
 * briefly so that any restart can begin.
 */
package com.dalrator.sdk.ui.module.longcheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class ZappCityTest {

	/** From the home, 我的 › the city's row › 确定; returns the home. */
	private static SpotliveTabBarRootActivity chooseCity(String city) {
		SpotliveTabBarRootActivity home = AppStart.openApp();
		final View root = home.getWindow().getDecorView();
		AppStart.find(root, RadioButton.class, "我的").performClick();
		// The list counts as ready once a known city name shows, and only then is the wanted row
		// looked up.
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(root).contains("上海");
			}
		});
		View row = AppStart.find(root, TextView.class, city);
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView list = (ListView) row.getParent();
		// The row's adapter position serves as both position and id in the click.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, position);
		ItemPath.okDialog("切换城市后将重新打开应用");
		// 100 ms of main-looper time lets the confirm handler either leave the home alone or start
		// the new one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return home;
	}

	@Test
	public void theCityListOffersTheCitiesAppsAndAnotherCityReopensTheAppWithItsKey() {
		try {
			chooseCity("上海");
			final View root = AppStart.nextActivity(SpotliveTabBarRootActivity.class).getWindow().getDecorView();
			// The new city's key is already in place when the reopened home is checked for the
			// city's own item.
			assertEquals("5601200000000", SpotLiveEngine.SecretKey);
			AppStart.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return AppStart.texts(root).contains("上海美食");
				}
			});
		} finally {
			// Restores the default key so that later tests open the usual city.
			SpotLiveEngine.SecretKey = "56011ff37d05a";
		}
	}

	@Test
	public void choosingTheRunningCityKeepsTheAppAsItIs() {
		SpotliveTabBarRootActivity home = chooseCity("广州");
		assertFalse(home.isFinishing());
		// No started activity means that the app was not reopened.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("56011ff37d05a", SpotLiveEngine.SecretKey);
	}
}
