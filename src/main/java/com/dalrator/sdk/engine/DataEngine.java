/*
 * A lazily made singleton that runs two kinds of request through Task_Body_JsonEntity. syncData
 * posts a parent id, turns the answered array into Item rows with makeItem, and replaces that
 * parent's rows through saveChildren. runningSyncs pairs each request with its answer, so stopSync
 * can drop answers for screens that are gone. syncSettings copies the settings object into static
 * fields of DalratorConfSetting, SpotLiveEngine, M_Zizhuan_PayList and MM_Kind. saveChildren needs
 * SpotLiveEngine.itemDao opened first, as initMK does.
 */
package com.dalrator.sdk.engine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ormdb.entities.CoreData.ItemDao;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.settings.DalratorProductionConfiguration;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.module.miaomu.MM_Kind;
import com.dalrator.sdk.ui.module.miaomu.MM_Tree;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.wuliushijie.release.AyfoAttribute;
import com.dalrator.sdk.ui.module.zizhuan.M_Zizhuan_PayList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Syncs the item tree from the server into the Item table, one parent at a time, and loads the
 * app settings (the home item id) at start. The URLs are read at call time, because they are
 * rebuilt when the host changes.
 */
public class DataEngine {

	public final static String TAG = "DataEngine";

	private static DataEngine dataEngine;

	// One entry per sync that is still waiting for its answer; stopSync takes a transaction's
	// entries out, and an answer whose entry is gone is dropped.
	private List<AyTransaction> runningSyncs = new ArrayList<AyTransaction>();

	public static DataEngine getDE() {
		if (dataEngine == null)
			dataEngine = new DataEngine();
		return dataEngine;
	}

	/**
	 * Posts {"parent_id":<transaction id>} to serverUrl. The answer is a JSON array of the
	 * children; they replace that parent's children in the database. The listener is called
	 * also when the request fails or the answer is not an array, and the database is then left
	 * as it was; it is not called after stopSync.
	 */
	public void syncData(final AyTransaction transaction, Context context,
			boolean hideDialog, final SyncDataListener listener) {
		JSONObject body = new JSONObject();
		try {
			// parent_id is the transaction's own id, so the answer holds the children of the node
			// that transaction shows.
			body.put("parent_id", transaction.getTransactionId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.hideDialog(hideDialog);
		task.setRequestUrl(DalratorProductionConfiguration.serverUrl, body);
		task.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String json) {
				// remove returns false when stopSync has already taken the entry, and the answer
				// is then dropped without saving or calling back.
				if (!runningSyncs.remove(transaction))
					return;
				try {
					// Bad JSON, or an element without item_id or parent_id, throws before the
					// database is touched, so nothing is saved, but the listener is still called.
					saveChildren(transaction.getTransactionId(), new JSONArray(json));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (listener != null)
					listener.syncComplete();
			}

			@Override
			public void onFailed(String errorMsg) {
				if (!runningSyncs.remove(transaction))
					return;
				AyLog.d(TAG, "sync " + transaction.getTransactionId() + " failed: " + errorMsg);
				if (listener != null)
					listener.syncComplete();
			}
		});
		// The entry is added before execute, so it is present whenever the listener runs; a
		// transaction synced twice has two entries, and each answer takes one.
		runningSyncs.add(transaction);
		task.execute();
	}

	/**
	 * The screen of this transaction is gone: the answers of its running syncs are neither
	 * saved nor reported.
	 */
	public void stopSync(AyTransaction transaction) {
		// Loops because remove takes out one entry per call; it ends when no entry of this
		// transaction is left.
		while (runningSyncs.remove(transaction)) {
		}
	}

	/**
	 * Posts to GetLikeUrl without a body. The answer's "app_id" becomes HomePageId (and the
	 * favorite path follows it). The listener is called whether the request worked or not.
	 */
	public void syncSettings(Context context, final SyncDataListener listener) {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.hideDialog(true);
		task.setRequestUrl(DalratorProductionConfiguration.GetLikeUrl, null);
		task.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String json) {
				try {
					JSONObject settings = new JSONObject(json);
					// Each key is applied only when present, so an answer that lacks a key leaves
					// the matching fields as they were.
					if (settings.has(DalratorConfSetting.KEY_APPID)) {
						// HomePageId and AppId both come from KEY_APPID, one as a long and one as
						// text, and initFavoritePath runs after both are set.
						DalratorConfSetting.HomePageId = settings
								.getLong(DalratorConfSetting.KEY_APPID);
						SpotLiveEngine.AppId = settings.getString(DalratorConfSetting.KEY_APPID);
						FavoriteTools.initFavoritePath();
					}
					// the category whose products are the paid-sharing plans
					if (settings.has("attributeSet")) {
						SpotLiveEngine.ayfoCloud.attributeSet = AyfoAttribute.getAyfoAttributes(settings
								.getString("attributeSet"));
					}
					if (settings.has("assetCategoryId")) {
						M_Zizhuan_PayList.AssetCategoryId = settings.getString("assetCategoryId");
					}
					// the pickers' lists: regions with their areas, kinds with their sub-kinds,
					// units and the one-level cities
					if (settings.has("regions")) {
						MM_Kind.LZRegionData = getKinds(settings.getJSONArray("regions"));
					}
					if (settings.has("kinds")) {
						MM_Kind.LZKindData = getKinds(settings.getJSONArray("kinds"));
						// ChuchengClassifyData is rebuilt from the kinds' names, in the same order
						// as LZKindData.
						MM_Kind.ChuchengClassifyData = new ArrayList();
						for (MM_Kind kind : MM_Kind.LZKindData) {
							MM_Kind.ChuchengClassifyData.add(kind.kindName);
						}
					}
					if (settings.has("units")) {
						MM_Kind.danweiList = getNames(settings.getJSONArray("units"));
					}
					if (settings.has("cities")) {
						List<String> cities = getNames(settings.getJSONArray("cities"));
						DalratorConfSetting.OneLevelCityData_1 = cities.toArray(new String[cities.size()]);
					}
				} catch (JSONException e) {
					// A JSON error stops the reading at that key: fields already set stay changed,
					// the rest keep their old values, and the listener still runs.
					e.printStackTrace();
				}
				if (listener != null)
					listener.syncComplete();
			}

			@Override
			public void onFailed(String errorMsg) {
				AyLog.d(TAG, "settings failed: " + errorMsg);
				if (listener != null)
					listener.syncComplete();
			}
		});
		task.execute();
	}

	/** [{"kindName":..,"trees":[name, ..]}, ..] */
	private static List<MM_Kind> getKinds(JSONArray array) throws JSONException {
		List<MM_Kind> kinds = new ArrayList<MM_Kind>();
		for (int i = 0; i < array.length(); i++) {
			MM_Kind kind = new MM_Kind();
			// A kind without kindName or trees throws, which ends the settings read there.
			// Example: [{"kindName":"A","trees":["x","y"]}] gives one MM_Kind named A with trees x
			// and y.
			kind.kindName = array.getJSONObject(i).getString("kindName");
			kind.trees = new ArrayList<MM_Tree>();
			for (String name : getNames(array.getJSONObject(i).getJSONArray("trees"))) {
				MM_Tree tree = new MM_Tree();
				tree.name = name;
				kind.trees.add(tree);
			}
			kinds.add(kind);
		}
		return kinds;
	}

	private static List<String> getNames(JSONArray array) throws JSONException {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			// getString also turns numbers into text, so [1,"kg"] gives "1" and "kg".
			names.add(array.getString(i));
		}
		return names;
	}

	/**
	 * The whole answer is read before the database is touched; the old children are then deleted
	 * and the new ones written in one transaction.
	 */
	private void saveChildren(Long parentId, JSONArray array) throws JSONException {
		// An empty array deletes every child of the parent and writes none.
		List<Item> items = new ArrayList<Item>();
		int length = array.length();
		for (int i = 0; i < length; i++) {
			items.add(makeItem(array.getJSONObject(i)));
		}
		ItemDao itemDao = SpotLiveEngine.itemDao;
		SQLiteDatabase db = itemDao.getDatabase();
		db.beginTransaction();
		try {
			// Each old row is deleted one by one inside the transaction, so rows the server no
			// longer sends disappear and the others are written again by insertOrReplace.
			List<Item> oldItems = itemDao.queryBuilder()
					.where(ItemDao.Properties.ParentId.eq(parentId)).build().list();
			for (Item old : oldItems) {
				itemDao.delete(old);
			}
			for (Item item : items) {
				itemDao.insertOrReplace(item);
			}
			// Without this call endTransaction rolls back, so an exception while deleting or
			// inserting leaves the old children in place.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		AyLog.d(TAG, "parent " + parentId + ": " + items.size() + " items");
	}

	private Item makeItem(JSONObject ob) throws JSONException {
		Item item = new Item();
		long itemId = ob.getLong("item_id");
		// The row key and itemId are both item_id, so insertOrReplace overwrites an item that
		// moved over from another parent.
		item.setId(itemId);
		item.setItemId(itemId);
		item.setParentId(ob.getLong("parent_id"));
		item.setType(getString(ob, "type"));
		item.setTitle(getString(ob, "title"));
		item.setScreentitle(getString(ob, "screentitle"));
		item.setSubtitle(getString(ob, "subtitle"));
		item.setDescription(getString(ob, "description"));
		item.setDesc_url(getString(ob, "desc_url"));
		item.setOption1(getString(ob, "option1"));
		item.setOption2(getString(ob, "option2"));
		item.setOption3(getString(ob, "option3"));
		item.setOption4(getString(ob, "option4"));
		item.setOption5(getString(ob, "option5"));
		item.setOption6(getString(ob, "option6"));
		item.setOption7(getString(ob, "option7"));
		item.setOption8(getString(ob, "option8"));
		item.setOption9(getString(ob, "option9"));
		item.setOptions(getString(ob, "options"));
		item.setMainImg(getString(ob, "main_img"));
		item.setTapImg(getString(ob, "tap_img"));
		item.setScreen_dpi(getString(ob, "screen_dpi"));
		item.setTime(getString(ob, "timestamp"));
		// optInt gives 0 when order_num is absent or not a number.
		item.setOrderNum(ob.optInt("order_num"));
		// option1 holds the layout code as text; an empty or non-numeric one gives 0.
		long spotLayout = 0;
		// option1 is never null here, because getString turns missing values into "". Example: "
		// 12 " gives 12 and "a1" gives 0.
		String layout = item.getOption1().trim();
		if (!layout.equals("")) {
			try {
				spotLayout = Long.parseLong(layout);
			} catch (NumberFormatException e) {
			}
		}
		item.setSpotLayout(spotLayout);
		return item;
	}

	/**
	 * Absent keys and JSON nulls give "", so callers can compare and trim the fields.
	 */
	private static String getString(JSONObject ob, String key) {
		// isNull is true both for a missing key and for a JSON null, which optString alone would
		// turn into the text "null".
		if (ob.isNull(key))
			return "";
		return ob.optString(key);
	}

}
