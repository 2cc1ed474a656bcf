/*
 * Drives the registration screen opened from 找活儿 under Robolectric with native graphics. A submit
 * before login brings up the login. A submit with the personal choice but no pictures is refused
 * with a dialog. A submit after two gallery pictures, a name, a sex and an age closes the screen.
 * The test then reads the stored application back from AppStart.server() and checks its comment
 * text and picture count.
 */
package com.dalrator.sdk.ui.module.zhaohuoer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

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
public class JobSearchAuditTest {

	@Test
	public void aPersonRegistersWithBothSidesOfHisIdAndAMissingPictureIsRefused() throws Exception {
		UIViewAcitivity screen = ItemPath.open("找活儿", "个人/公司注册");
		View submit = view(screen, "R.id.jobsearch_audit_submit");
		ItemPath.tapGuarded(submit);
		ItemPath.logIn("13900000014", "123456");
		view(screen, "R.id.jobsearch_audit_choose_yes").performClick();
		ItemPath.tapGuarded(submit);
		ItemPath.okDialog("请上传相应证件图片");

		GridView grid = (GridView) view(screen, "R.id.jobsearch_audit_gridview_1");
		// Each of the first two grid cells is tapped and filled from the gallery, which is where
		// the picture count of 2 asserted at the end comes from.
		for (int i = 0; i < 2; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			ItemPath.tapButton(screen, "从相册中获取");
			ItemPath.pickFromGallery(screen, "id" + i + ".png");
		}
		((TextView) view(screen, "R.id.jobsearch_audit_name")).setText("刘明");
		view(screen, "R.id.jobsearch_audit_sex").performClick();
		ItemPath.tapButton(screen, "男");
		((TextView) view(screen, "R.id.jobsearch_audit_age")).setText("30");
		ItemPath.tapGuarded(submit);
		ItemPath.okDialog("资料上传成功，请等待审核结果");
		assertTrue(screen.isFinishing());

		JSONObject application = AppStart.server().applicationOf("13900000014");
		assertEquals("个人申请。姓名：刘明，性别：男，年龄：30", application.getString("comment"));
		assertEquals(2, application.getInt("images"));
	}

	/**
	 * Views are found by resource-name strings resolved at run time through ResourceLookup rather
	 * than by generated R constants.
	 */
	private static View view(UIViewAcitivity screen, String id) {
		return screen.findViewById(ResourceLookup.getResId(id));
	}
}
