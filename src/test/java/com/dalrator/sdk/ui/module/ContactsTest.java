/*
 * Covers two contact screens: a phone list whose rows start a call, and an invite page that reads
 * the device contacts from ContactBook and sends an SMS. ContactBook is registered under the
 * contacts authority before the app opens, so the page's queries reach it. Started activities are
 * read from the application's shadow, one per call.
 */
package com.dalrator.sdk.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;

import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class ContactsTest {

	@Test
	public void aRowOfThePhoneListCallsItsNumberAndOneWithoutNoneIsCalled() {
		AppStart.tapItem(AppStart.openApp().getWindow().getDecorView(), "餐厅电话");
		UIViewAcitivity screen = AppStart.nextActivity(UIViewAcitivity.class);
		View list = screen.getWindow().getDecorView();
		AppStart.guardPassed();
		AppStart.tapItem(list, "新店筹备中");
		// That row has no number, so tapping it starts no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// a second tap within a second is taken for a double tap
		AppStart.guardPassed();
		AppStart.tapItem(list, "020-81398888");
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02081398888", call.getDataString());
	}

	@Test
	public void aContactFoundByNameIsInvitedBySms() {
		Robolectric.setupContentProvider(ContactBook.class, ContactsContract.AUTHORITY);
		AppStart.tapItem(AppStart.openApp().getWindow().getDecorView(), "邀请好友");
		UIViewAcitivity screen = AppStart.nextActivity(UIViewAcitivity.class);
		View page = screen.getWindow().getDecorView();
		// ContactBook returns the second name first, so this order shows that the page sorts
		// contacts itself rather than keeping the cursor's order.
		assertTrue(AppStart.texts(page).indexOf("李雷") < AppStart.texts(page).indexOf("王小明"));

		((EditText) AppStart.find(page, EditText.class, "")).setText("小明");
		// The search box is found by its empty text, and a row's text is the name and number
		// joined by two spaces.
		AppStart.tapItem(page, "王小明  13900001111");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the dialog starts the SMS intent; idling lets it start before it is read.
		AppStart.idle();
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("smsto:13900001111", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("APP下载"));
	}

	/** The device's contact book: two phone numbers, not in name order. */
	public static class ContactBook extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the selection, arguments and sort order and always returns both rows. Each row
		 * holds four values, so the caller's projection must name four columns, or
		 * MatrixCursor.addRow throws.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor book = new MatrixCursor(projection);
			book.addRow(new Object[] { 1, "王小明", "13900001111", "7" });
			book.addRow(new Object[] { 2, "李雷", "13900002222", "8" });
			return book;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
