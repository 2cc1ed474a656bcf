/*
 * Reads the photo of one address-book contact through the contacts provider. It builds the contact
 * URI from the id and decodes the photo stream into a bitmap.
 */
package com.dalrator.sdk.tools.imagecache;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;

/**
 * The photo of one address-book contact; null when the contact has none.
 */
public class ContactImage implements SmartImage {
	private long contactId;

	public ContactImage(long contactId) {
		this.contactId = contactId;
	}

	public Bitmap getBitmap(Context context) {
		Bitmap bitmap = null;
		ContentResolver contentResolver = context.getContentResolver();

		try {
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, uri);
			// A null stream means the contact has no photo, so null is returned.
			if (input != null) {
				bitmap = BitmapFactory.decodeStream(input);
				input.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}
}
