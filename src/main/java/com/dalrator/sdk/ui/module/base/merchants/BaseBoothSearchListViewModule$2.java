/*
 * Item-click listener for the booth search list. It takes the Merchants at the clicked position
 * and opens its details in a way chosen by the running app variant.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.view.View;
import android.widget.AdapterView;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.view.AyDialog;

class BaseBoothSearchListViewModule$2 implements AdapterView.OnItemClickListener {
    final BaseBoothSearchListViewModule owner;

    BaseBoothSearchListViewModule$2(BaseBoothSearchListViewModule aBaseModule) {
        owner = aBaseModule;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (AvoidDoubleClick.clickAble()) {
            // position is used directly as an index into showBooths, so that list must be in the
            // same order as the list rows.
            Merchants primary = (Merchants) owner.showBooths.get(position);
            // Quanminmianfei builds call Merchants.showQipeiBoothDetails. Lanzhuanggui and
            // Lanzhuanggui_booth builds open the booth details only when the booth has categories.
            // Every other build uses the booth's own showBoothDetailsBySpotlayout.
            if (CurrentApp.currentAppIsQuanminmianfei()) {
                Merchants.showQipeiBoothDetails(owner.context, primary);
            } else if (CurrentApp.currentAppIsLanzhuanggui() || CurrentApp.currentAppIsLanzhuanggui_booth()) {
                // A booth with no categories gets a "no products uploaded" message instead of a
                // details screen.
                if (primary.getCategories().size() == 0) {
                    AyDialog.showSimpleMsgOnlyOk(owner.context, "商家未上传商品!");
                } else {
                    Merchants.showBoothDetails(owner.context, primary);
                }
            } else {
                primary.showBoothDetailsBySpotlayout(owner.context);
            }
        }
    }
}
