/*
 * Builds a greenDAO session for one key: a development open helper opens or creates the database
 * file, and its writable handle backs a new master and session.
 */
package com.dalrator.sdk.ormdb.entities.CoreData;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the item and favorite database of one app key; each key has its own file, so switching
 * to another app does not mix the trees.
 */
public class CoreDataDb {

	public static DaoSession open(Context context, String key) {
		// The key goes into the file name unchanged, so the same key in the same context always
		// reaches the same file.
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "spotlive_" + key + ".db", null);
		SQLiteDatabase db = helper.getWritableDatabase();
		DaoMaster daoMaster = new DaoMaster(db);
		return daoMaster.newSession();
	}

}
