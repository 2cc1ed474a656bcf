/*
 * Opens the address search from a module screen as a request for a result. It types three keywords
 * to check the match counts and the toast shown when nothing matches. It then taps the one
 * remaining match and checks the address, province and latitude the search hands back.
 */
package com.dalrator.sdk.ui.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class PoiSearchTest {

	@Test
	public void typedKeywordsListTheMatchingPlacesAndTheChosenAddressGoesBack() {
		AppStart.tapItem(AppStart.openApp().getWindow().getDecorView(), "热门小吃");
		UIViewAcitivity screen = AppStart.nextActivity(UIViewAcitivity.class);
		// Started from the module screen for a result, so that returnResult at the end can deliver
		// the chosen address to it.
		screen.startActivityForResult(new Intent(screen, PoiSearchActivity.class), DazibaoModule.RESULT_Address_From);
		PoiSearchActivity search = AppStart.nextActivity(PoiSearchActivity.class);
		EditText key = (EditText) search.findViewById(ResourceLookup.getResId("R.id.poi_search_key"));
		ListView list = (ListView) search.findViewById(ResourceLookup.getResId("R.id.poi_search_listview"));

		key.setText("北京");
		// Advancing the main looper clock two seconds lets work posted with a delay after the text
		// change run before the list is counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(3, list.getAdapter().getCount());
		key.setText("北京不存在的地方");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Only the start of the toast is compared, since the message may go on after it.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("不好意思，无法搜索到该关键字的地址信息"));
		key.setText("北京路");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, list.getAdapter().getCount());

		// Tapping the one remaining row finishes the search with the address in its result.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(search.isFinishing());
		Intent result = shadowOf(search).getResultIntent();
		assertEquals("广州市越秀区北京路步行街", result.getStringExtra(PoiSearchActivity.address_from));
		assertEquals("广东省", result.getStringExtra(PoiSearchActivity.provinceKey));
		assertEquals("23.124", result.getStringExtra(PoiSearchActivity.latKey));
		// Delivers that result to the module screen, so its result handling runs with this data.
		AppStart.returnResult(screen, search);
	}
}
