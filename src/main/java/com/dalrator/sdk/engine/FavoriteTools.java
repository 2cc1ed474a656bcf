/*
 * Keeps a per-user local table of favorited items in step with a remote favorite service. Add and
 * delete requests are built as a one-element JSON array, posted through UploadRunnable on the
 * ThreadEngine worker, and their responses update the local Favorite rows through addFavoriteItem
 * and deleteFavoriteItem before a FavoriteListener is told. Every favorite query and insert
 * filters on the static userName, so setUserName has to run after login for rows to be stored and
 * found under the right user, and clearUserName puts them out of reach. The listing methods join
 * favorites to cached Item rows and delete favorites whose item is no longer cached.
 */
package com.dalrator.sdk.engine;

import android.content.Context;
import android.util.Log;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ormdb.entities.CoreData.Favorite;
import com.dalrator.sdk.ormdb.entities.CoreData.FavoriteDao;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ormdb.entities.CoreData.ItemDao;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.thread.ThreadEngine;
import com.dalrator.sdk.thread.UploadRunnable;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.module.protocole.FavoriteListener;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.stage.LoginUiActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteTools {
    /**
     * Prefix of every stored favorite path, read from the home page id when the class loads;
     * initFavoritePath reads it again if that id changes later.
     */
    public static String collectionPath = "" + DalratorConfSetting.HomePageId;
    public static boolean isShowMyfavoritePicture = false;
    /**
     * Key that scopes each favorite lookup and insert. It stays empty until setUserName succeeds,
     * so rows saved before that carry an empty user name.
     */
    public static String userName = "";
    /**
     * Action codes sent in the "action" field of the request JSON built by makeAddFavoriteJson and
     * makeDeleteFavoriteJson.
     */
    public static final String ACTION_ADD = "1";
    public static final String ACTION_DELETE = "2";
    public static final String ACTION_EDIT = "3";
    public static final String FAVORITE_TYPE_PICTURE = "picture";
    public static final String FAVORITE_TYPE_CONTACT = "contact";
    public static final String FAVORITE_TYPE_MAP = "map";
    public static final String FAVORITE_TYPE_EVENT = "event";
    public static final String FAVORITE_TYPE_DAZIBAO = "dazibao";
    public static final String FAVORITE_TYPE_Goods = "goods";
    public static final String FAVORITE_TYPE_FLYER = "flyer";
    public static final String FAVORITE_TYPE_YAOYIYAO = "yaoyiyao";
    public static final String FAVORITE_TYPE_Switch_zAPPS = "zpps";
    public static final String aySpit = "/";

    public final static String TAG = "FavoriteTools";

    public static void initFavoritePath() {
        collectionPath = "" + DalratorConfSetting.HomePageId;
    }

    /**
     * Builds the key as social id, a hyphen, then provider; for example social id 42 with provider
     * "x" gives "42-x". If no user info string is stored or it does not parse, the previous
     * userName is kept.
     */
    public static void setUserName() {
        String userStr = DalratorLoginAdapter.getUserInfoStr();
        Log.d("UserName", "userStr-->" + userStr);
        if (userStr != null) {
            UserInfo userInfo = UserInfo.getUserInfo(userStr);
            if (userInfo != null) {
                userName = userInfo.getSocialId() + "-" + userInfo.getProvider();
            }
        }
    }

    public static void clearUserName() {
        userName = "";
    }

    /**
     * Returns at once when login is still needed or this user already has a row for the item, so a
     * repeated tap sends nothing. number ends up as the stored favorite's type, and
     * FavoriteSaveDBType tags which module list the favorite belongs to.
     */
    public static void sendFavoriteAddRequest(final Item item, final Context context, final int number, final FavoriteListener listener,
            final String FavoriteSaveDBType) {
        if (LoginUiActivity.needLoginFromLoginActivity(context))
            return;
        if (currentItemHasFavorite(item.getItemId()))
            return;
        Map<String, String> map = new HashMap<String, String>();
        map.put("data", makeAddFavoriteJson("add favorite", ACTION_ADD, item.getItemId()).toString());
        UploadRunnable runnable = new UploadRunnable(context, DalratorConfSetting.CR_MESSAGE_URL, null, map);
        runnable.hideDialog(true);
        runnable.setResponseListener(new BaseTask.ResponseListener() {

            @Override
            public void onFailed(String errorMsg) {
                // On a network failure the listener gets only setFavorite, so the UI can refresh
                // its state without a success callback.
                if (listener != null)
                    listener.setFavorite();
            }

            @Override
            public void onSuccess(String json) {
                // The server answers with a JSON array whose first element is the new favorite id;
                // "[57]" stores the row with number "57", while "[]", "[0]" or text that does not
                // parse leaves 0, and then nothing is saved and the listener is not called.
                int favoriteId = 0;

                try {
                    JSONArray jsonResult = new JSONArray(json);
                    if (jsonResult.length() > 0)
                        favoriteId = jsonResult.getInt(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    favoriteId = 0;
                }
                if (favoriteId > 0) {
                    addFavoriteItem(item.getItemId(), "" + favoriteId, number, FavoriteSaveDBType);
                    if (listener != null) {
                        listener.setFavorite();
                        listener.addSuccess();
                    }
                }
            }
        });
        // The request runs on the engine's worker, so this method returns before the response
        // arrives and the callbacks run later.
        ThreadEngine.getTe().postRunnable(runnable);
    }

    public static void sendFavoriteDeleteRequest(final Favorite favoriteItem, final Context context,
            final FavoriteListener listener, String saveDBType) {
        if (LoginUiActivity.needLoginFromLoginActivity(context))
            return;
        // The row is marked as deleting before the request goes out, so the listing methods hide
        // it while the call is pending; every response path below either removes the row or sets
        // it back to isDeleting_No.
        favoriteItem.setIsDeleting(Favorite.isDeleting_Yes);
        SpotLiveEngine.favoriteDao.update(favoriteItem);
        Map<String, String> map = new HashMap<String, String>();
        map.put("data", makeDeleteFavoriteJson("delete favorite", ACTION_DELETE, favoriteItem).toString());
        UploadRunnable runnable = new UploadRunnable(context, DalratorConfSetting.CR_MESSAGE_URL, null, map);
        runnable.hideDialog(true);
        runnable.setResponseListener(new BaseTask.ResponseListener() {

            @Override
            public void onSuccess(String json) {

                // A positive first element removes the user's row for the item; the exact text
                // "[null]" deletes this row object directly; any other answer restores the row so
                // the favorite shows again. The listener gets cancelSuccess in all three cases.
                int result = 0;
                try {
                    JSONArray jsonResult = new JSONArray(json);
                    if (jsonResult.length() > 0)
                        result = jsonResult.getInt(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = 0;
                }
                if (result > 0) {
                    deleteFavoriteItem(favoriteItem.getItemId());
                } else {
                    if (json.equals("[null]")) {
                        SpotLiveEngine.favoriteDao.delete(favoriteItem);
                    } else {
                        favoriteItem.setIsDeleting(Favorite.isDeleting_No);
                        SpotLiveEngine.favoriteDao.update(favoriteItem);
                    }
                }
                if (listener != null) {
                    listener.setFavorite();
                    listener.cancelSuccess();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                favoriteItem.setIsDeleting(Favorite.isDeleting_No);
                SpotLiveEngine.favoriteDao.update(favoriteItem);
                if (listener != null)
                    listener.setFavorite();
            }
        });
        ThreadEngine.getTe().postRunnable(runnable);
    }

    /**
     * True when at least one row matches both the item id and the current userName; while userName
     * is empty this only matches rows saved without a user.
     */
    public static boolean currentItemHasFavorite(Long itemID) {
        List<Favorite> FavoriteList = SpotLiveEngine.favoriteDao.queryBuilder()
                .where(FavoriteDao.Properties.ItemId.eq(itemID), FavoriteDao.Properties.UserName.eq(userName)).build()
                .list();
        if (FavoriteList.size() > 0)
            return true;
        return false;
    }

    /*
     * 添加收藏项
     */
    public static void addFavoriteItem(Long itemID, String FavoriteId, int mMouseKeyState, String FavoriteSaveDBType) {
        // Works as an upsert: the first matching row for item and user is reused, otherwise a new
        // Favorite is made, and every field is then overwritten, so adding again also clears a
        // pending delete flag. With collectionPath "100" and item 7 the path becomes "100/7".
        boolean favoriteItemIsExit = false;
        Favorite favoriteItem = null;
        List<Favorite> FavoriteList = SpotLiveEngine.favoriteDao.queryBuilder()
                .where(FavoriteDao.Properties.ItemId.eq(itemID), FavoriteDao.Properties.UserName.eq(userName)).build()
                .list();
        if (FavoriteList.size() > 0) {
            favoriteItemIsExit = true;
            favoriteItem = FavoriteList.get(0);
        } else {
            favoriteItemIsExit = false;
            favoriteItem = new Favorite();
        }
        favoriteItem.setItemId(itemID);
        favoriteItem.setPath(collectionPath + aySpit + itemID);
        favoriteItem.setType(mMouseKeyState + "");
        favoriteItem.setNumber(FavoriteId);
        favoriteItem.setSaveDbType(FavoriteSaveDBType);
        favoriteItem.setIsDeleting(Favorite.isDeleting_No);
        favoriteItem.setUserName(userName);

        if (favoriteItemIsExit) {
            SpotLiveEngine.favoriteDao.update(favoriteItem);
            AyLog.d("Collection", "更新已收藏的数据:" + itemID + "  number:" + FavoriteId);
        } else {
            SpotLiveEngine.favoriteDao.insert(favoriteItem);
            AyLog.d("Collection", "插入新数据:" + itemID + "  number:" + FavoriteId);
        }
    }

    /*
     * 删除收藏后的操作
     */
    public static void deleteFavoriteItem(Long itemID) {
        // Only the first matching row is removed; the table size is logged before and after so the
        // removal can be traced.
        AyLog.d(TAG, "删除之前的数据个数:" + SpotLiveEngine.favoriteDao.count());
        List<Favorite> FavoriteList = SpotLiveEngine.favoriteDao.queryBuilder()
                .where(FavoriteDao.Properties.ItemId.eq(itemID), FavoriteDao.Properties.UserName.eq(userName)).build()
                .list();
        if (FavoriteList.size() > 0) {
            Favorite favoriteItem = FavoriteList.get(0);
            SpotLiveEngine.favoriteDao.delete(favoriteItem);
        }
        AyLog.d(TAG, "删除之后的数据个数:" + SpotLiveEngine.favoriteDao.count());
    }

    /**
     * Produces
     * [{"formname":"favorite","data":{"item_id":…,"favorite_id":"0","action":…,"description":…}}];
     * favorite_id is "0" because the server assigns the id in its reply. If a put throws, the
     * array built so far is returned.
     */
    private static JSONArray makeAddFavoriteJson(String description, String action, long itemID) {
        JSONArray array;
        JSONObject object1;
        array = new JSONArray();
        object1 = new JSONObject();
        JSONObject object2 = new JSONObject();
        try {
            object1.put("item_id", itemID);
            object1.put("favorite_id", "0");
            object1.put("action", action);
            object1.put("description", description);
            object2.put("formname", "favorite");
            object2.put("data", object1);
            array.put(object2);
            AyLog.d("Favorite_test", "array1 = " + array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Same shape as the add payload, but favorite_id carries the stored number that the add
     * response returned, which tells the server which favorite to remove.
     */
    private static JSONArray makeDeleteFavoriteJson(String description, String action, Favorite favoriteItem) {
        JSONArray array;
        JSONObject object1;
        array = new JSONArray();
        object1 = new JSONObject();
        JSONObject object2 = new JSONObject();
        try {
            object1.put("item_id", favoriteItem.getItemId());
            object1.put("favorite_id", favoriteItem.getNumber());
            object1.put("action", action);
            object1.put("description", description);
            object2.put("formname", "favorite");
            object2.put("data", object1);
            array.put(object2);
            AyLog.d("Action_delete", "action=" + action + "   array1==" + array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /*
     * 收藏列表查询 获取收藏表所有数据
     */
    private static List getAllFavoritesFromUserName() {
        // Returns each favorite row of the current userName, whatever its module or deleting
        // state.
        List<Favorite> FavoriteList = SpotLiveEngine.favoriteDao.queryBuilder()
                .where(FavoriteDao.Properties.UserName.eq(userName), FavoriteDao.Properties.UserName.eq(userName))
                .build().list();
        return FavoriteList;
    }

    /**
     * 获取特定模块收藏的list
     */
    public static List getAllMyFavorites(String saveDBType) {
        // Returns the Favorite rows, not the Items, whose save type equals saveDBType and whose
        // deleting flag parses to the same number as isDeleting_No. As a side effect any favorite
        // of this user whose Item is no longer cached is deleted, whichever module it belongs to.
        List<Item> itemList = new ArrayList<Item>();
        List<Favorite> FavoriteList = getAllFavoritesFromUserName();
        List<Favorite> favoriteNeedList = new ArrayList<Favorite>();
        Item item;
        if (FavoriteList.size() > 0) {
            for (Favorite favoriteItem : FavoriteList) {
                item = getItemFromItemId(favoriteItem.getItemId());
                if (item == null) {
                    SpotLiveEngine.favoriteDao.delete(favoriteItem);
                } else {
                    if (favoriteItem.getSaveDbType().equals(saveDBType)) {
                        int isDelete = Integer.parseInt(favoriteItem.getIsDeleting());
                        if (isDelete == Integer.parseInt(Favorite.isDeleting_No))
                            favoriteNeedList.add(favoriteItem);
                    }
                }
            }
        }
        AyLog.d("Favorite", "获取我的收藏里的数据。个数为" + itemList.size());
        return favoriteNeedList;
    }

    /**
     * 获取特定模块收藏的list--AyInfo
     */
    public static List getAllMyFavoriteItems(String saveDBType) {
        // Applies the same filter and clean-up as getAllMyFavorites but returns the matching Item
        // rows, in the order the favorites were read.
        List<Item> itemList = new ArrayList<Item>();
        List<Favorite> FavoriteList = getAllFavoritesFromUserName();
        Item item;
        if (FavoriteList.size() > 0) {
            for (Favorite favoriteItem : FavoriteList) {
                item = getItemFromItemId(favoriteItem.getItemId());
                if (item == null) {
                    SpotLiveEngine.favoriteDao.delete(favoriteItem);
                } else {
                    if (favoriteItem.getSaveDbType().equals(saveDBType)) {
                        int isDelete = Integer.parseInt(favoriteItem.getIsDeleting());
                        if (isDelete == Integer.parseInt(Favorite.isDeleting_No))
                            itemList.add(item);
                    }
                }
            }
        }
        AyLog.d("Favorite", "获取我的收藏里的数据。个数为" + itemList.size());
        return itemList;
    }

    /**
     * 通过itemid获取Item
     */
    public static Item getItemFromItemId(Long ItemId) {
        // Gives the first cached Item with this id, or null; unlike the favorite lookups it is not
        // scoped to the user.
        List<Item> ItemList = SpotLiveEngine.itemDao.queryBuilder()
                .where(ItemDao.Properties.ItemId.eq(ItemId), ItemDao.Properties.ItemId.eq(ItemId)).build().list();
        if (ItemList.size() > 0) {
            return ItemList.get(0);
        }
        return null;
    }

    /**
     * 通过itemid获取收藏的Item
     */
    public static Favorite getFavoriteItemFromItemId(Long ItemId) {
        // Gives the user's first favorite row for the item, or null; rows still marked as deleting
        // are returned too.
        List<Favorite> favoriteList = SpotLiveEngine.favoriteDao.queryBuilder()
                .where(FavoriteDao.Properties.ItemId.eq(ItemId), FavoriteDao.Properties.UserName.eq(userName)).build()
                .list();
        if (favoriteList.size() > 0) {
            return favoriteList.get(0);
        }
        return null;
    }

    /**
     * Both branches forward the same arguments and the shared SpotLiveEngine.userInfo preferences
     * to MousekeTools.displayNextUi; only the type passed on can differ.
     */
    public static void disPlayFavoriteNextUi(Context context, int favoriteType, Long favoritePath, Long MouseKey_Id,
            String NextUI_Type, Long referItemId) {
        // favorites of type 10012 are displayed with the 10007 ui
        if (favoriteType == 10012) {
            MousekeTools.displayNextUi(favoritePath, MouseKey_Id, 10007, NextUI_Type, referItemId,
                    SpotLiveEngine.userInfo, context);
        } else {
            MousekeTools.displayNextUi(favoritePath, MouseKey_Id, favoriteType, NextUI_Type, referItemId,
                    SpotLiveEngine.userInfo, context);
        }
    }

}
