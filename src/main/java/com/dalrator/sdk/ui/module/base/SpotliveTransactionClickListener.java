package com.dalrator.sdk.ui.module.base;

import android.view.View;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;

import java.util.List;

	class SpotliveTransactionClickListener implements View.OnClickListener {
		final SpotliveModule module;
		SpotliveTransactionClickListener(SpotliveModule module) {
			this.module = module;
		}
		public void onClick(View v) {
			if (AvoidDoubleClick.clickAble()) {
				Long transactionID = module.transaction.getTransactionId();
				List<Item> childItems = (List<Item>) MousekeTools.getItemsFromType(transactionID, "22", 0);
				// homePage is the first type "22" item under the transaction, or null when there
				// is none; it is only used for the home page.
				Item homePage = childItems.isEmpty() ? null : childItems.get(0);
				Long itemId;
				// Any transaction other than DalratorConfSetting.HomePageId opens itself; only the
				// home page opens its first child.
				if(transactionID-DalratorConfSetting.HomePageId!=0) {
					itemId = transactionID;
				} else {
					itemId = homePage.getItemId();
				}
				MousekeTools.displayNextUi(itemId, module.transaction.getParentId(), 10096, "", null, SpotLiveEngine.userInfo, module.context);
			}
		}
	};
