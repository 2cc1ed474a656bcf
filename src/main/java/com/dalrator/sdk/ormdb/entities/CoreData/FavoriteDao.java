/*
 * Maps Favorite to the FAVORITE table for greenDAO. It creates and drops the table, binds an
 * entity's eight fields to statement slots 1 to 8, and reads them back from cursor columns offset
 * to offset plus 7. The Property ordinals, the CREATE column order, the bind slots and the
 * constructor argument order must stay in step; adding a field means changing all of them
 * together.
 */
package com.dalrator.sdk.ormdb.entities.CoreData;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FAVORITE".
 */
public class FavoriteDao extends AbstractDao<Favorite, Long> {

	public static final String TABLENAME = "FAVORITE";

	/**
	 * Properties of entity Favorite.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinal 0 and the true flag mark _id as the primary key that readKey and getKey work
		 * with.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property ItemId = new Property(1, Long.class, "itemId", false, "ITEM_ID");
		public final static Property Path = new Property(2, String.class, "path", false, "PATH");
		public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
		public final static Property Number = new Property(4, String.class, "number", false, "NUMBER");
		public final static Property SaveDbType = new Property(5, String.class, "saveDbType", false, "SAVE_DB_TYPE");
		public final static Property IsDeleting = new Property(6, String.class, "isDeleting", false, "IS_DELETING");
		public final static Property UserName = new Property(7, String.class, "userName", false, "USER_NAME");
	};

	public FavoriteDao(DaoConfig config) {
		super(config);
	}

	public FavoriteDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true, running this on a file that already has the table is a no-op
		// instead of an error.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE\" (" + //
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"ITEM_ID\" INTEGER ," + // 1: itemId
				"\"PATH\" TEXT ," + // 2: path
				"\"TYPE\" TEXT ," + // 3: type
				"\"NUMBER\" TEXT ," + // 4: number
				"\"SAVE_DB_TYPE\" TEXT ," + // 5: saveDbType
				"\"IS_DELETING\" TEXT ," + // 6: isDeleting
				"\"USER_NAME\" TEXT );"); // 7: userName
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Favorite entity) {
		// The statement is reused from one entity to the next, so clearing comes first: a null
		// field skips its bind and must then read as NULL, not as the previous entity's value.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// Bind slots are one-based, so the field at ordinal n goes to slot n plus 1.
			stmt.bindLong(1, id);
		}

		Long itemId = entity.getItemId();
		if (itemId != null) {
			stmt.bindLong(2, itemId);
		}

		String path = entity.getPath();
		if (path != null) {
			stmt.bindString(3, path);
		}

		String type = entity.getType();
		if (type != null) {
			stmt.bindString(4, type);
		}

		String number = entity.getNumber();
		if (number != null) {
			stmt.bindString(5, number);
		}

		String saveDbType = entity.getSaveDbType();
		if (saveDbType != null) {
			stmt.bindString(6, saveDbType);
		}

		String isDeleting = entity.getIsDeleting();
		if (isDeleting != null) {
			stmt.bindString(7, isDeleting);
		}

		String userName = entity.getUserName();
		if (userName != null) {
			stmt.bindString(8, userName);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is where this entity's columns start in the cursor; a NULL _id gives null instead
		// of the 0 that getLong would return.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public Favorite readEntity(Cursor cursor, int offset) {
		// Each column is checked with isNull first because getLong returns 0 for NULL, which would
		// turn a missing itemId into item 0.
		Favorite entity = new Favorite( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // itemId
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // number
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // saveDbType
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // isDeleting
				cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // userName
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Favorite entity, int offset) {
		// Overwrites all eight fields, nulls included, so no value from before the reload
		// survives.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setItemId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setSaveDbType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setIsDeleting(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setUserName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Favorite entity, long rowId) {
		// Copies the SQLite row id into the entity so later updates and deletes find the row; for
		// example, the first insert into an empty table gives id 1.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Favorite entity) {
		// A null entity gives a null key instead of throwing.
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}
