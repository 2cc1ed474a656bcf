/*
 * Keeps the usual-purchase product ids in step between the server and the preferences.
 * getFavoriteProductIdsFromService copies the server record into the preferences, and
 * postIds2Service sends the stored value back as a write. The local getter and setter read and
 * write the one key. Save new ids with saveFavoriteProductIds2Local before calling
 * postIds2Service, which sends only what is stored.
 */
package com.dalrator.sdk.tools.merchants;

import android.content.Context;

import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.tools.collection.CollectionOperator;
import com.dalrator.sdk.tools.collection.ShunfengcheCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's usual purchases (常用采购): product ids joined by ",", kept on the server as a
 * collection record and copied to the preferences.
 */
public class FavoriteProductTool {
	static final String KEY_FavoriteProductIds = "lazyboss_favorite_product_ids";

	/**
	 * Reads the record from the server and keeps its value locally; nothing when not logged in.
	 */
	public static void getFavoriteProductIdsFromService(final Context context) {
		new CollectionOperator(context).getResponse(context,
				new CollectionOperator.CollectionResultListener() {

					@Override
					public void onSuccess(String result) {
						List<ShunfengcheCollection> collections = ShunfengcheCollection
								.getShunfengcheCollections(result);
						for (ShunfengcheCollection collection : collections) {
							// The first record with the product label wins, and the rest are
							// ignored.
							if (collection.isLazyBossProductFavoriteCollection()) {
								saveFavoriteProductIds2Local(context, collection.getValue());
								return;
							}
						}
					}

					@Override
					public void onFailed(String result) {
					}
				});
	}

	public static void saveFavoriteProductIds2Local(Context context, String ids) {
		// PreferenceUtil is initialised on every call, so these methods do not depend on which one
		// runs first.
		PreferenceUtil.init(context);
		PreferenceUtil.commitString(KEY_FavoriteProductIds, ids);
	}

	/**
	 * Writes the locally kept ids to the server's record.
	 */
	public static void postIds2Service(Context context) {
		List<ShunfengcheCollection> collections = new ArrayList<ShunfengcheCollection>();
		collections.add(ShunfengcheCollection.getLazyBossProductFavoriteCollection(
				getFavoriteProductIdsFromLocal(context), "write"));
		// No listener is given, so the outcome of the write is not reported.
		new CollectionOperator(context).sendRequest(ShunfengcheCollection.getEntity(collections), "write", null);
	}

	/**
	 * The ids last read from the server or saved here, "" before any.
	 */
	public static String getFavoriteProductIdsFromLocal(Context context) {
		PreferenceUtil.init(context);
		// Gives "" when nothing is stored, and that empty value is what postIds2Service would
		// send.
		return PreferenceUtil.getString(KEY_FavoriteProductIds, "");
	}
}
