/*
 * Completion listener for the write sent by BaseBoothGridProductFavoriteModule.favoriteProduct.
 * Both callbacks are empty, so the result changes nothing: the icon was already switched before
 * the request was sent.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import com.dalrator.sdk.tools.collection.CollectionOperator;

class BaseBoothGridProductFavoriteModule$1 implements CollectionOperator.CollectionResultListener {
    final BaseBoothGridProductFavoriteModule owner;

    BaseBoothGridProductFavoriteModule$1(BaseBoothGridProductFavoriteModule aBaseModule) {
        owner = aBaseModule;
    }

    public void onSuccess(String result) {
    }

    public void onFailed(String reason) {
    }
}
