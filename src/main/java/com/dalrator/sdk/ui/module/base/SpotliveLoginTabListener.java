/*
 * Switches the login pager back to its first page on every click, with no double-click gate.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;

	//用于登陆页显示登录
	class SpotliveLoginTabListener implements View.OnClickListener  {
		final SpotliveModule module;
		SpotliveLoginTabListener(SpotliveModule module) {
			this.module = module;
		}
		public void onClick(View v) {
			module.loginViewpager.setCurrentItem(0);
		}
	};
