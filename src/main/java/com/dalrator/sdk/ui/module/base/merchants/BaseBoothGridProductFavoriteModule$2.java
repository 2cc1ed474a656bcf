/*
 * Handles the favorites fetched by getCollections. It marks that a response has arrived and
 * replaces responseCollections with the parsed list. It then copies the value of the first
 * booth-favorite collection into favoriteBoothIds and sets the favorite icon for the current
 * booth.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import com.dalrator.sdk.tools.collection.CollectionOperator;
import com.dalrator.sdk.tools.collection.ShunfengcheCollection;

import java.util.Iterator;

class BaseBoothGridProductFavoriteModule$2 implements CollectionOperator.CollectionResultListener {
    final BaseBoothGridProductFavoriteModule owner;

    BaseBoothGridProductFavoriteModule$2(BaseBoothGridProductFavoriteModule aBaseModule) {
        owner = aBaseModule;
    }

    public void onSuccess(String result) {
        owner.favoriteRequestComeBack = true;
        owner.responseCollections.clear();
        owner.responseCollections = ShunfengcheCollection.getShunfengcheCollections(result);
        // An empty list leaves favoriteBoothIds and the icon as they were.
        if (owner.responseCollections.size() != 0) {
            Iterator iterator = owner.responseCollections.iterator();
            // The loop stops at the first match; if nothing matches, favoriteBoothIds keeps its
            // earlier value, and the icon is still refreshed from that value.
            while (true) {
                if (iterator.hasNext()) {
                    ShunfengcheCollection sc = (ShunfengcheCollection) iterator.next();
                    if (sc.isLazyBossBoothFavoriteCollection()) {
                        owner.favoriteBoothIds = sc.getValue();
                        break;
                    }
                } else {
                    break;
                }
            }
            if (owner.currentHasBeFavorite()) {
                owner.favoriteViewSetSuccessView();
            } else {
                owner.favoriteViewResetView();
            }
        }
    }

    /**
     * Failures are ignored, so favoriteRequestComeBack stays false unless an earlier fetch
     * succeeded.
     */
    public void onFailed(String reason) {
    }
}
