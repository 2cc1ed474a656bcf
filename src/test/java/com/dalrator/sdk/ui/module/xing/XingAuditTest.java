/*
 * Checks the author application form. A submit with every field empty is refused with the first
 * required field's message. After the six fields are filled, the server records them as one
 * comma-joined comment, in the order the fields are listed.
 */
package com.dalrator.sdk.ui.module.xing;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class XingAuditTest {

	@Test
	public void anAuthorAppliesWithHisSixDetailsAndAnEmptyOneIsRefused() throws Exception {
		UIViewAcitivity screen = ItemPath.openAs("13900000013", "作者申请");
		screen.findViewById(ResourceLookup.getResId("R.id.xing_audit_submit")).performClick();
		ItemPath.okDialog("请输入姓名");

		String[] fields = { "name", "another_name", "id", "phone", "address", "desc" };
		String[] values = { "陈明", "明月", "110101199001011234", "13900000013", "北京市朝阳区", "写诗十年" };
		// Ids are built as "R.id.xing_audit_" plus the field name; fields and values must stay the
		// same length and in the order the expected comment has.
		for (int i = 0; i < fields.length; i++) {
			((TextView) screen.findViewById(ResourceLookup.getResId("R.id.xing_audit_" + fields[i]))).setText(values[i]);
		}
		screen.findViewById(ResourceLookup.getResId("R.id.xing_audit_submit")).performClick();
		ItemPath.okDialog("申请已提交，请等待审核");
		assertEquals("陈明,明月,110101199001011234,13900000013,北京市朝阳区,写诗十年",
				AppStart.server().applicationOf("13900000013").getString("comment"));
	}
}
