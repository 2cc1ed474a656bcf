/*
 * Shows module.chooseQrcodeArray in the module's action sheet on every click; there is no
 * AvoidDoubleClick check, so repeat taps reopen it.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;

	class SpotliveQrcodeChooseListener implements View.OnClickListener {
		final SpotliveModule module;
		SpotliveQrcodeChooseListener(SpotliveModule module) {
			this.module = module;
		}
		public void onClick(View v) {
			// Sets action_current to 1002 before showActionSheet shows chooseQrcodeArray.
			module.action_current = 1002;
			module.showActionSheet(module.chooseQrcodeArray);
		}
	};
