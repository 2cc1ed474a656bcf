/*
 * Builds a user-info entry with a fixed label and the zizhuan_share icon, and skips the icon for
 * Toubiaobao. On tap it sends JSON with type_Show 1 to MousekeTools.displayNextUi under id 10161,
 * which UserInfoMyAds also uses with type_Show 2.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoMyShares extends UserInfoFuctionMain {

    public UserInfoMyShares(Context context) {
        super(context);

        fuctionName = "我的分享";

        int resourceId = ResourceLookup.getResourceId("R.drawable.zizhuan_share");
        if (CurrentApp.currentAppIsToubiaobao()) {
            // Returning here leaves the drawable unset for Toubiaobao; the label assigned above is
            // kept.
            return;
        } else {
            initFunctionDrawable(context, resourceId);
        }
    }

    @Override
    public void displayNextUi() {
        super.displayNextUi();

        JSONObject json = new JSONObject();
        try {
            json.put("type_Show", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same id as in UserInfoMyAds; only type_Show tells the two requests apart.
        MousekeTools.displayNextUi(10161, context, json);
    }
}
