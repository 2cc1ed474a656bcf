/*
 * Routes a gated click to the first type "22" item of the module's transaction, and uses that
 * item's title to choose the target screen.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AvoidDoubleClick;

import java.util.List;

	class SpotliveItemClickListener implements View.OnClickListener  {
		final SpotliveModule module;
		SpotliveItemClickListener(SpotliveModule module) {
			this.module = module;
		}
		public void onClick(View v) {
			if(AvoidDoubleClick.clickAble()) {
				Long transactionID = module.transaction.getTransactionId();
				List<Item> childItems = (List<Item>) MousekeTools.getItemsFromType(transactionID, "22", 0);
				// Nothing to open when the transaction has no type "22" items.
				if(childItems == null || childItems.isEmpty()) {
					return;
				}
				// Only the first item is used; any later items are ignored.
				Item homePage = childItems.get(0);
				String homePageTitle = homePage.getTitle();
				// Either of the first two titles opens displayNextUi with code 10096, and either
				// of the next two opens it with 10095. Any other title goes through
				// module.displayNextLevel with "22". For example, a title equal to 搜索云商家 goes to
				// 10095.
				if(homePageTitle.equals("搜索云商品")||homePageTitle.equals("搜索商品-懒掌柜")) {
					MousekeTools.displayNextUi(homePage.getItemId(), homePage.getParentId(), 10096, "", null, SpotLiveEngine.userInfo, module.context);
				} else if(homePageTitle.equals("搜索云商家")||homePageTitle.equals("搜索商家-懒掌柜")) {
					MousekeTools.displayNextUi(homePage.getItemId(), homePage.getParentId(), 10095, "", null, SpotLiveEngine.userInfo, module.context);
				} else {
					module.displayNextLevel(homePage.getItemId(), homePage.getParentId(), "22", "", null);
				}
			}
		}
	};
