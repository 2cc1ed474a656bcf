package com.dalrator.sdk.ui.module.base;

import android.view.View;

import com.dalrator.sdk.engine.CurrentApp;

	//选中国家的回调
	class SpotliveCountryListener implements View.OnClickListener {
		final SpotliveModule module;
		SpotliveCountryListener(SpotliveModule module) {
			this.module = module;
		}
		public void onClick(View v) {
			// Acts only in the Pizzas app, and has no double-click gate; action_current is set to
			// 1001 before showActionSheet runs.
			if(CurrentApp.currentAppIsPizzas()) {
				module.action_current = 1001;
				module.showActionSheet(module.countryArray);
			}
		}
	};
