/*
 * Shows module.currentStr in the module's action sheet; there is no AvoidDoubleClick gate, so
 * every click reopens the sheet.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;

	class SpotliveCurrentStrListener implements View.OnClickListener {
		final SpotliveModule module;
		SpotliveCurrentStrListener(SpotliveModule module) {
			this.module = module;
		}
		public void onClick(View v) {
			// Sets action_current to 1000 before showActionSheet shows currentStr.
			module.action_current = 1000;
			module.showActionSheet(module.currentStr);
		}
	};
