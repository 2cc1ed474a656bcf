/*
 * Drives two forum screens in the test runner. The report screen gets a post built by post()
 * through a static field, and the personal-space grid adapter is handed posts directly. Both tests
 * build ForumMessage objects from JSON of the same shape, with or without one image. They then
 * check what the views show and what reaches AppStart.server() or the next started activity.
 */
package com.dalrator.sdk.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.ui.stage.ShowBigPicture;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.Pull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class ForumTest {

	/**
	 * Builds a post with the given id and a fixed message and user. With a non-null picture it
	 * adds one image whose id is that picture; with null the images key is left out entirely.
	 */
	static ForumMessage post(String id, String picture) throws Exception {
		JSONObject json = new JSONObject().put("id", id).put("message", "这家店的点心不新鲜")
				.put("user", new JSONObject().put("username", "路人甲"));
		if (picture != null) {
			json.put("images", new org.json.JSONArray().put(new JSONObject().put("id", picture).put("ts", "1443081600")));
		}
		return new ForumMessage(json);
	}

	@Test
	public void aReportWithoutAReasonIsNotSentAndOneWithAReasonReachesTheServer() throws Exception {
		SpotliveTabBarRootActivity home = AppStart.openApp();
		final View decor = home.getWindow().getDecorView();
		// Waits until the home screen's first ListView has more than 10 rows, so the home data has
		// loaded before another screen opens on top.
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView rows = Pull.first(decor, ListView.class);
				return rows != null && rows.getAdapter() != null && rows.getAdapter().getCount() > 10;
			}
		});
		// as a post screen hands on the post to report
		ForumReportModule.forumMessage = post("31", "3101");
		// The static field has to be set before this call, because no post is passed along with
		// the screen request.
		MousekeTools.displayNextUi(10022, home);
		final UIViewAcitivity screen = AppStart.nextActivity(UIViewAcitivity.class);
		View page = screen.getWindow().getDecorView();
		assertTrue(AppStart.texts(page).contains("路人甲"));
		assertTrue(AppStart.texts(page).contains("这家店的点心不新鲜"));
		// The post has one image, so the image strip is expected to be visible.
		assertEquals(View.VISIBLE, page.findViewById(ResourceLookup.getResId("R.id.forum_report_rat_imgs")).getVisibility());

		AyButton ok = (AyButton) page.findViewById(ResourceLookup.getResId("R.id.forum_report_ok"));
		// Each tap is preceded by guardPassed, so it is not dropped as a second tap coming too
		// soon after the previous one.
		AppStart.guardPassed();
		ok.performClick();
		AppStart.idle();
		// With no reason chosen, nothing has reached the server even after the looper is idle.
		assertNull(AppStart.server().lastReport());

		// Choosing 虚假信息 and adding a text should produce a report with category Fake, the post id
		// 31 and that text as its message.
		AppStart.find(page, TextView.class, "虚假信息").performClick();
		((EditText) page.findViewById(ResourceLookup.getResId("R.id.forum_report_more_info"))).setText("图片是盗用的");
		AppStart.guardPassed();
		ok.performClick();
		// The report is read only after a dialog is showing, which marks that sending has
		// finished.
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		JSONObject report = AppStart.server().lastReport();
		assertEquals("Fake", report.getString("category"));
		assertEquals("31", report.getString("id"));
		assertEquals("图片是盗用的", report.getString("message"));
	}

	@Test
	public void thePersonalSpaceGridShowsThreeFirstPicturesARowAndOpensOne() throws Exception {
		// A screen opened from 热门小吃 supplies the context for the adapter and the layout that will
		// hold the list.
		AppStart.tapItem(AppStart.openApp().getWindow().getDecorView(), "热门小吃");
		UIViewAcitivity screen = AppStart.nextActivity(UIViewAcitivity.class);
		// the grid in a list of the screen, as a personal space shows a user's posts
		PersonalSpaceGridAdapter grid = new PersonalSpaceGridAdapter(screen);
		List posts = new ArrayList();
		posts.add(post("41", "4101"));
		posts.add(post("42", null));
		posts.add(post("43", "4301"));
		posts.add(post("44", "4401"));
		grid.setMessages(posts);
		ListView list = new ListView(screen);
		list.setAdapter(grid);
		screen.getModuleLayout().currentLayout.addView(list, 0);
		AppStart.idle();
		// Four posts at three to a row give two rows: 41, 42, 43 in the first and 44 alone in the
		// second.
		assertEquals(2, grid.getCount());

		ViewGroup first = (ViewGroup) grid.getView(0, null, list);
		// Cell 0 is post 41, which has an image. Cell 1 is post 42, which has none and is hidden.
		// Cell 1 of the second row has no post at all and is hidden too.
		assertEquals(View.VISIBLE, first.getChildAt(0).getVisibility());
		assertEquals(View.GONE, first.getChildAt(1).getVisibility());
		assertEquals(View.GONE, ((ViewGroup) grid.getView(1, null, list)).getChildAt(1).getVisibility());
		// Cell 2 of the first row is post 43, so the tap opens ShowBigPicture with its image id
		// 4301 as a long extra.
		first.getChildAt(2).performClick();
		Intent big = AppStart.nextActivity(ShowBigPicture.class).getIntent();
		assertEquals(4301L, big.getLongExtra("bigPictureItemId", 0));
	}
}
