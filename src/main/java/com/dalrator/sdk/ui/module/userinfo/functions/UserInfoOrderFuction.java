/*
 * Builds the order-management entry. The constructor resolves the label from a string resource and
 * picks an icon through a first-match chain of SecretKey and CurrentApp checks, with a gray
 * default. displayNextUi picks a numeric id through a separate app chain and passes it to
 * MousekeTools.displayNextUi. The two chains test different conditions, so an app's icon and its
 * target id are chosen independently.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;

public class UserInfoOrderFuction extends UserInfoFuctionMain {

    public UserInfoOrderFuction(Context context) {
        super(context);
        fuctionName = MousekeTools.getTextFromResId(context, ResourceLookup.getResourceId("R.string._the_order_management_"));

        // The gray icon is kept when no branch below matches.
        int resourceId = ResourceLookup.getResourceId("R.drawable.userinfo_order_gray");
        // Only the first matching branch applies; an app listed here never reaches the later
        // app-specific icons.
        if (SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_1") ||
                SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_2") ||
                CurrentApp.currentAppIsYuanfang() || CurrentApp.cAisEJina()
                ||
                CurrentApp.currentAppIsShigewanlixing() ||
                CurrentApp.currentAppIsMeimei() ||
                CurrentApp.currentAppIsChihuo() || CurrentApp.currentAppIsChihuo_booth() ||
                CurrentApp.currentAppIsLoveTheCity() || CurrentApp.cAisJixie() ||
                CurrentApp.currentAppIsShangchengshenghuo() || CurrentApp.cAisLongchengHome() || CurrentApp.currentAppIsQuanminmianfei() || CurrentApp.cAisZizhuan()
                || CurrentApp.cAisZhaohuoer() || CurrentApp.cAisZhaohuoer_booth() ||
                SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_3")) {
            resourceId = ResourceLookup.getResourceId("R.drawable.userinfo_order");
        } else if (SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_4")) {
            resourceId = ResourceLookup.getResourceId("R.drawable.userinfo_order_kuaigou");
        } else if (CurrentApp.currentAppIsSAPE()) {
            resourceId = ResourceLookup.getResourceId("R.drawable.order_sape");
        } else if (CurrentApp.currentAppIsYuemei() || CurrentApp.currentAppIsChuchengzhuangyuan() || CurrentApp.currentAppIsChuchengzhuangyuan_booth()) {
            resourceId = ResourceLookup.getResourceId("R.drawable.order_yuemei");
        } else if (CurrentApp.currentAppIsZhongtuan()) {
            resourceId = ResourceLookup.getResourceId("R.drawable.order_zhongtuan");
        } else if (CurrentApp.cAisBaobei()) {
            resourceId = ResourceLookup.getResourceId("R.drawable.order_baobei");
        } else if (CurrentApp.cAisYoupin()) {
            resourceId = ResourceLookup.getResourceId("R.drawable.youpin_order");
        } else if (CurrentApp.cAisMufan()) {
            resourceId = ResourceLookup.getResourceId("R.drawable.mufan_order");
        }
        // Every path reaches this call exactly once with either a branch drawable or the gray
        // default.
        initFunctionDrawable(context, resourceId);
    }

    @Override
    public void displayNextUi() {
        super.displayNextUi();
        // The checks run in order and the first match decides the id; any app not listed falls
        // through to 10039.
        if (CurrentApp.currentAppIsShunfengche()) {
            MousekeTools.displayNextUi(10058, context);
        } else if (CurrentApp.currentAppIsYangche()) {
            MousekeTools.displayNextUi(10068, context);
        } else if (CurrentApp.currentAppIsSAPE() || CurrentApp.currentAppIsSAPE_booth()) {
            MousekeTools.displayNextUi(10110, context);
        } else if (CurrentApp.cAisYiXiang()) {
            MousekeTools.displayNextUi(10141, context);
        } else if (CurrentApp.currentAppIsChihuo() || CurrentApp.currentAppIsChihuo_booth()) {
            // Chihuo apps get the shared userinfo_order icon in the constructor but their own id
            // 10150 here.
            MousekeTools.displayNextUi(10150, context);
        } else {
            MousekeTools.displayNextUi(10039, context);
        }
    }

}
