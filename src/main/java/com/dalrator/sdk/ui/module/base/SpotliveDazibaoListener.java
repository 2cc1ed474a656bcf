/*
 * On a gated click, looks up the transaction's type "18" items, opens the first one a level deeper
 * through displayNextLevel with code "10018", and then sets dazibaoModule.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AvoidDoubleClick;

import java.util.List;

	class SpotliveDazibaoListener implements View.OnClickListener {
		final SpotliveModule module;
		SpotliveDazibaoListener(SpotliveModule module) {
			this.module = module;
		}
		public void onClick(View v) {
			if (AvoidDoubleClick.clickAble()) {
				List<Item> dazibaos = (List<Item>) MousekeTools.getItemsFromType(module.transaction.getTransactionId(),
						"18", 0);
				// An empty result leaves both the screen and dazibaoModule unchanged.
				if (dazibaos.size() > 0) {
					Long itemId = dazibaos.get(0).getItemId();
					module.displayNextLevel(itemId, dazibaos.get(0).getParentId(), "10018", "", null);
					module.dazibaoModule = true;
				}
			}
		}
	};
