/*
 * Calls SpotLiveEngine.startShareActivity with the module's context and two null arguments when a
 * click passes AvoidDoubleClick.clickAble; other clicks are dropped.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.tools.AvoidDoubleClick;

	//用于分享的包裹体
	class SpotliveShareListener implements View.OnClickListener  {
		final SpotliveModule module;
		SpotliveShareListener(SpotliveModule module) {
			this.module = module;
		}
		public void onClick(View v) {
			if (AvoidDoubleClick.clickAble()) {
				SpotLiveEngine.startShareActivity(module.context, null, null);
			}
		}
	};
