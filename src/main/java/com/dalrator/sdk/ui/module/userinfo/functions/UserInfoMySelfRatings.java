/*
 * Builds the ratings entry. The constructor picks a label and drawable per app, and on tap it
 * loads the locally stored user and passes it to RateTools.evaluation.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ui.module.rate.RateTools;

public class UserInfoMySelfRatings extends UserInfoFuctionMain {

    public UserInfoMySelfRatings(Context context) {
        super(context);
        fuctionName = "评价";

        // rating_sanjinxing is the default for every app, so apps that match neither branch still
        // use it.
        int resourceId = ResourceLookup.getResourceId("R.drawable.rating_sanjinxing");
        if (CurrentApp.currentAppIsSanjinxing() || CurrentApp.currentAppIsSanjinxing_Driver()) {
            resourceId = ResourceLookup.getResourceId("R.drawable.rating_sanjinxing");
        } else if (CurrentApp.cAisLvkuang() || CurrentApp.cAisLvkuangcz()) {
            fuctionName = "评分评价";
            resourceId = ResourceLookup.getResourceId("R.drawable.lvkuang_rating");
        }
        initFunctionDrawable(context, resourceId);
    }

    @Override
    public void displayNextUi() {
        super.displayNextUi();
        // The user comes from local storage at tap time, not when the entry is built, so a login
        // made later is still picked up.
        UserInfo user = DalratorLoginAdapter.getUserInfoFromLocal();

        // Passes the context, the loaded user and false to RateTools.evaluation.
        RateTools.evaluation(context, user, false);

    }

}
