/*
 * Gives each session its own copies of the master's DAO configs, each with an identity scope of
 * the requested type. It builds the Item and Favorite DAOs on those copies, so entity lookups go
 * through this session's caches.
 */
package com.dalrator.sdk.ormdb.entities.CoreData;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Holds the DAOs of one database (Item and Favorite).
 */
public class DaoSession extends AbstractDaoSession {

	private final DaoConfig itemDaoConfig;
	private final DaoConfig favoriteDaoConfig;

	private final ItemDao itemDao;
	private final FavoriteDao favoriteDao;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
			daoConfigMap) {
		super(db);

		// Cloning keeps this session's identity scope apart from other sessions of the same
		// master; if ItemDao was never registered, get returns null and the clone throws a
		// NullPointerException.
		itemDaoConfig = daoConfigMap.get(ItemDao.class).clone();
		itemDaoConfig.initIdentityScope(type);

		favoriteDaoConfig = daoConfigMap.get(FavoriteDao.class).clone();
		favoriteDaoConfig.initIdentityScope(type);

		itemDao = new ItemDao(itemDaoConfig, this);
		favoriteDao = new FavoriteDao(favoriteDaoConfig, this);

		registerDao(Item.class, itemDao);
		registerDao(Favorite.class, favoriteDao);
	}

	public void clear() {
		// Empties only the in-memory caches; rows in the database are untouched.
		itemDaoConfig.getIdentityScope().clear();
		favoriteDaoConfig.getIdentityScope().clear();
	}

	public ItemDao getItemDao() {
		return itemDao;
	}

	public FavoriteDao getFavoriteDao() {
		return favoriteDao;
	}

}
