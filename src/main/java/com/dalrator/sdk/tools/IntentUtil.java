/*
 * Shows a tip and, once the user confirms, opens the booth of the order held in
 * LazyBossOrderDetailsModule so goods can be added to it. That order must be set before the click;
 * its merchants opens the booth page.
 */
package com.dalrator.sdk.tools;

import android.app.Activity;

import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.base.merchants.BoothDetailsWithGridProductModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossOrderDetailsModule;
import com.dalrator.sdk.ui.view.AyDialog;

/**
 * Ways to other screens that first tell the user what to do there.
 */
public class IntentUtil {

	/**
	 * The tip, then the shop of the order being changed, where goods are chosen to add.
	 */
	public static void moneysGoToShopListWithTipsBefore(final Activity activity, String tips) {
		AyDialog.showSimpleMsg(activity, tips + ": 在店铺中选好商品后返回", new AyDialog.AyDialogListener() {
			public void afterClick() {
				// Read when the user clicks, not when the tip is shown, so it is the order current
				// at that moment.
				Merchants booth = LazyBossOrderDetailsModule.orderClass.merchants;
				booth.showBoothDetailsBySpotlayout(activity);
				// goods are chosen only on the grid page, which takes the booth that it opens with
				BoothDetailsWithGridProductModule.chooseGoods = BoothDetailsWithGridProductModule.currentBooth == booth;
			}
		});
	}
}
