/*
 * Adds a favorite toggle for the current booth to the booth-details screen. The favorite booth ids
 * are kept as one comma-separated string. getCollections loads that string through
 * BaseBoothGridProductFavoriteModule$2. favoriteProduct adds or removes tempBooth's id, switches
 * the icon through the subclass's two abstract view methods, and sends the whole updated string in
 * a write request.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.collection.CollectionOperator;
import com.dalrator.sdk.tools.collection.ShunfengcheCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract public class BaseBoothGridProductFavoriteModule extends
        BoothDetailsWithGridProductModule {
    /**
     * Comma-separated favorite booth ids, such as "4,17"; the empty string means there are none.
     */
    String favoriteBoothIds = "";
    /**
     * This field is private and never changed here, so every favorite request is a write that
     * carries the full id list.
     */
    private String currentOperation = "write";
    private String unselectIcon_white = "R.drawable.favorite_white";
    protected String unselectIcon = "R.drawable.favorite_flyer_icon";
    protected String selectIcon = "R.drawable.favorite_success";

    public BaseBoothGridProductFavoriteModule(Context c) {
        super(c);
        // One CollectionOperator serves both the fetch in getCollections and the writes in
        // favoriteProduct.
        operator = new CollectionOperator(c);
        operator.hideDialog(true);
        // When the title bar is any color other than ThemeColors.white, the unselected icon
        // switches to its white variant.
        if (DalratorConfSetting.app_title_layout_color != ThemeColors.white)
            unselectIcon = unselectIcon_white;
    }

    /**
     * Returns favoriteBoothIds with the first occurrence of id removed and the rest rejoined with
     * commas, so "4,17,9" without "17" gives "4,9". An id that is not present leaves the list
     * unchanged, and removing the only id gives "".
     */
    private String aftreRemoveCurrentId(String id) {
        String[] ids = favoriteBoothIds.split(",");
        List<String> newids = new ArrayList<String>();
        for (String i : ids) {
            newids.add(i);
        }
        newids.remove(id);
        int size = newids.size();
        if (size == 0)
            return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                sb.append(newids.get(i));
            } else {
                sb.append("," + newids.get(i));
            }
        }
        return sb.toString();

    }

    /**
     * Appends id to favoriteBoothIds, so "4,9" plus "17" gives "4,9,17".
     */
    private String aftreAddCurrentId(String id) {
        List<String> newids = new ArrayList<String>();
        // This case is needed because "".split(",") yields one empty entry, which would make the
        // result ",17" instead of "17".
        if (favoriteBoothIds.equals("")) {
            newids.add(id);
        } else {
            String[] ids = favoriteBoothIds.split(",");
            for (String i : ids) {
                newids.add(i);
            }
            newids.add(id);
        }
        int size = newids.size();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                sb.append(newids.get(i));
            } else {
                sb.append("," + newids.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * Set to true by BaseBoothGridProductFavoriteModule$2 once a favorites fetch succeeds; this
     * class never resets it.
     */
    public boolean favoriteRequestComeBack = false;
    /**
     * Buffer reused for every write; each request carries exactly one collection.
     */
    private List<ShunfengcheCollection> requestCollections = new ArrayList<ShunfengcheCollection>();
    /**
     * Replaced by the fetch listener with the parsed server collections.
     */
    List<ShunfengcheCollection> responseCollections = new ArrayList<ShunfengcheCollection>();
    private CollectionOperator operator;

    protected abstract void favoriteViewSetSuccessView();

    protected abstract void favoriteViewResetView();

    /**
     * Returns false when no ids are stored or no booth is loaded. Otherwise the booth id must
     * match a whole entry, so "1" does not match "4,12".
     */
    final boolean currentHasBeFavorite() {
        if (favoriteBoothIds.equals("") || tempBooth == null)
            return false;
        String currentId = "" + tempBooth.getId();
        return Arrays.asList(favoriteBoothIds.split(",")).contains(currentId);
    }

    /**
     * Toggles the current booth and updates the icon at once, before the request is sent. The
     * whole new id string is sent, not just the change. tempBooth must be non-null, because its id
     * is read without a check.
     */
    public void favoriteProduct() {
        if (currentHasBeFavorite()) {
            favoriteBoothIds = aftreRemoveCurrentId("" + tempBooth.getId());
            favoriteViewResetView();
        } else {
            favoriteBoothIds = aftreAddCurrentId("" + tempBooth.getId());
            favoriteViewSetSuccessView();
        }
        // 网络请求 存入店铺收藏 拆字符串保存
        ShunfengcheCollection currentCollection = ShunfengcheCollection
                .getLazyBossBoothFavoriteCollection(favoriteBoothIds,
                        currentOperation);
        // Cleared first so that the request carries only the current collection.
        requestCollections.clear();
        requestCollections.add(currentCollection);

        String entity = ShunfengcheCollection.getEntity(requestCollections);
        if (operator != null)
            operator.sendRequest(entity, currentOperation,
                    new BaseBoothGridProductFavoriteModule$1(this));
    }

    /**
     * Fetches favorites only when the operator exists and DalratorLoginAdapter.hasLogin() is true;
     * otherwise favoriteBoothIds keeps its value.
     */
    protected void getCollections() {
        if (operator != null && DalratorLoginAdapter.hasLogin()) {
            operator.getResponse(context, new BaseBoothGridProductFavoriteModule$2(this));
        }
    }

    @Override
    public void setAndStart(AyTransaction transac) {
        super.setAndStart(transac);
    }
}
