/*
 * Handles module messages: what 1 starts music from the transaction's first type "510" item, what
 * 2 calls updateChildUiByHandler, and any other code is ignored.
 */
package com.dalrator.sdk.ui.module.base;

import android.os.Handler;
import android.os.Message;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;

import java.util.List;

	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that creates it.
	 */
	class SpotliveMusicHandler extends Handler {
		final SpotliveModule module;
		SpotliveMusicHandler(SpotliveModule module) {
			this.module = module;
		}
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg) ;
			switch (msg.what) {
			case 1:
				List<Item> musics = (List<Item>) MousekeTools.getItemsFromType(module.transaction.getTransactionId(),
						"510", 0);
				if (musics.size() > 0) {
					Item music = musics.get(0);
					module.initMusicPlayer(music);
				}
				break;

			case 2:
				module.updateChildUiByHandler();
				break;
			}
		}
	};
