/*
 * Wraps a contacts cursor so its rows come out sorted by name. The constructor reads every row
 * once into entries, keeping each row's original position, then sorts entries by name.
 * moveToPosition maps a sorted position to that original row, so any cursor adapter sees the
 * sorted order. The getters and filter read from entries without moving the cursor.
 */
package com.dalrator.sdk.ui.module.contacts;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The phone numbers of the contact book in the order of their names: moveToPosition(i) goes to
 * the i-th entry by name, whatever the order of the wrapped cursor.
 */
public class SortCursor extends CursorWrapper {

	/** one phone number of a contact */
	public static class SortEntry {
		public String mName;
		public String mNum;
		public String mID;
		/**
		 * This entry's row in the wrapped cursor, used by moveToPosition.
		 */
		int mPosition;
	}

	/**
	 * Sorted once in the constructor; sorted position i is entries index i.
	 */
	private List<SortEntry> entries = new ArrayList<SortEntry>();

	public SortCursor(Cursor cursor) {
		super(cursor);
		int name = cursor.getColumnIndex(Phone.DISPLAY_NAME);
		int number = cursor.getColumnIndex(Phone.NUMBER);
		int id = cursor.getColumnIndex(Phone.CONTACT_ID);
		// Reads from the wrapped cursor's current position onward; a fresh cursor starts before
		// its first row, so every row is read, and the cursor is left past its last row.
		while (cursor.moveToNext()) {
			SortEntry entry = new SortEntry();
			entry.mName = cursor.getString(name);
			entry.mNum = cursor.getString(number);
			entry.mID = cursor.getString(id);
			entry.mPosition = cursor.getPosition();
			entries.add(entry);
		}
		Collections.sort(entries, new Comparator<SortEntry>() {
			public int compare(SortEntry a, SortEntry b) {
				// String.valueOf turns a null name into the text "null"; compareTo compares UTF-16
				// code units, so "Bob" sorts before "alice".
				return String.valueOf(a.mName).compareTo(String.valueOf(b.mName));
			}
		});
	}

	@Override
	public boolean moveToPosition(int position) {
		// Out-of-range positions go to before-first (-1) or after-last (getCount()); with 5
		// entries, moveToPosition(7) moves the wrapped cursor to 5.
		if (position < 0 || position >= entries.size()) {
			return super.moveToPosition(position < 0 ? -1 : getCount());
		}
		// For position 0, the wrapped cursor moves to the row of the first name in sorted order.
		return super.moveToPosition(entries.get(position).mPosition);
	}

	/**
	 * These getters index entries directly, so a position outside 0 to entries.size() - 1 throws
	 * IndexOutOfBoundsException.
	 */
	public String getName(int position) {
		return entries.get(position).mName;
	}

	public String getNumber(int position) {
		return entries.get(position).mNum;
	}

	public String getID(int position) {
		return entries.get(position).mID;
	}

	/** The entries whose name or number holds the text. */
	public List<SortEntry> filter(String text) {
		List<SortEntry> found = new ArrayList<SortEntry>();
		for (SortEntry entry : entries) {
			// Results keep the sorted order of entries.
			if (String.valueOf(entry.mName).contains(text) || String.valueOf(entry.mNum).contains(text)) {
				found.add(entry);
			}
		}
		return found;
	}
}
