/*
 * Builds a user-info entry labelled with a fixed string. Its icon is zizhuan_my_ad unless the
 * current app is Toubiaobao. On tap it sends a JSON object with type_Show set to 2 to
 * MousekeTools.displayNextUi under id 10161, the same id UserInfoMyShares uses with type_Show 1.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoMyAds extends UserInfoFuctionMain {

    public UserInfoMyAds(Context context) {
        super(context);

        fuctionName = "我的广告";

        int resourceId = ResourceLookup.getResourceId("R.drawable.zizhuan_my_ad");
        if (CurrentApp.currentAppIsToubiaobao()) {
            // This early return skips initFunctionDrawable, so Toubiaobao gets no icon, while
            // fuctionName is already set.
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
            // The type_Show value is the only difference from the request built in
            // UserInfoMyShares.
            json.put("type_Show", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MousekeTools.displayNextUi(10161, context, json);

    }

}
