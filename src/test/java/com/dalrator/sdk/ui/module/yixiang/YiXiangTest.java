/*
 * Holds the shop's screen tests. Each one reaches its screen from a fresh app through the shop
 * row, some after logging in through ShopSteps.openAndLogIn. Lists fill asynchronously, so each
 * test waits for specific texts before reading all of them. Call buttons are checked through the
 * latest dialog, cast to AlertDialog, whose message must contain the number.
 */
package com.dalrator.sdk.ui.module.yixiang;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.webkit.WebView;
import android.widget.Button;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;
import com.dalrator.test.Pull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * The YiXiang shop's screens, from the home row 易享商城, against the server stand-in.
 */
@RunWith(AppTestRunner.class)
public class YiXiangTest {

	@Test
	public void theBoothPageShowsTheBoothItsProductsAndNearbyGroupBuysAndOffersACall() {
		UIViewAcitivity screen = ShopSteps.open(AppStart.openApp(), "易享商城", "易享陶陶居");
		View module = screen.getModuleLayout();
		// The product list and the nearby list arrive separately, so both are waited for before
		// the texts are read.
		ShopSteps.waitForText(module, "虾饺皇");
		// the nearby booths that sell something: 陶陶居 itself and 点都德
		ShopSteps.waitForText(module, "点都德");
		List<String> texts = AppStart.texts(module);
		assertTrue(texts.contains("陶陶居"));
		assertTrue(texts.contains("人均\t:\t¥60"));
		assertTrue(texts.contains("第十甫路20号"));
		ShopSteps.view(screen, "R.id.booth_details_yx_info_phone").performClick();
		// The phone tap shows a dialog; the cast fails if the latest dialog is not an AlertDialog.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("02081396111"));
	}

	@Test
	public void theBoothManagerListsTheUsersBoothsAndOpensOnesPage() {
		UIViewAcitivity screen = ShopSteps.open(ShopSteps.openAndLogIn("13800138000", "123456"), "易享商城", "商家管理");
		View list = screen.getModuleLayout();
		ShopSteps.waitForText(list, "北京路分店");
		// tapRow finds the booth's row in the list and fires its click, or the list's item click.
		ShopSteps.tapRow(list, "点都德");
		UIViewAcitivity booth = AppStart.nextActivity(UIViewAcitivity.class);
		// The page opened from the manager must be a YXManageBooth module, whose address and
		// products load asynchronously.
		assertTrue(booth.getModuleLayout() instanceof YXManageBooth);
		ShopSteps.waitForText(booth.getModuleLayout(), "惠福东路470号");
		ShopSteps.waitForText(booth.getModuleLayout(), "牛肉肠粉");
	}

	@Test
	public void theMembershipPageShowsMyCodeAndBindsAReferrersCodeButNotAnUnknownOne() {
		UIViewAcitivity screen = ShopSteps.open(ShopSteps.openAndLogIn("13800138000", "123456"), "易享商城", "成为会员");
		View module = screen.getModuleLayout();
		// the group and the price of its product, and my own code with its QR picture
		ShopSteps.waitForText(module, "金卡会员");
		ShopSteps.waitForText(module, "38.0");
		ShopSteps.waitForText(module, "YX007919");
		assertNotNull(((ImageView) ShopSteps.view(screen, "R.id.yx_asamember_code_img")).getDrawable());

		// An unknown code is refused, and its dialog is confirmed before a known code is tried;
		// the successful bind closes the screen.
		ShopSteps.type(screen, "R.id.yx_asamember_people", "YX999999");
		ShopSteps.tap(screen, "R.id.yx_asamember_submit");
		ItemPath.okDialog("绑定推荐人失败");
		ShopSteps.type(screen, "R.id.yx_asamember_people", "YX100011");
		ShopSteps.tap(screen, "R.id.yx_asamember_submit");
		ItemPath.okDialog("绑定成功");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theBranchFlyerShowsItsPageAndItsButtonOffersToCallTheBranch() {
		UIViewAcitivity screen = ShopSteps.open(AppStart.openApp(), "易享商城", "广州分公司");
		View flyer = screen.getModuleLayout();
		// Pull.first finds the first WebView under the flyer, so the page is shown in a web view.
		assertNotNull(Pull.first(flyer, WebView.class));
		AppStart.find(flyer, Button.class, "我要加盟").performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("02088886666"));
	}

	@Test
	public void theReviewsPageOffersTheUsersBoothsAndShowsTheChosenBoothsReviews() {
		UIViewAcitivity screen = ShopSteps.open(ShopSteps.openAndLogIn("13800138000", "123456"), "易享商城", "口碑");
		View module = screen.getModuleLayout();
		// the user's one booth heads the page, and its reviews are asked for
		ShopSteps.waitForText(module, "点都德");
		ShopSteps.waitForText(module, "回复");
		// The expected date is today's: the current time in seconds is formatted as yyyy-MM-dd, so
		// the review must be dated the day the test runs.
		assertTrue(AppStart.texts(module).contains("评价时间\t:\t"
				+ MousekeTools.getDateFromTime(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd")));
	}

	@Test
	public void theConsumptionListShowsTheUsersProductsWithPriceAndDate() {
		SpotliveTabBarRootActivity home = ShopSteps.openAndLogIn("13800138000", "123456");
		UIViewAcitivity screen = ShopSteps.open(home, "易享商城", "消费列表");
		View module = screen.getModuleLayout();
		ShopSteps.waitForText(module, "牛肉肠粉");
		// Price and date are checked against one snapshot of the texts taken after the first
		// product appears.
		assertTrue(AppStart.texts(module).contains("¥22.0"));
		assertTrue(AppStart.texts(module).contains("2015-09-24"));
		assertTrue(AppStart.texts(module).contains("红米肠"));
	}
}
