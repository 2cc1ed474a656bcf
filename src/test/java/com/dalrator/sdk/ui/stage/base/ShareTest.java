/*
 * Opens the share sheet, from the home screen or for a story, and taps its targets one by one. For
 * each it checks what is handed on: the WeChat request rebuilt from the started intent, the QQ
 * intent and its answer, the Weibo sign-in and post, and the sms and email forms whose messages
 * reach the server. install makes a target app exist by adding its package to Robolectric's
 * package manager. Every tap first goes through AppStart.guardPassed so AvoidDoubleClick takes it.
 * waitUntilFinished advances the clock until a sheet that closes later has finished.
 */
package com.dalrator.sdk.ui.stage.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.tools.ayshare.ShareBody;
import com.dalrator.sdk.tools.ayshare.sina.AccessTokenKeeper;
import com.dalrator.sdk.tools.ayshare.sina.WeiboActivty;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The share sheet (ShareActivity): the targets, WeChat through its SDK, QQ through its stand-in.
 */
@RunWith(AppTestRunner.class)
public class ShareTest {

	@Test
	public void theHomeShareButtonHandsTheAppToWeChat() throws Exception {
		// WeChat on the phone, signed as WeChat's SDK expects
		Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
				.getDeclaredField("WX_APP_SIGNATURE");
		// The constant is private, so reflection must open it before reading; installing WeChat
		// with that signature lets the SDK accept the package as WeChat.
		signature.setAccessible(true);
		install("com.tencent.mm", (String) signature.get(null));
		ShareActivity sheet = openSheet(AppStart.openApp());
		// The sheet's texts are checked in drawing order, including its title and a cancel label
		// that holds two tabs.
		assertEquals(Arrays.asList("分享到", "微信好友", "微信朋友圈", "QQ好友", "QQ空间", "新浪微博", "短信", "邮件",
				"取\t\t消"), AppStart.texts(sheet.getWindow().getDecorView()));
		tap(sheet, "微信好友");

		Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The started intent's extras carry the request the SDK wrote, which fromBundle rebuilds
		// for checking.
		req.fromBundle(toWeChat.getExtras());
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("中国吃货", req.message.title);
		assertEquals("http://my.sharehost.example/zapp/56011ff37d05a",
				((WXWebpageObject) req.message.mediaObject).webpageUrl);
		// The thumbnail only has to be non-empty; its bytes are not checked.
		assertTrue(req.message.thumbData.length > 0);
		waitUntilFinished(sheet);
	}

	@Test
	public void aStoryGoesToQQWithItsTextAndItsShareIsReported() throws Exception {
		SpotliveTabBarRootActivity home = AppStart.openApp();
		ShareBody story = new ShareBody();
		story.sid = "s1";
		story.badgeTitle = "广州早茶攻略";
		story.badgeDescription = "虾饺、烧卖、凤爪";
		story.shareUrl = AppStart.server().url() + "/story/s1";
		// A story share carries its own title, description and link, which must reach the QQ
		// intent unchanged.
		SpotLiveEngine.startShareActivity(home, story);
		ShareActivity sheet = AppStart.nextActivity(ShareActivity.class);
		// no QQ on the phone: nothing is sent
		tap(sheet, "QQ好友");
		AppStart.waitFor(toast("分享失败"));
		// With QQ missing, the sheet still closes after the failure toast.
		waitUntilFinished(sheet);

		install(Tencent.QQ_PACKAGE, null);
		SpotLiveEngine.startShareActivity(home, story);
		sheet = AppStart.nextActivity(ShareActivity.class);
		tap(sheet, "QQ空间");
		// QQ is started for a result by the sheet itself, so the intent is read from the sheet's
		// shadow.
		Intent toQQ = shadowOf(sheet).getNextStartedActivityForResult().intent;
		assertEquals("qzone", toQQ.getStringExtra(Tencent.EXTRA_TARGET));
		assertEquals("广州早茶攻略", toQQ.getStringExtra("title"));
		assertEquals("虾饺、烧卖、凤爪", toQQ.getStringExtra("summary"));
		assertEquals(story.shareUrl, toQQ.getStringExtra("targetUrl"));
		assertNotNull(toQQ.getStringArrayListExtra("imageUrl").get(0));
		// the sheet waits for QQ's answer
		assertTrue(!sheet.isFinishing());
		// Answering with RESULT_OK on the same intent is what makes the sheet show the success
		// toast and close.
		shadowOf(sheet).receiveResult(toQQ, Activity.RESULT_OK, new Intent());
		AppStart.waitFor(toast("分享成功"));
		waitUntilFinished(sheet);
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Two shares of s1 were made in this test, and == means the wait ends only at
				// exactly two.
				return AppStart.server.storyShares("s1") == 2;
			}
		});
	}

	@Test
	public void weiboAuthorisesThenPostsTheTextAndLink() {
		SpotliveTabBarRootActivity home = AppStart.openApp();
		tap(openSheet(home), "新浪微博");
		// no Weibo app on the phone
		WeiboActivty weibo = AppStart.nextActivity(WeiboActivty.class);
		AppStart.waitFor(toast("没有安装新浪微博客户端"));
		assertTrue(weibo.isFinishing());

		install(WeiboShareSDK.WEIBO_PACKAGE, null);
		tap(openSheet(home), "新浪微博");
		weibo = AppStart.nextActivity(WeiboActivty.class);
		// With the app present, the screen first asks for sign-in through SSO, started for a
		// result.
		Intent authorise = shadowOf(weibo).getNextStartedActivityForResult().intent;
		assertEquals(SsoHandler.ACTION_SSO, authorise.getAction());
		// The sign-in answer carries the token and its lifetime as extras; the token is then
		// readable through AccessTokenKeeper with the screen as context.
		shadowOf(weibo).receiveResult(authorise, Activity.RESULT_OK,
				new Intent().putExtra("access_token", "t-1").putExtra("expires_in", "3600"));
		assertEquals("t-1", AccessTokenKeeper.readAccessToken(weibo).getToken());

		// After sign-in, the post goes to the Weibo package as a plain started activity; its text
		// is the title, two tabs and the share link.
		Intent post = shadowOf(weibo).getNextStartedActivity();
		assertEquals(WeiboShareSDK.WEIBO_PACKAGE, post.getPackage());
		assertEquals("中国吃货\t\thttp://share.example/zapp/56011ff37d05a", post.getStringExtra(Intent.EXTRA_TEXT));
		// the Weibo app's answer comes back to the screen
		AppStart.controller.newIntent(new Intent().putExtra("errCode", 0));
		AppStart.waitFor(toast("分享成功"));
		assertTrue(weibo.isFinishing());
	}

	@Test
	public void smsAndEmailFormsSendTheirMessageToTheServer() {
		SpotliveTabBarRootActivity home = AppStart.openApp();
		tap(openSheet(home), "短信");
		UIViewAcitivity sms = AppStart.nextActivity(UIViewAcitivity.class);
		assertTrue(AppStart.texts(sms.getWindow().getDecorView()).contains("短信分享"));
		// A recipient number this short is refused with a toast, and the form stays open.
		type(sms, "R.id.ayshare_sms_shoujianren_edit", "1391234");
		type(sms, "R.id.ayshare_sms_myname_edit", "小王");
		type(sms, "R.id.ayshare_sms_myphone_edit", "13800138000");
		view(sms, "R.id.ayshare_sms_send_btn").performClick();
		AppStart.waitFor(toast("请输入合法的电话号码"));
		assertFalse(sms.isFinishing());
		type(sms, "R.id.ayshare_sms_shoujianren_edit", "13912345678");
		view(sms, "R.id.ayshare_sms_send_btn").performClick();
		// A full number sends at once and closes the form, and the server keeps the message under
		// its recipient.
		assertTrue(sms.isFinishing());
		JSONObject message = waitForMessage("13912345678");
		assertEquals("sms", message.optString("formname"));
		assertEquals("小王", message.optJSONObject("data").optString("name"));
		assertEquals("13800138000", message.optJSONObject("data").optString("fromPhone"));

		tap(openSheet(home), "邮件");
		UIViewAcitivity email = AppStart.nextActivity(UIViewAcitivity.class);
		type(email, "R.id.ayshare_email_shoujianren_edit", "friend@example.com");
		type(email, "R.id.ayshare_email_myname_edit", "小王");
		type(email, "R.id.ayshare_email_myemail_edit", "wang@example.com");
		type(email, "R.id.ayshare_email_msg_edit", "一起去吃早茶");
		view(email, "R.id.ayshare_send_btn").performClick();
		message = waitForMessage("friend@example.com");
		assertEquals("email", message.optString("formname"));
		assertEquals("一起去吃早茶", message.optJSONObject("data").optString("message"));
		// Unlike the sms form, the email form stays open after sending.
		assertFalse(email.isFinishing());
	}

	/** Taps the share button of the home screen: the share sheet opens. */
	static ShareActivity openSheet(Activity home) {
		// find does not wait, so the share button's text must be present first; guardPassed then
		// makes sure the tap is not dropped.
		AppStart.waitFor(shows(home, "分享"));
		AppStart.guardPassed();
		AppStart.find(home.getWindow().getDecorView(), TextView.class, "分享").performClick();
		return AppStart.nextActivity(ShareActivity.class);
	}

	static JSONObject waitForMessage(final String to) {
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.server.lastMessage(to) != null;
			}
		});
		// The message is read again after the wait, so it is the latest one for that recipient.
		return AppStart.server.lastMessage(to);
	}

	static View view(Activity screen, String id) {
		View view = screen.getWindow().getDecorView().findViewById(ResourceLookup.getResId(id));
		// The id string is the failure message, naming the view that was not found.
		assertNotNull(id, view);
		return view;
	}

	static void type(Activity screen, String id, String text) {
		((TextView) view(screen, id)).setText(text);
	}

	static void install(String packageName, String signature) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// A null signature leaves the package's signatures unset.
		if (signature != null) {
			info.signatures = new Signature[] { new Signature(signature) };
		}
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// text.equals keeps this false while no toast has been shown yet.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	static Callable<Boolean> shows(final Activity activity, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(activity.getWindow().getDecorView()).contains(text);
			}
		};
	}

	/** Taps a share target. */
	static void tap(ShareActivity sheet, String title) {
		AppStart.guardPassed();
		// Only the grid's laid-out children are searched, and the child index is used as the
		// position, which holds while the first cell is at the top.
		GridView grid = sheet.gridView;
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (AppStart.texts(grid.getChildAt(i)).contains(title)) {
				grid.performItemClick(grid.getChildAt(i), i, i);
				AppStart.idle();
				return;
			}
		}
		throw new AssertionError("no share target " + title);
	}

	static void waitUntilFinished(final Activity activity) {
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll also advances the clock by 100 ms, so a finish posted with a delay
				// gets to run.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return activity.isFinishing();
			}
		});
	}
}
