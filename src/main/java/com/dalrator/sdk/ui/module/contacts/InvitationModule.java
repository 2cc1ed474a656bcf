/*
 * Builds a contact picker: a search box above a ListView whose rows come from the phone numbers in
 * the contact book. The numbers are read once into a SortCursor, which serves the full list sorted
 * by name through a SimpleCursorAdapter. Typing swaps in a plain ArrayAdapter over the matching
 * entries, kept in mFilterList, and clearing the search restores the full list.
 * ContactItemClickListener handles taps with this module as its owner, and sendSMS opens the
 * messaging app.
 */
package com.dalrator.sdk.ui.module.contacts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Invite friends: the phone numbers of the contact book by name, or those that match the search
 * text; tapping one offers to write the invitation to it by SMS (ContactItemClickListener).
 */
public class InvitationModule extends SpotliveModule {
	/** true while the whole book is shown, false while a search result is */
	boolean showTitle = true;
	/**
	 * Null when the contact query returns no cursor; the list then stays empty and searching does
	 * nothing.
	 */
	CursorAdapter m_contactsAdapter;
	/**
	 * Row i of a search result shows mFilterList entry i.
	 */
	List<SortCursor.SortEntry> mFilterList = new ArrayList<SortCursor.SortEntry>();
	String ChooseContactName;
	String ChooseContactNumber;
	String ChooseContactID;
	private SortCursor sortCursor;
	private ListView contactList;

	public InvitationModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		syncDate(false);
		super.setAndStart(transaction);
		EditText search = new EditText(context);
		search.setHint("搜索联系人");
		search.setSingleLine();
		contactList = new ListView(context);
		// Vertical, so the search box sits above the list.
		currentLayout.setOrientation(LinearLayout.VERTICAL);
		currentLayout.addView(search);
		currentLayout.addView(contactList, params);

		// Needs permission to read contacts; every phone row of every contact is requested in the
		// provider's order, and SortCursor then sorts them by name.
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID }, null, null, null);
		if (cursor != null) {
			sortCursor = new SortCursor(cursor);
			// The two-line row shows the name above the number; flags 0 means the adapter does not
			// watch the contacts for changes.
			m_contactsAdapter = new SimpleCursorAdapter(context, android.R.layout.simple_list_item_2, sortCursor,
					new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, new int[] { android.R.id.text1, android.R.id.text2 },
					0);
			contactList.setAdapter(m_contactsAdapter);
		}
		// The listener is set even when there is no cursor.
		contactList.setOnItemClickListener(new ContactItemClickListener(this));
		search.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// The text is trimmed, so a search of only spaces shows the whole contact book
				// again.
				showFilter(s.toString().trim());
			}
		});
	}

	private void showFilter(String text) {
		if (sortCursor == null) {
			return;
		}
		showTitle = text.length() == 0;
		if (showTitle) {
			// Clearing the search puts back the same sorted adapter without querying again.
			contactList.setAdapter(m_contactsAdapter);
			return;
		}
		// Case-sensitive substring match on name or number; for example, "138" finds every number
		// that contains 138.
		mFilterList = sortCursor.filter(text);
		List<String> rows = new ArrayList<String>();
		for (SortCursor.SortEntry entry : mFilterList) {
			// Two spaces separate the name from the number in a result row.
			rows.add(entry.mName + "  " + entry.mNum);
		}
		contactList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
	}

	/**
	 * Opens the phone's messages with the text written to the number, ready to send.
	 */
	void sendSMS(String number, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", text);
		// If no app can handle the intent, startActivity throws ActivityNotFoundException.
		context.startActivity(intent);
	}
}
