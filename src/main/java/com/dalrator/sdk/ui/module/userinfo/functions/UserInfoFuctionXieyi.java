/*
 * Builds the user-info entry for the agreement and sets up its label and icon. The constructor
 * reads the label from a string resource. It then picks an icon by testing
 * SpotLiveEngine.SecretKey and a chain of CurrentApp checks, and passes the chosen drawable id to
 * the inherited initFunctionDrawable. On tap, displayNextUi runs the parent's handling first and
 * then calls MousekeTools.showXieyiOfApp with the same context.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;

public class UserInfoFuctionXieyi extends UserInfoFuctionMain {

    public UserInfoFuctionXieyi(Context context) {
        super(context);

        fuctionName = MousekeTools.getTextFromResId(context, ResourceLookup.getResourceId("R.string._the_agreement_"));

        // Starts with the gray icon, which stays in place whenever none of the branches below
        // match.
        int resourceId = ResourceLookup.getResourceId("R.drawable.userinfo_xieyi_gray");
        // The branches are tested top to bottom and only the first match counts, so an app that
        // satisfies this broad condition gets userinfo_xieyi even if a later branch would also
        // fit. Moving a check into or out of this group changes which icon that app shows.
        if (SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_1") ||
                SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_2") ||
                CurrentApp.currentAppIsYuanfang() || CurrentApp.cAisEJina() ||
                CurrentApp.currentAppIsShigewanlixing() || CurrentApp.currentAppIsMeimei() || CurrentApp.currentAppIsLvchenghui() || CurrentApp.currentAppIsChihuo()
                        || CurrentApp.currentAppIsChihuo_booth() ||
                        CurrentApp.currentAppIsLoveTheCity() || CurrentApp.cAisJixie() || CurrentApp.currentAppIsQuanminmianfei() || CurrentApp.currentAppIsShangchengshenghuo() ||
                        CurrentApp.cAisLongchengHome() || CurrentApp.currentAppIsSanjinxing() || CurrentApp.currentAppIsSanjinxing_Driver() || CurrentApp.cAisZhaohuoer()
                        || CurrentApp.cAisZhaohuoer_booth() ||
                        SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_3")) {
            resourceId = ResourceLookup.getResourceId("R.drawable.userinfo_xieyi");
        } else if (SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER_4")) {
            resourceId = ResourceLookup.getResourceId("R.drawable.userinfo_xieyi_kuaigou");
        } else if (CurrentApp.currentAppIsWuliushijie() || CurrentApp.currentAppIsMingde()) {
            resourceId = ResourceLookup.getResourceId("R.drawable.xieyi_wuliushijie");
        } else if (CurrentApp.currentAppIsMiaomu()) {
            resourceId = ResourceLookup.getResourceId("R.drawable.mm_xieyi_icon");
        } else if (CurrentApp.currentAppIsYixinbaobei() || CurrentApp.cAisBaobei()) {
            resourceId = ResourceLookup.getResourceId("R.drawable.yxbb_xieyi");
        } else if (CurrentApp.currentAppIsSAPE() || CurrentApp.currentAppIsSAPE_booth()) {
            resourceId = ResourceLookup.getResourceId("R.drawable.xieyi_sape");
        } else if (CurrentApp.currentAppIsChuchengzhuangyuan()) {
            resourceId = ResourceLookup.getResourceId("R.drawable.xieyi_chucheng");
        } else if (CurrentApp.currentAppIsHigpa()) {
            resourceId = ResourceLookup.getResourceId("R.drawable.xieyi_higpa");
        } else if (CurrentApp.currentAppIsZhongtuan()) {
            resourceId = ResourceLookup.getResourceId("R.drawable.xieyi_zhongtuan");
        } else if (CurrentApp.cAisYoupin()) {
            resourceId = ResourceLookup.getResourceId("R.drawable.youpin_xieyi");
        } else if (CurrentApp.cAisMufan()) {
            resourceId = ResourceLookup.getResourceId("R.drawable.mufan_xieyi");
        } else if (CurrentApp.cAisZizhuan()) {
            resourceId = ResourceLookup.getResourceId("R.drawable.zizhuan_xieyi");
        } else if (CurrentApp.cAisLvkuang() || CurrentApp.cAisLvkuangcz()) {
            resourceId = ResourceLookup.getResourceId("R.drawable.lvkuang_xieyi");
        }

        // Every path reaches this call exactly once, so each app gets either a branch-specific
        // drawable or the gray default.
        initFunctionDrawable(context, resourceId);
    }

    @Override
    public void displayNextUi() {
        // The parent's handling runs before the agreement is shown, keeping the same order as the
        // other entries in this package.
        super.displayNextUi();
        MousekeTools.showXieyiOfApp(context);
    }
}
