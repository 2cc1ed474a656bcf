/*
 * Drives the order-taking toggle. openAs opens the screen, logs in with the given phone and waits
 * for the idle label, and each click then waits for the label to flip, because it changes only
 * after the server answers. A phone that belongs to no driver gets a refusal dialog, and the label
 * keeps its text.
 */
package com.dalrator.sdk.ui.module.lvkuang;

import static org.junit.Assert.assertEquals;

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
public class QiangdanTest {

	@Test
	public void aDriverStartsAndStopsTakingOrdersAsTheServerKeepsIt() {
		TextView status = openAs("13900000011");
		status.performClick();
		// Waiting for the new text proves the server accepted the switch before the second click
		// turns it back.
		waitForText(status, "停止接单");
		status.performClick();
		waitForText(status, "开始接单");
	}

	@Test
	public void someoneWhoIsNoDriverIsRefused() {
		TextView status = openAs("13800138000");
		status.performClick();
		ItemPath.okDialog("您还不是车主，暂不能接单，请申请认证并等待审核通过！");
		// After the refusal the label still shows its starting text.
		assertEquals("开始接单", status.getText().toString());
	}

	/**
	 * Waiting here for the starting label means every test begins on a loaded, logged-in screen
	 * that is not yet taking orders.
	 */
	private static TextView openAs(String phone) {
		UIViewAcitivity screen = ItemPath.open("司机服务", "司机接单");
		ItemPath.logInHere(screen.getModuleLayout(), phone, "123456");
		TextView status = (TextView) screen.findViewById(ResourceLookup.getResId("R.id.lvkuang_qiangdan_status"));
		waitForText(status, "开始接单");
		return status;
	}

	/**
	 * The text must match exactly; containing it is not enough.
	 */
	private static void waitForText(final TextView view, final String text) {
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(view.getText().toString());
			}
		});
	}
}
