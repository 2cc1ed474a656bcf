/*
 * Checks merchant sign-up. Each submit names the first missing photo, so the grid cells are filled
 * one by one through the gallery picker. Once all four photos are in, the submit leads to the
 * login, and the next submit is accepted. The server then records the application's comment and a
 * count of four images.
 */
package com.dalrator.sdk.ui.module.yixiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YXFreeEntryTest {

	@Test
	public void aMerchantSignsUpWithItsFourPhotosAndAMissingPhotoIsRefused() throws Exception {
		UIViewAcitivity screen = ItemPath.open("易享商城", "商家报名");
		View submit = screen.findViewById(ResourceLookup.getResId("R.id.yx_release_booth_submit"));
		ItemPath.tapGuarded(submit);
		ItemPath.okDialog("请上传门头照");

		GridView grid = (GridView) screen.findViewById(ResourceLookup.getResId("R.id.yx_release_booth_imgs"));
		// Only cells 0–2 are filled here, so the next refusal asks for the fourth photo.
		for (int i = 0; i < 3; i++) {
			// Each cell is clicked as the grid item at position i, with i also passed as its id.
			grid.performItemClick(grid.getChildAt(i), i, i);
			ItemPath.tapButton(screen, "从相册中获取");
			ItemPath.pickFromGallery(screen, "shop" + i + ".png");
		}
		ItemPath.tapGuarded(submit);
		ItemPath.okDialog("请上传法人手持身份证");
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		ItemPath.tapButton(screen, "从相册中获取");
		ItemPath.pickFromGallery(screen, "shop3.png");

		// With every photo present, this submit leads to the login; after logIn the submit is
		// tapped again and goes through.
		ItemPath.tapGuarded(submit);
		ItemPath.logIn("13900000013", "123456");
		ItemPath.tapGuarded(submit);
		ItemPath.okDialog("报名已提交，请等待审核");
		assertTrue(screen.isFinishing());
		JSONObject application = AppStart.server().applicationOf("13900000013");
		assertEquals("易享商家报名", application.getString("comment"));
		assertEquals(4, application.getInt("images"));
	}
}
