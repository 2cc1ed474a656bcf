/*
 * Opens the client list as a logged-in user and waits for a client's name. It climbs from that
 * name to its ListView row and taps the row past the guard. The next screen must list that
 * client's own client.
 */
package com.dalrator.sdk.ui.module.yuemei;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class YuemeiClientTest {

	@Test
	public void myClientsListAndATappedClientShowsHisOwn() {
		final UIViewAcitivity screen = ItemPath.openAs("13900000141", "推荐有礼", "我的客户");
		waitForText(screen, "小吴");
		View row = AppStart.find(screen.getWindow().getDecorView(), TextView.class, "小吴");
		// Climbs from the name to the ListView's direct child so that the row, not the text inside
		// it, gets the tap.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ItemPath.tapGuarded(row);
		waitForText(AppStart.nextActivity(UIViewAcitivity.class), "小郑");
	}

	/**
	 * Waits on the whole decor view's texts, because each screen's content loads asynchronously.
	 */
	private static void waitForText(final UIViewAcitivity screen, final String text) {
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(screen.getWindow().getDecorView()).contains(text);
			}
		});
	}
}
