/*
 * Calls module.syncData on every click with no double-click gate, so each rapid tap calls it
 * again.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;

	class SpotliveRefreshListener implements View.OnClickListener  {
		final SpotliveModule module;
		SpotliveRefreshListener(SpotliveModule module) {
			this.module = module;
		}
		public void onClick(View v) {
			module.syncData();
		}
	};
