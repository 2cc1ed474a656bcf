/*
 * Handles the booth-details response requested by BaseBoothDetailsWithProductsModule.getBooth. It
 * parses the "options" field, stores the first Merchants found as the module's tempBooth, and then
 * has the module build its main layout.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.task.BaseTask;

import java.util.List;

import org.json.JSONObject;

class BaseBoothDetailsWithProductsModule$1 implements BaseTask.ResponseListener {
    final BaseBoothDetailsWithProductsModule owner;

    BaseBoothDetailsWithProductsModule$1(BaseBoothDetailsWithProductsModule aBaseModule) {
        owner = aBaseModule;
    }

    public void onSuccess(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("options")) {
                String options = json.getString("options");
                List<Merchants> tempBooths = Merchants.getMerchantsFromJsonArray(options);
                // When the array parser returns null or an empty list, Merchants.getMerchants is
                // tried on the same options text.
                if (tempBooths == null || tempBooths.size() == 0) {
                    tempBooths = Merchants.getMerchants(options);
                }
                // If no booth is parsed, "options" is missing or any exception occurs, tempBooth
                // stays as it was and initMainLayout is not called.
                if (tempBooths != null && tempBooths.size() > 0) {
                    owner.tempBooth = (Merchants) tempBooths.get(0);
                    owner.initMainLayout();
                }
            }
        } catch (Exception e) {
        }
    }

    public void onFailed(String reason) {
    }
}
