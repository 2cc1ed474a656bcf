/*
 * Opens two news items from the home screen and checks which headlines are listed. The first test
 * also taps a headline and inspects the Transmit that the article screen receives. The second
 * checks that a list holds only one page. waitForText polls the view tree's texts, and rowOf
 * climbs from a text to the row that a ListView holds.
 */
package com.dalrator.sdk.juhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.helpers.Transmit;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class NewsListsTest {

	@Test
	public void theHeadlinesOfTheItemsTypeShowAndARowOpensItsArticle() throws Exception {
		View home = AppStart.openApp().getWindow().getDecorView();
		AppStart.tapItem(home, "吃货头条");
		final View news = AppStart.nextActivity(UIViewAcitivity.class).getWindow().getDecorView();
		waitForText(news, "成都夜市小吃榜出炉");
		assertTrue(AppStart.texts(news).contains("广州早茶申报非遗"));
		assertFalse(AppStart.texts(news).contains("中秋月饼礼盒价格回落"));

		AppStart.guardPassed();
		// rowOf lifts the click from the headline's TextView to the whole row that holds it.
		rowOf(AppStart.find(news, TextView.class, "广州早茶申报非遗")).performClick();
		UIViewAcitivity article = AppStart.nextActivity(UIViewAcitivity.class);
		assertEquals(10159, SpotLiveEngine.userInfo.getInt("type", 0));
		Transmit transmit = (Transmit) article.getIntent().getSerializableExtra(UIViewAcitivity.transmitKey);
		// The share URL handed to the article is built from AppStart.server().url() and the
		// article id 1202.
		assertEquals(AppStart.server().url() + "/news/article?id=1202",
				new JSONObject(transmit.jsonString).getString("shareUrl"));
	}

	@Test
	public void theWechatArticlesComeAPageAtATime() {
		AppStart.tapItem(AppStart.openApp().getWindow().getDecorView(), "美食公众号");
		View articles = AppStart.nextActivity(UIViewAcitivity.class).getWindow().getDecorView();
		// Once one title is shown, the page is complete, so the others are checked without
		// waiting.
		waitForText(articles, "夏天喝什么汤");
		assertTrue(AppStart.texts(articles).contains("十道家常菜的做法"));
		// the item asks for pages of two
		assertFalse(AppStart.texts(articles).contains("肠粉的前世今生"));
	}

	private static void waitForText(final View root, final String text) {
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(root).contains(text);
			}
		});
	}

	/**
	 * The view must lie inside a ListView, since the loop has no other way to stop. The result is
	 * the ListView's direct child.
	 */
	private static View rowOf(View view) {
		while (!(view.getParent() instanceof ListView)) {
			view = (View) view.getParent();
		}
		return view;
	}
}
