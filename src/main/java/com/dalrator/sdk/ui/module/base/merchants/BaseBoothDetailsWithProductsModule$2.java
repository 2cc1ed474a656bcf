/*
 * Handles the reply to a booth request made by BaseBoothDetailsWithProductsModule. It refreshes
 * the owner's cates and category ids from the reply, then starts the owner's product load in every
 * successful case.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import com.dalrator.sdk.tools.merchants.MerchantsCategory;
import com.dalrator.sdk.ui.module.task.BaseTask;

import org.json.JSONObject;

class BaseBoothDetailsWithProductsModule$2 implements BaseTask.ResponseListener {
    final BaseBoothDetailsWithProductsModule owner;

    BaseBoothDetailsWithProductsModule$2(BaseBoothDetailsWithProductsModule aBaseModule) {
        owner = aBaseModule;
    }

    /**
     * The booth's categories come under "option9"; the products of those categories are then
     * loaded. Without "option9" the products load with the categories known before.
     */
    public void onSuccess(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("option9")) {
                owner.cates = MerchantsCategory.getMerchantsCategoriesFromJsonArray(json.getString("option9"));
                // Runs only after cates was replaced, so the ids are rebuilt only when new
                // categories arrived.
                owner.resetCategoryIds();
            }
        } catch (Exception e) {
        }
        // Outside the try, so a reply that is not JSON, or whose option9 cannot be parsed, still
        // loads products; true hides the dialog and null means there is no pull to finish.
        owner.getProducts(true, null);
    }

    /**
     * A failed request leaves the page as it was and loads no products.
     */
    public void onFailed(String reason) {
    }
}
