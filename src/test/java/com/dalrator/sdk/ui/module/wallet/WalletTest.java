/*
 * Drives the wallet module only through its screens and checks what it shows. openWallet walks
 * from the home screen to the wallet and logs in inside the module. open, type and tap then reach
 * buttons and fields by the text they show or by resource-id names. The dialog helpers read, wait
 * for or confirm the latest AlertDialog. After each withdrawal the wallet is paused and resumed so
 * that it shows the new balance. Every tap clears the double-tap guard before the click and lets
 * the app go idle afterwards, so later checks see the finished work.
 */
package com.dalrator.sdk.ui.module.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallet, opened from the home's 全民服务 row behind the login, against the server stand-in.
 */
@RunWith(AppTestRunner.class)
public class WalletTest {

	@Test
	public void withdrawingToAlipayAndToACardIsCheckedAgainstTheBalanceAndLowersIt() {
		// The controller is kept so the wallet screen can be paused and resumed after each form
		// closes.
		ActivityController<?> wallet = openWallet();
		final View walletView = wallet.get().getWindow().getDecorView();
		// The balance arrives only after the login in openWallet, so the test waits for it rather
		// than reading it at once.
		waitForText(walletView, "可提现余额: ¥800.00");

		SpotliveModule alipay = open(walletView, "提现到支付宝");
		// 900 is more than the 800 balance, so the form refuses it; dialogMessage also dismisses
		// that dialog, so later reads only see new ones.
		type(alipay, "R.id.wlsj_2alipay_money", "900");
		type(alipay, "R.id.wlsj_2alipay_id", "13800138000");
		type(alipay, "R.id.wlsj_2alipay_name", "王小吃");
		tap(alipay, "R.id.wlsj_2alipay_submit");
		assertEquals("账户余额不足", dialogMessage());
		// Only the amount is typed again; the account fields keep what was typed above.
		type(alipay, "R.id.wlsj_2alipay_money", "300");
		tap(alipay, "R.id.wlsj_2alipay_submit");
		waitForDialog("提现申请已递交成功，等待网站审核");
		ok();
		// Confirming the success dialog closes the form's own activity.
		assertTrue(((UIViewAcitivity) alipay.context).isFinishing());
		// Pausing and resuming the wallet makes it show the balance again: 800 − 300 = 500.
		wallet.pause().resume();
		waitForText(walletView, "可提现余额: ¥500.00");

		SpotliveModule card = open(walletView, "提现到银行卡");
		// 100 is below the 200 minimum, and that check is made while the other fields are still
		// empty.
		type(card, "R.id.wlsj_2yinlian_money", "100");
		tap(card, "R.id.wlsj_2yinlian_submit");
		assertEquals("每次最低提现200元", dialogMessage());
		type(card, "R.id.wlsj_2yinlian_money", "200");
		type(card, "R.id.wlsj_2yinlian_user_name", "王小吃");
		type(card, "R.id.wlsj_2yinlian_id", "6222020200112233");
		type(card, "R.id.wlsj_2yinlian_bank_name", "工商银行");
		tap(card, "R.id.wlsj_2yinlian_submit");
		waitForDialog("您的操作已提交,响应时间约为30分钟左右,请耐心等候。");
		ok();
		assertTrue(((UIViewAcitivity) card.context).isFinishing());
		wallet.pause().resume();
		// 500 − 200 = 300 once the card withdrawal goes through.
		waitForText(walletView, "可提现余额: ¥300.00");

		View records = open(walletView, "提现记录").getRootView();
		waitForText(records, "提现200元到银行卡 6222020200112233 审核中");
		List<String> texts = AppStart.texts(records);
		// Newest first: the card request made second must come before the earlier alipay request.
		assertTrue(texts.indexOf("提现300元到支付宝 13800138000 审核中") > texts.indexOf("提现200元到银行卡 6222020200112233 审核中"));
		// The list also holds a paid record that this test did not create.
		assertTrue(texts.contains("提现200元到支付宝 13800138000 已到账"));
	}

	@Test
	public void theDetailsListTheRewardsForRecruitsNewestFirst() {
		final View walletView = openWallet().get().getWindow().getDecorView();
		// logged in: the balance shows (the other test may have lowered it)
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(walletView).toString().contains("可提现余额");
			}
		});
		View details = open(walletView, "收支明细").getRootView();
		waitForText(details, "徒弟吃货小张首单奖励 +20元");
		List<String> texts = AppStart.texts(details);
		assertTrue(texts.indexOf("徒弟吃货小张首单奖励 +20元") < texts.indexOf("徒弟吃货小李注册奖励 +5元"));
		assertFalse(texts.contains("订单返现 +12元"));
	}

	/** Home, 全民服务, 我的钱包, then the wallet's own login. */
	public static ActivityController<?> openWallet() {
		// Each step waits for the activity it opened with nextActivity before tapping on it.
		View home = AppStart.openApp().getWindow().getDecorView();
		AppStart.tapItem(home, "全民服务");
		View services = AppStart.nextActivity(UIViewAcitivity.class).getWindow().getDecorView();
		AppStart.tapItem(services, "我的钱包");
		UIViewAcitivity screen = AppStart.nextActivity(UIViewAcitivity.class);
		// The controller is read just after the wallet screen opens and before logIn, so it is the
		// one that drives that screen.
		ActivityController<?> wallet = AppStart.controller;
		logIn(screen.getModuleLayout(), "13800138000");
		return wallet;
	}

	/** The module shows its login pages: the user logs in there. */
	public static void logIn(SpotliveModule module, String phone) {
		// Precondition: the module must still show its login pages, meaning nobody is logged in
		// yet; otherwise the assertion fails.
		assertEquals(View.VISIBLE, module.loginUiLayout.getVisibility());
		((TextView) module.loginUiLayout.findViewById(ResourceLookup.getResId("R.id.login_viewpager_1_phone_name")))
				.setText(phone);
		((TextView) module.loginUiLayout.findViewById(ResourceLookup.getResId("R.id.login_viewpager_1_phone_psd_value")))
				.setText("123456");
		// The click only starts the login; callers wait for the logged-in content themselves.
		module.loginUiLayout.findViewById(ResourceLookup.getResId("R.id.login_viewpager_1_login")).performClick();
	}

	/** Taps the button with that text and shows the module it opens. */
	public static SpotliveModule open(View root, String button) {
		// The guard is cleared first so that a click coming soon after the last one is not
		// swallowed.
		AppStart.guardPassed();
		AppStart.find(root, TextView.class, button).performClick();
		// Returns the module of the newly started screen; callers use it to find fields and read
		// its context.
		return AppStart.nextActivity(UIViewAcitivity.class).getModuleLayout();
	}

	/**
	 * The id is a resource name such as "R.id.x", looked up through ResourceLookup; the cast fails
	 * if the view is not a TextView.
	 */
	public static void type(SpotliveModule module, String id, String text) {
		((TextView) module.findViewById(ResourceLookup.getResId(id))).setText(text);
	}

	/** Taps the view, past the double-tap guard. */
	public static void tap(SpotliveModule module, String id) {
		AppStart.guardPassed();
		module.findViewById(ResourceLookup.getResId(id)).performClick();
		// Going idle lets the work posted by the click run before the caller checks the result.
		AppStart.idle();
	}

	public static void waitForText(final View root, final String text) {
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(root).contains(text);
			}
		});
	}

	public static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null when no dialog exists or it is no longer showing, so after it is dismissed a
		// second call returns null until a new dialog appears.
		String message = dialog == null || !dialog.isShowing() ? null
				: String.valueOf(shadowOf(dialog).getMessage());
		if (dialog != null)
			dialog.dismiss();
		return message;
	}

	/**
	 * Waits until the latest dialog shows exactly this message, and does not dismiss it; ok() is
	 * the step that answers it.
	 */
	public static void waitForDialog(final String message) {
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
			}
		});
	}

	public static void waitForToast(final String text) {
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	public static void ok() {
		// Precondition: some AlertDialog has been shown; otherwise this line throws a
		// NullPointerException.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.idle();
	}
}
