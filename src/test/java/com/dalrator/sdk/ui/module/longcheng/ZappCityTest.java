package com.dalrator.sdk.ui.module.longcheng;

import static org.junit.Assert.assertEquals;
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

	@Test
	public void theCityListOffersTheCitiesAppsAndAnotherCityReopensTheAppWithItsKey() {
		try {
			SpotliveTabBarRootActivity home = AppStart.openApp();
			final View root = home.getWindow().getDecorView();
			AppStart.find(root, RadioButton.class, "我的").performClick();
			AppStart.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return AppStart.texts(root).contains("上海");
				}
			});
			View row = AppStart.find(root, TextView.class, "上海");
			while (!(row.getParent() instanceof ListView)) {
				row = (View) row.getParent();
			}
			ListView list = (ListView) row.getParent();
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, position);
			ItemPath.okDialog("切换城市后将重新打开应用");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			AppStart.nextActivity(SpotliveTabBarRootActivity.class);
			assertEquals("5601200000000", SpotLiveEngine.SecretKey);
		} finally {
			SpotLiveEngine.SecretKey = "56011ff37d05a";
		}
	}
}
