/*
 * Checks a user's own machinery listings. The user logs in on the listing screen's built-in login
 * layout, deletes one rental through its row button and confirm dialog, and edits another in a
 * prefilled release form; the second test reaches the same list from the user centre. Each step
 * waits on what the UI shows, because list loads and server answers arrive asynchronously. The
 * helpers find a row's button by the listing name, read a TextView by resource id, and type into a
 * module's login layout; the release test reuses text and type.
 */
package com.dalrator.sdk.ui.module.jixie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.jixie.release.JXReleaseChuzuModule;
import com.dalrator.sdk.ui.module.jixie.release.JixieReleaseTest;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;
import com.dalrator.test.Pull;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JixieMyListingsTest {

	@Test
	public void myRentalsAreListedADeleteTakesOneOffAndAnEditOpensTheFilledForm() {
		UIViewAcitivity screen = ItemPath.open("工程机械", "我的发布");
		final SpotliveModule module = screen.getModuleLayout();
		// The screen starts behind its login layout, so the credentials below must be typed before
		// any listing loads.
		assertEquals(View.VISIBLE, module.loginUiLayout.getVisibility());
		type(module, "R.id.login_viewpager_1_phone_name", "13900000021");
		type(module, "R.id.login_viewpager_1_phone_psd_value", "123456");
		// The login button sits inside loginUiLayout, and the list fills only after the login
		// answer arrives.
		module.loginUiLayout.findViewById(ResourceLookup.getResId("R.id.login_viewpager_1_login")).performClick();
		JixieBrowseTest.waitForText(module, "柳工装载机出租");
		assertTrue(AppStart.texts(module).contains("三一挖掘机出租"));

		button(module, "柳工装载机出租", "删除").performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waiting for the toast confirms that the delete was answered before the list is reloaded.
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "删除成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// pulled down, the list comes again from the server, without it
		Pull.drag(Pull.first(module, PullToRefreshLayout.class), 400);
		// Waiting for the kept rental first makes sure the reload has finished, so the absence
		// check below does not run on a half-loaded list.
		JixieBrowseTest.waitForText(module, "三一挖掘机出租");
		assertFalse(AppStart.texts(module).contains("柳工装载机出租"));

		button(module, "三一挖掘机出租", "编辑").performClick();
		UIViewAcitivity form = AppStart.nextActivity(UIViewAcitivity.class);
		JXReleaseChuzuModule release = (JXReleaseChuzuModule) form.getModuleLayout();
		// The edit form is filled from the listing: title, price amount, price unit and place each
		// land in their own field.
		assertEquals("三一挖掘机出租", text(release, "R.id.jx_chuzu_name"));
		assertEquals("800", text(release, "R.id.jx_chuzu_price"));
		assertEquals("元/天", text(release, "R.id.jx_chuzu_jiage_danwei"));
		assertEquals("广东广州", text(release, "R.id.jx_chuzu_address"));
		// a new price and photo are saved: the listing's picture is replaced
		JixieReleaseTest.set(release, "R.id.jx_chuzu_price", "850");
		// addPhoto works on the form's activity because the gallery and crop results are delivered
		// to that activity.
		JixieReleaseTest.addPhoto(form);
		JixieReleaseTest.submit(release, "R.id.jx_chuzu_submit");
		JixieReleaseTest.waitForMessage("发布成功");
		// Pulls again so the list shows the edited price and the new photo from the server.
		Pull.drag(Pull.first(module, PullToRefreshLayout.class), 400);
		JixieBrowseTest.waitForText(module, "850元/天");
		// waitForPhoto matches the 40-pixel width of the bitmap that addPhoto made, so the old
		// picture does not pass.
		JixieReleaseTest.waitForPhoto(JixieBrowseTest.row(module, "三一挖掘机出租"));
		// the pager lets the page go and builds it again: its rows are there
		for (String kind : new String[] { "求租", "出售", "出租" }) {
			AppStart.find(module, AyButton.class, kind).performClick();
			AppStart.idle();
		}
		JixieBrowseTest.waitForText(module, "850元/天");
	}

	@Test
	public void theMachineryBuildsUserCentreOpensMyRentalsFromItsRow() throws Exception {
		// Swaps the engine's secret key for this test so that openApp starts with the other key;
		// the finally block puts the default key back so later tests in the same process get it.
		SpotLiveEngine.SecretKey = "5732f2d2ef01e";
		try {
			SpotliveTabBarRootActivity home = AppStart.openApp();
			// Selecting the user centre tab makes home's module the one whose login layout is
			// filled in next.
			AppStart.find(home.getWindow().getDecorView(), RadioButton.class, "个人中心").performClick();
			AppStart.idle();
			SpotliveModule centre = home.getModuleLayout();
			type(centre, "R.id.login_viewpager_1_phone_name", "13900000021");
			type(centre, "R.id.login_viewpager_1_phone_psd_value", "123456");
			centre.loginUiLayout.findViewById(ResourceLookup.getResId("R.id.login_viewpager_1_login")).performClick();
			JixieBrowseTest.waitForText(centre, "出租求租");
			AppStart.guardPassed();
			AppStart.tapItem(centre, "出租求租");
			SpotliveModule mine = AppStart.nextActivity(UIViewAcitivity.class).getModuleLayout();
			JixieBrowseTest.waitForText(mine, "三一挖掘机出租");
			assertTrue(AppStart.texts(mine).containsAll(Arrays.asList("出租", "求租")));
			// The rows opened from this entry cover rentals and wanted rentals only; job listings
			// are not among them.
			assertFalse(AppStart.texts(mine).contains("求职"));
		} finally {
			SpotLiveEngine.SecretKey = "56011ff37d05a";
		}
	}

	/** The button of that text in the list row that shows the name. */
	static View button(View root, String name, String button) {
		// Searches only inside the row found by name, so a button with the same label in another
		// row is never picked.
		return AppStart.find(JixieBrowseTest.row(root, name), TextView.class, button);
	}

	/**
	 * The view must be a TextView; getText is copied to a String so the caller gets the text at
	 * this moment.
	 */
	public static String text(View root, String id) {
		return ((TextView) root.findViewById(ResourceLookup.getResId(id))).getText().toString();
	}

	/**
	 * Looks ids up in loginUiLayout, not in the whole module, so it serves only the login fields.
	 */
	public static void type(SpotliveModule module, String id, String text) {
		((TextView) module.loginUiLayout.findViewById(ResourceLookup.getResId(id))).setText(text);
	}
}
