/*
 * Marks the module as a new user and moves the login pager to page 1. It then resets and
 * reconfigures the second pager for new-user mode.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;

	//用于注册
	class SpotliveNewUserListener implements View.OnClickListener {
		final SpotliveModule module;
		SpotliveNewUserListener(SpotliveModule module) {
			this.module = module;
		}
		public void onClick(View v) {

			module.isNewUser = true;
			module.loginViewpager.setCurrentItem(1);
			module.resetViewpager2();
			module.changeViewPager2(module.isNewUser);

		}
	};
