/*
 * Forwards a view click to MousekeTools.showXieyiOfApp with the owning module's context, and drops
 * any click that AvoidDoubleClick.clickAble rejects, so rapid repeat taps do nothing.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.tools.AvoidDoubleClick;

	//用于展示软件协议
	class SpotliveAppAgreementButtonListener implements View.OnClickListener {
		final SpotliveModule module;
		SpotliveAppAgreementButtonListener(SpotliveModule module) {
			this.module = module;
		}
		public void onClick(View v) {
			if (AvoidDoubleClick.clickAble()) {
				MousekeTools.showXieyiOfApp(module.context) ;
			}
		}
	};
