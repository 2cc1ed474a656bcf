/*
 * Drives driver certification from start to finish. The submit button first calls for a login;
 * then each missing part is refused by its own dialog, papers before vehicle type, and the
 * completed form is accepted and closes. The test server's stored application is then read back to
 * check the chosen vehicle and the count of uploaded images.
 */
package com.dalrator.sdk.ui.module.lvkuang;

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
public class DriverAuditTest {

	@Test
	public void aDriverSendsHisSixPapersAndVehicleAndAMissingPaperIsRefused() throws Exception {
		UIViewAcitivity screen = ItemPath.open("司机服务", "司机认证");
		View submit = screen.findViewById(ResourceLookup.getResId("R.id.lvkuang_audit_ok"));
		// A tap before logging in leads to the login that ItemPath.logIn completes.
		ItemPath.tapGuarded(submit);
		ItemPath.logIn("13900000012", "123456");
		ItemPath.tapGuarded(submit);
		ItemPath.okDialog("请上传身份证正面");

		GridView grid = (GridView) screen.findViewById(ResourceLookup.getResId("R.id.lvkuang_audit_grid"));
		// Each of the six grid cells gets its own gallery image, named paper0.png to paper5.png.
		for (int i = 0; i < 6; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			ItemPath.tapButton(screen, "从相册中获取");
			ItemPath.pickFromGallery(screen, "paper" + i + ".png");
		}
		ItemPath.tapGuarded(submit);
		ItemPath.okDialog("请选择车型");
		screen.findViewById(ResourceLookup.getResId("R.id.lvkuang_audit_choosecar")).performClick();
		ItemPath.tapButton(screen, "金杯车 2.7x1x1.2米 1.5吨");
		ItemPath.tapGuarded(submit);
		ItemPath.okDialog("上传成功");
		assertTrue(screen.isFinishing());

		JSONObject application = AppStart.server().applicationOf("13900000012");
		assertEquals("金杯车 2.7x1x1.2米 1.5吨", application.getString("comment"));
		// images counts the uploaded pictures, one for each of the six grid cells.
		assertEquals(6, application.getInt("images"));
	}
}
