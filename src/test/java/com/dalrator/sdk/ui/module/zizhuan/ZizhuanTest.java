/*
 * Drives the 分享赚钱 share screen, ZizhuanShareModule, against AppStart's server. The tests cover
 * reading an article or video page, sharing it as the user's own story, listing and deleting
 * shares, and paying for a plan before an edited ad may be shared. openShare waits until the page
 * has been read. shareArticle adds the login round trip and the share itself, so later tests can
 * start from an existing story. Checks read the module's public fields directly, such as
 * shareBody, showList and moneyIsEnough, polling them through AppStart.waitFor.
 */
package com.dalrator.sdk.ui.module.zizhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.stage.base.ShareActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing an article with my own ad, from the home's 分享赚钱 rows, against the server stand-in.
 */
@RunWith(AppTestRunner.class)
public class ZizhuanTest {

	@Test
	public void anArticleIsReadAndSharedAsMyStoryButAnAdNeedsItsPicture() {
		ZizhuanShareModule share = shareArticle();
		assertEquals("广州早茶攻略", share.webViewTitle);
		// the row's picture, then the page's two
		assertEquals(3, share.imgsInWebView.size());

		AppStart.guardPassed();
		// The ad picture area is tapped but no picture is picked, so sharing is stopped by the
		// 请编辑图片 dialog.
		share.findViewById(ResourceLookup.getResId("R.id.zizhuan_share_img")).performClick();
		share.btn_share.performClick();
		AppStart.idle();
		assertEquals("请编辑图片", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	@Test
	public void aVideoPageIsReadThroughTheCheckAndItsCoverBecomesTheShareImage() {
		final ZizhuanShareModule share = (ZizhuanShareModule) ItemPath.open("分享赚钱", "早茶视频").getModuleLayout();
		// A video page counts as ready only when initComplete and hasVideo are both set. Its cover
		// URL then doubles as the share image and the first collected image.
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return share.initComplete && share.hasVideo;
			}
		});
		assertEquals("广州早茶视频", share.shareBody.badgeTitle);
		assertTrue(share.shareBody.imageUrl.endsWith("id=12012&type=phone"));
		assertEquals(share.shareBody.imageUrl, share.imgsInWebView.get(0));
	}

	@Test
	public void mySharesListOpenAndDeleteMyStory() {
		shareArticle();
		// shareArticle leaves the share screen in front, so the home is opened again to reach
		// 我的分享.
		View home = AppStart.openApp().getWindow().getDecorView();
		ItemPath.tap(home, "分享赚钱");
		ItemPath.tap(AppStart.nextActivity(UIViewAcitivity.class).getWindow().getDecorView(), "我的分享");
		final M_ZizhuanShares shares = (M_ZizhuanShares) AppStart.nextActivity(UIViewAcitivity.class).getModuleLayout();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(shares).contains("广州早茶攻略");
			}
		});
		ListView list = shares.pullableListView;
		// The count before deletion is kept so that the wait below can expect exactly one row
		// fewer.
		final int stories = shares.showList.size();
		AppStart.guardPassed();
		// A row tap opens M_Zizhuan_AdDetails. Tearing that screen down through
		// AppStart.controller returns to the list for the delete.
		list.getChildAt(0).performClick();
		assertTrue(AppStart.nextActivity(UIViewAcitivity.class).getModuleLayout() instanceof M_Zizhuan_AdDetails);
		AppStart.controller.pause().stop().destroy();

		// The row's item_right view asks for deletion, and the dialog's positive button confirms
		// it.
		list.getChildAt(0).findViewById(ResourceLookup.getResId("R.id.item_right")).performClick();
		AppStart.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the row goes only when the server has discarded the story
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shares.showList.size() == stories - 1;
			}
		});
	}

	@Test
	public void anEditedAdIsRefusedWithoutCreditOpeningThePlansAndSharedOnceAPlanIsPaid() {
		final ZizhuanShareModule share = openShare("早茶攻略");
		// AppStart.controller moves on to each newer activity, so the share screen's own
		// controller is kept. It is needed later as the host of the gallery dialog and to resume
		// the share screen.
		ActivityController<?> shareScreen = AppStart.controller;
		AppStart.guardPassed();
		// The first share tap asks for login. After logging in, the flow continues on the same
		// share screen.
		share.title_qrcode.performClick();
		ItemPath.logIn("13900000143", "123456");
		// my ad: its picture from the gallery through the cropper, its link, title and text
		ItemPath.tapGuarded(share.findViewById(ResourceLookup.getResId("R.id.zizhuan_share_img")));
		ItemPath.tapGuarded(share.imgLayout);
		ItemPath.tapButton(shareScreen.get(), "从相册中获取");
		ItemPath.pickFromGallery(shareScreen.get(), "ad.png");
		share.linkUrl.setText("http://taotaoju.example/");
		share.adTitle.setText("陶陶居");
		share.adDesc.setText("百年茶楼");

		// no credit and no plan: the share settings' 确定 opens the plans
		share.btn_share.performClick();
		share.part3Ok.performClick();
		final M_Zizhuan_PayList plans = (M_Zizhuan_PayList) AppStart.nextActivity(UIViewAcitivity.class).getModuleLayout();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return plans.showList.size() == 2 && plans.taocanList != null;
			}
		});
		AppStart.guardPassed();
		plans.pullableListView.getChildAt(0).performClick();
		final M_Zizhuan_chongzhi buy = (M_Zizhuan_chongzhi) AppStart.nextActivity(UIViewAcitivity.class).getModuleLayout();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(buy).contains("¥30.00");
			}
		});
		final View pay = buy.findViewById(ResourceLookup.getResId("R.id.zizhuan_chongzhi_pay"));
		// Alipay answers unpaid: nothing is bought
		ItemPath.tapGuarded(pay);
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "支付失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The paid second attempt starts a result screen whose text names the unlimited monthly
		// plan.
		PayTask.setNextPaymentPaid(true);
		ItemPath.tapGuarded(pay);
		UIViewAcitivity result = AppStart.nextActivity(UIViewAcitivity.class);
		assertTrue(AppStart.texts(result.getModuleLayout()).contains("一个月内不限次数分享"));

		// back on the share screen, which reads the plan again: the ad is shared
		shareScreen.pause().resume();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return share.moneyIsEnough;
			}
		});
		// With a plan bought, the same 确定 now starts ShareActivity, and the share link ends in the
		// new story's sid with the user ad attached.
		share.part3Ok.performClick();
		AppStart.nextActivity(ShareActivity.class);
		assertTrue(share.shareBody.shareUrl.endsWith(share.shareBody.sid + "/story"));
		assertTrue(share.shareBody.hasUserAd);
	}

	/** Shares the 早茶攻略 article, logging in when asked; returns its share screen. */
	static ZizhuanShareModule shareArticle() {
		final ZizhuanShareModule share = openShare("早茶攻略");
		AppStart.guardPassed();
		share.title_qrcode.performClick();
		ItemPath.logIn("13800138000", "123456");
		AppStart.guardPassed();
		share.title_qrcode.performClick();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return share.shareBody.sid != null;
			}
		});
		AppStart.nextActivity(ShareActivity.class);
		assertTrue(share.shareBody.shareUrl.endsWith(share.shareBody.sid + "/story"));
		return share;
	}

	/** Opens the share screen of the row and waits until the page has been read. */
	static ZizhuanShareModule openShare(String row) {
		final ZizhuanShareModule share = (ZizhuanShareModule) ItemPath.open("分享赚钱", row).getModuleLayout();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return share.initComplete && share.webViewTitle != null;
			}
		});
		return share;
	}
}
