/*
 * Maps Item to the ITEM table for greenDAO. Static methods create and drop the table and its
 * PARENT_ID index, bindValues copies the 25 fields into statement slots 1 to 25, and readKey and
 * the two readEntity methods read them back from cursor columns offset to offset plus 24. greenDAO
 * calls these hooks from its insert, update, load and query paths and passes the offset, so the
 * same code also works when the columns sit later in a wider row. The Properties ordinals, the
 * CREATE column order, the bind slots and the constructor argument order must stay aligned,
 * because a shift in one silently moves data into the wrong field.
 */
package com.dalrator.sdk.ormdb.entities.CoreData;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ITEM".
 */
public class ItemDao extends AbstractDao<Item, Long> {

	/**
	 * The CREATE, DROP and index statements below spell the table name out instead of reading this
	 * constant, so a rename has to change all of them.
	 */
	public static final String TABLENAME = "ITEM";

	/**
	 * Properties of entity Item.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The true flag and ordinal 0 make _id the primary key, so queries on Properties.Id hit
		 * the row key.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property ItemId = new Property(1, Long.class, "itemId", false, "ITEM_ID");
		/**
		 * This is the column behind the PARENT_ID index, so QueryBuilder conditions on it to find
		 * a node's children avoid a full table scan.
		 */
		public final static Property ParentId = new Property(2, Long.class, "parentId", false, "PARENT_ID");
		public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
		public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
		public final static Property Screentitle = new Property(5, String.class, "screentitle", false, "SCREENTITLE");
		public final static Property Subtitle = new Property(6, String.class, "subtitle", false, "SUBTITLE");
		/**
		 * Holds the HTML body that Item.getShowDescFromItem wraps into a page.
		 */
		public final static Property Description = new Property(7, String.class, "description", false, "DESCRIPTION");
		public final static Property Desc_url = new Property(8, String.class, "desc_url", false, "DESC_URL");
		public final static Property Option1 = new Property(9, String.class, "option1", false, "OPTION1");
		public final static Property Option2 = new Property(10, String.class, "option2", false, "OPTION2");
		public final static Property Option3 = new Property(11, String.class, "option3", false, "OPTION3");
		public final static Property Option4 = new Property(12, String.class, "option4", false, "OPTION4");
		public final static Property Option5 = new Property(13, String.class, "option5", false, "OPTION5");
		public final static Property Option6 = new Property(14, String.class, "option6", false, "OPTION6");
		public final static Property Option7 = new Property(15, String.class, "option7", false, "OPTION7");
		public final static Property Option8 = new Property(16, String.class, "option8", false, "OPTION8");
		public final static Property Option9 = new Property(17, String.class, "option9", false, "OPTION9");
		public final static Property Options = new Property(18, String.class, "options", false, "OPTIONS");
		public final static Property MainImg = new Property(19, String.class, "mainImg", false, "MAIN_IMG");
		public final static Property TapImg = new Property(20, String.class, "tapImg", false, "TAP_IMG");
		/**
		 * Long and Integer properties map to INTEGER columns; the Java type decides whether
		 * getLong or getInt reads them back.
		 */
		public final static Property SpotLayout = new Property(21, Long.class, "spotLayout", false, "SPOT_LAYOUT");
		public final static Property Screen_dpi = new Property(22, String.class, "screen_dpi", false, "SCREEN_DPI");
		public final static Property Time = new Property(23, String.class, "time", false, "TIME");
		public final static Property OrderNum = new Property(24, Integer.class, "orderNum", false, "ORDER_NUM");
	};

	/**
	 * Builds the DAO without a session; DaoSession uses the two-argument form.
	 */
	public ItemDao(DaoConfig config) {
		super(config);
	}

	public ItemDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// The same prefix is used for the index statement, so a second call with ifNotExists true
		// creates neither the table nor the index twice.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Unlike FAVORITE, _id has no AUTOINCREMENT: an explicit id from the caller is stored as
		// given, and a freed id may be reused.
		db.execSQL("CREATE TABLE " + constraint + "\"ITEM\" (" + //
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"ITEM_ID\" INTEGER ," + // 1: itemId
				"\"PARENT_ID\" INTEGER ," + // 2: parentId
				"\"TYPE\" TEXT ," + // 3: type
				"\"TITLE\" TEXT ," + // 4: title
				"\"SCREENTITLE\" TEXT ," + // 5: screentitle
				"\"SUBTITLE\" TEXT ," + // 6: subtitle
				"\"DESCRIPTION\" TEXT ," + // 7: description
				"\"DESC_URL\" TEXT ," + // 8: desc_url
				"\"OPTION1\" TEXT ," + // 9: option1
				"\"OPTION2\" TEXT ," + // 10: option2
				"\"OPTION3\" TEXT ," + // 11: option3
				"\"OPTION4\" TEXT ," + // 12: option4
				"\"OPTION5\" TEXT ," + // 13: option5
				"\"OPTION6\" TEXT ," + // 14: option6
				"\"OPTION7\" TEXT ," + // 15: option7
				"\"OPTION8\" TEXT ," + // 16: option8
				"\"OPTION9\" TEXT ," + // 17: option9
				"\"OPTIONS\" TEXT ," + // 18: options
				"\"MAIN_IMG\" TEXT ," + // 19: mainImg
				"\"TAP_IMG\" TEXT ," + // 20: tapImg
				"\"SPOT_LAYOUT\" INTEGER ," + // 21: spotLayout
				"\"SCREEN_DPI\" TEXT ," + // 22: screen_dpi
				"\"TIME\" TEXT ," + // 23: time
				"\"ORDER_NUM\" INTEGER );"); // 24: orderNum
		// Add Indexes
		db.execSQL("CREATE INDEX " + constraint + "IDX_ITEM_PARENT_ID ON ITEM" +
				" (\"PARENT_ID\");");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// Drops only the table; SQLite removes IDX_ITEM_PARENT_ID along with it, so no separate
		// index drop is needed.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ITEM\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Item entity) {
		// The statement is reused from one entity to the next, so clearing keeps a null field from
		// carrying the previous entity's value; unbound slots read as NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// A slot number is the column ordinal plus one; for example, id at ordinal 0 goes to
			// slot 1 and orderNum at ordinal 24 goes to slot 25.
			stmt.bindLong(1, id);
		}

		Long itemId = entity.getItemId();
		if (itemId != null) {
			stmt.bindLong(2, itemId);
		}

		Long parentId = entity.getParentId();
		if (parentId != null) {
			// A null parentId leaves the slot NULL, so the row is stored with no parent.
			stmt.bindLong(3, parentId);
		}

		String type = entity.getType();
		if (type != null) {
			// type is stored as given; it is only checked for being numeric later, in Item, when a
			// module opens.
			stmt.bindString(4, type);
		}

		String title = entity.getTitle();
		if (title != null) {
			stmt.bindString(5, title);
		}

		String screentitle = entity.getScreentitle();
		if (screentitle != null) {
			stmt.bindString(6, screentitle);
		}

		String subtitle = entity.getSubtitle();
		if (subtitle != null) {
			stmt.bindString(7, subtitle);
		}

		String description = entity.getDescription();
		if (description != null) {
			stmt.bindString(8, description);
		}

		String desc_url = entity.getDesc_url();
		if (desc_url != null) {
			stmt.bindString(9, desc_url);
		}

		String option1 = entity.getOption1();
		if (option1 != null) {
			stmt.bindString(10, option1);
		}

		String option2 = entity.getOption2();
		if (option2 != null) {
			stmt.bindString(11, option2);
		}

		String option3 = entity.getOption3();
		if (option3 != null) {
			stmt.bindString(12, option3);
		}

		String option4 = entity.getOption4();
		if (option4 != null) {
			stmt.bindString(13, option4);
		}

		String option5 = entity.getOption5();
		if (option5 != null) {
			stmt.bindString(14, option5);
		}

		String option6 = entity.getOption6();
		if (option6 != null) {
			stmt.bindString(15, option6);
		}

		String option7 = entity.getOption7();
		if (option7 != null) {
			stmt.bindString(16, option7);
		}

		String option8 = entity.getOption8();
		if (option8 != null) {
			stmt.bindString(17, option8);
		}

		String option9 = entity.getOption9();
		if (option9 != null) {
			stmt.bindString(18, option9);
		}

		String options = entity.getOptions();
		if (options != null) {
			stmt.bindString(19, options);
		}

		String mainImg = entity.getMainImg();
		if (mainImg != null) {
			stmt.bindString(20, mainImg);
		}

		String tapImg = entity.getTapImg();
		if (tapImg != null) {
			stmt.bindString(21, tapImg);
		}

		Long spotLayout = entity.getSpotLayout();
		if (spotLayout != null) {
			// spotLayout is the one Long among the later fields, so it is bound with bindLong at
			// slot 22.
			stmt.bindLong(22, spotLayout);
		}

		String screen_dpi = entity.getScreen_dpi();
		if (screen_dpi != null) {
			stmt.bindString(23, screen_dpi);
		}

		String time = entity.getTime();
		if (time != null) {
			stmt.bindString(24, time);
		}

		Integer orderNum = entity.getOrderNum();
		if (orderNum != null) {
			// The Integer widens to long for bindLong; the INTEGER column holds it, and readEntity
			// narrows it back with getInt.
			stmt.bindLong(25, orderNum);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Reads only the key column at the given offset, so a caller can get the key without
		// building the whole entity; NULL maps to null.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public Item readEntity(Cursor cursor, int offset) {
		// Builds a new Item through the 25-argument constructor. Each value is guarded with isNull
		// because getLong and getInt return 0 for NULL, which would turn a missing parentId into
		// parent 0.
		Item entity = new Item( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // itemId
				cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // parentId
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // screentitle
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // subtitle
				cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // description
				cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // desc_url
				cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // option1
				cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // option2
				cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // option3
				cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // option4
				cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // option5
				cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // option6
				cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // option7
				cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // option8
				cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // option9
				cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // options
				cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // mainImg
				cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // tapImg
				cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // spotLayout
				cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // screen_dpi
				cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // time
				cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24) // orderNum
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Item entity, int offset) {
		// Refills an existing instance in place, setting all 25 fields, nulls included, so nothing
		// from its earlier state survives.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setItemId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		// parentId uses the same NULL guard as the key, keeping "no parent" apart from a parent
		// with id 0.
		entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
		// type comes back as exactly the text that was stored, so the numeric parse in Item sees
		// the same string.
		entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setScreentitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setSubtitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setDescription(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setDesc_url(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setOption1(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
		entity.setOption2(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
		entity.setOption3(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
		entity.setOption4(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
		entity.setOption5(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
		entity.setOption6(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
		entity.setOption7(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
		entity.setOption8(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
		entity.setOption9(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
		entity.setOptions(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
		entity.setMainImg(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
		entity.setTapImg(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
		// Read with getLong to match its INTEGER column and Long field; Item passes it unchanged
		// to displayNextUi.
		entity.setSpotLayout(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
		entity.setScreen_dpi(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
		entity.setTime(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
		// getInt reads orderNum back; the value always fits because bindValues writes it from an
		// Integer.
		entity.setOrderNum(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Item entity, long rowId) {
		// Stores the new row id in the entity so later updates and deletes address this row; when
		// the caller gave an explicit id, rowId equals that id.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Item entity) {
		// A null entity gives a null key rather than an exception.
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
