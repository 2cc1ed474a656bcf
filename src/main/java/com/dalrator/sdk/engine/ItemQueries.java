/*
 * Builds greenDAO queries on SpotLiveEngine.itemDao, which openDatabase sets; every other method
 * reads that field, so openDatabase must run first. The children of a node are the rows whose
 * ParentId matches its id.
 */
package com.dalrator.sdk.engine;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.CoreDataDb;
import com.dalrator.sdk.ormdb.entities.CoreData.DaoSession;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ormdb.entities.CoreData.ItemDao;
import com.dalrator.sdk.settings.DalratorConfSetting;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * The item tree queries behind MousekeTools. Children come in orderNum order (then item id).
 */
public class ItemQueries {

	/**
	 * Child types that drive the screen (background, QR code, share, dazibao login, search,
	 * music) rather than being shown in its list.
	 */
	public static final String[] functionTypes = { DalratorConfSetting.type_background, "13", "14", "18", "22",
			"510" };

	/**
	 * Opens the item database of this app key (each key keeps its own tree) and sets
	 * SpotLiveEngine.itemDao and favoriteDao.
	 */
	public static void openDatabase(Context context, String key) {
		// Both DAOs come from one session, so items and favorites always belong to the same key.
		DaoSession session = CoreDataDb.open(context, key);
		SpotLiveEngine.itemDao = session.getItemDao();
		SpotLiveEngine.favoriteDao = session.getFavoriteDao();
	}

	/**
	 * count 0 gives all of them.
	 */
	public static List<Item> getItemsFromType(Long parent, String type, int count) {
		// Ties in orderNum are broken by ItemId, so the order is the same on every read.
		QueryBuilder<Item> qb = SpotLiveEngine.itemDao.queryBuilder()
				.where(ItemDao.Properties.ParentId.eq(parent), ItemDao.Properties.Type.eq(type))
				.orderAsc(ItemDao.Properties.OrderNum, ItemDao.Properties.ItemId);
		// Example: count 3 gives at most the first three by orderNum; 0 or a negative count gives
		// no limit.
		if (count > 0)
			qb.limit(count);
		return qb.build().list();
	}

	public static List<Item> getItemsApartFromType(Long parent, String type) {
		// Example: type "13" gives every child of any other type, function types included.
		return SpotLiveEngine.itemDao.queryBuilder()
				.where(ItemDao.Properties.ParentId.eq(parent), ItemDao.Properties.Type.notEq(type))
				.orderAsc(ItemDao.Properties.OrderNum, ItemDao.Properties.ItemId).build().list();
	}

	/**
	 * The children shown as content: every type but the functionTypes. count 0 gives all;
	 * order is DalratorConfSetting.orderAsc or orderDesc on orderNum.
	 */
	public static List<Item> getShowItems(Long parent, int count, int order) {
		// notIn takes varargs, hence the cast to Object[]; with orderDesc both orderNum and ItemId
		// are reversed.
		QueryBuilder<Item> qb = SpotLiveEngine.itemDao.queryBuilder().where(
				ItemDao.Properties.ParentId.eq(parent),
				ItemDao.Properties.Type.notIn((Object[]) functionTypes));
		// Any order value other than orderDesc sorts ascending.
		if (order == DalratorConfSetting.orderDesc)
			qb.orderDesc(ItemDao.Properties.OrderNum, ItemDao.Properties.ItemId);
		else
			qb.orderAsc(ItemDao.Properties.OrderNum, ItemDao.Properties.ItemId);
		if (count > 0)
			qb.limit(count);
		return qb.build().list();
	}

	public static List<Item> getAllItems(Long parent) {
		return SpotLiveEngine.itemDao.queryBuilder().where(ItemDao.Properties.ParentId.eq(parent))
				.orderAsc(ItemDao.Properties.OrderNum, ItemDao.Properties.ItemId).build().list();
	}

	/**
	 * The node the transaction shows, or null when it is not in the database (the home item is
	 * never a child of a synced parent).
	 */
	public static Item getItemWithTransaction(AyTransaction transaction) {
		return getItemById(transaction.getTransactionId());
	}

	public static Item getItemById(Long id) {
		List<Item> items = SpotLiveEngine.itemDao.queryBuilder()
				.where(ItemDao.Properties.ItemId.eq(id)).build().list();
		// Null when no row has this id, as for a node that was never synced.
		if (items.size() > 0)
			return items.get(0);
		return null;
	}

}
