/*
 * Walks through the pages of the settings item in turn: an HTML page, a web link, the app's about
 * text, and a link handed on as JSON through MousekeTools.displayNextUi. Each web page is checked
 * on the Robolectric shadow of the first WebView that webViewIn finds in the module layout. The
 * settings view stays open, so its items can be tapped again after each page.
 */
package com.dalrator.sdk.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.ShareActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class AboutPagesTest {

	@Test
	public void theItemsPageItsLinkTheAppsAboutAndAHandedOnLinkOpen() throws Exception {
		SpotliveTabBarRootActivity app = AppStart.openApp();
		View home = app.getWindow().getDecorView();
		AppStart.tapItem(home, "关于中国吃货");
		View settings = AppStart.nextActivity(UIViewAcitivity.class).getWindow().getDecorView();

		AppStart.tapItem(settings, "关于我们");
		UIViewAcitivity page = AppStart.nextActivity(UIViewAcitivity.class);
		WebView web = webViewIn(page.getModuleLayout());
		// The page's HTML is loaded with loadDataWithBaseURL, so its data is checked rather than a
		// loaded URL.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("吃遍中国的美食"));
		assertTrue(AppStart.texts(page.getWindow().getDecorView()).contains("关于我们"));

		AppStart.tapItem(settings, "官方网站");
		web = webViewIn(AppStart.nextActivity(UIViewAcitivity.class).getModuleLayout());
		assertEquals("http://www.example.com/chihuo", shadowOf(web).getLastLoadedUrl());

		AppStart.tapItem(settings, "关于应用");
		// the app found itself in China, where the map is Baidu's: the text ends with "."
		View about = AppStart.nextActivity(UIViewAcitivity.class).getWindow().getDecorView();
		// The about text is matched exactly, including its line breaks and trailing full stop.
		assertTrue(AppStart.texts(about).contains("Compilation 示例应用 V3.5.0\n示例应用\nPower by Examplesoft."));

		// a link handed on as a ShareBody, as a news row hands on its article
		MousekeTools.displayNextUi(10011, app, new JSONObject().put("shareUrl", "news.example.com/a/1"));
		page = AppStart.nextActivity(UIViewAcitivity.class);
		web = webViewIn(page.getModuleLayout());
		assertEquals("http://news.example.com/a/1", shadowOf(web).getLastLoadedUrl());
		assertEquals(SpotLiveEngine.SecretKey, shadowOf(web).getLastAdditionalHttpHeaders().get("Aysecret"));
		AppStart.guardPassed();
		AppStart.guardPassed();
		page.findViewById(ResourceLookup.getResId("R.id.title_right")).performClick();
		// Tapping the title bar's right button is expected to start ShareActivity.
		AppStart.nextActivity(ShareActivity.class);
	}

	/**
	 * Searches depth-first, the view itself included, and returns the first WebView found, or null
	 * when there is none.
	 */
	private static WebView webViewIn(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				WebView found = webViewIn(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
