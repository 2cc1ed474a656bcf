/*
 * Passes a view click to MousekeTools.showXieyiOfApp using the owning module's context; clicks
 * that AvoidDoubleClick.clickAble rejects are ignored.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.tools.AvoidDoubleClick;

	//用于展示软件协议
	class SpotliveAppAgreementListener implements View.OnClickListener  {
		final SpotliveModule module;
		SpotliveAppAgreementListener(SpotliveModule module) {
			this.module = module;
		}
		public void onClick(View v) {
			if (AvoidDoubleClick.clickAble()) {
				MousekeTools.showXieyiOfApp(module.context);
			}
		}
	};
