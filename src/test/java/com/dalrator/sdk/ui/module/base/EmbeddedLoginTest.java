/*
 * Checks that the home title's group icon asks for a login first. The first guarded tap leads to
 * the login done through ItemPath.logIn, and a second tap opens the group list. Once 吃货社群 has
 * opened and its posts are shown, loginUiLayout is expected to be GONE.
 */
package com.dalrator.sdk.ui.module.base;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dalrator.sdk.ui.stage.SpotliveLayoutModuleActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class EmbeddedLoginTest {

	/** The board's own login pages stay hidden: its one way in, the groups, asks for the login first. */
	@Test
	public void theHomesGroupIconAsksForTheLoginThenAGroupOpensItsBoard() {
		SpotliveTabBarRootActivity home = AppStart.openApp();
		View groups = home.getModuleLayout().title_qrcode;
		ItemPath.tapGuarded(groups);
		ItemPath.logIn("13800138000", "123456");
		ItemPath.tapGuarded(groups);
		AppStart.tapItem(AppStart.nextActivity(SpotliveLayoutModuleActivity.class).getWindow().getDecorView(), "吃货社群");
		final SpotliveModule board = AppStart.nextActivity(UIViewAcitivity.class).getModuleLayout();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(board).contains("广州早茶攻略");
			}
		});
		assertEquals(View.GONE, board.loginUiLayout.getVisibility());
	}
}
