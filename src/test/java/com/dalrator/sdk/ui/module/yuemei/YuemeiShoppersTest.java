/*
 * Checks the referral-code screen. It waits for the user's code and the submit button, refuses a
 * code that belongs to one of the user's own clients, and binds a valid code. It then recreates
 * the screen and reads the referrer's phone back from what the server returns.
 */
package com.dalrator.sdk.ui.module.yuemei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class YuemeiShoppersTest {

	@Test
	public void myCodeShowsAndBindingAReferrerWorksButNotOneOfMyOwnClients() {
		UIViewAcitivity screen = ItemPath.openAs("13900000141", "推荐有礼", "我的推荐码");
		final TextView code = (TextView) view(screen, "R.id.yuemei_shoppers_my");
		final View submit = view(screen, "R.id.yuemei_shoppers_submit");
		// Both conditions are waited for together: the code text and a submit button that is
		// actually shown.
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "ZH0141".equals(code.getText().toString()) && submit.isShown();
			}
		});
		// The QR image must be a BitmapDrawable with a bitmap; any other drawable type fails the
		// cast.
		assertNotNull(((BitmapDrawable) ((ImageView) view(screen, "R.id.yuemei_shoppers_code_img")).getDrawable())
				.getBitmap());

		// 小吴 (ZH0142) bound my code: he can't become my referrer
		((TextView) view(screen, "R.id.yuemei_shoppers_tuijian_code")).setText("ZH0142");
		submit.performClick();
		ItemPath.okDialog("不能绑定自己的被推荐人!");

		// typed in lower case, sent upper-cased
		((TextView) view(screen, "R.id.yuemei_shoppers_tuijian_code")).setText("zh0144");
		submit.performClick();
		ItemPath.okDialog("绑定推荐人成功");
		// After a successful bind the submit button is hidden.
		assertEquals(View.GONE, submit.getVisibility());

		// read back: the screen again shows 老钱 as my referrer
		AppStart.controller.pause().stop().destroy();
		screen.startActivity(screen.getIntent());
		final UIViewAcitivity again = AppStart.nextActivity(UIViewAcitivity.class);
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "13900000144".equals(((TextView) view(again, "R.id.yuemei_shoppers_my_tuijianren")).getText()
						.toString());
			}
		});
	}

	static View view(UIViewAcitivity screen, String id) {
		return screen.findViewById(ResourceLookup.getResId(id));
	}
}
