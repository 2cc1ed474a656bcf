/*
 * Sets isNewUser to false before paging to page 1, so resetViewpager2 and changeViewPager2 set up
 * the second pager for an existing user.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;

	//用于登录
	class SpotliveOldUserListener implements View.OnClickListener {
		final SpotliveModule module;
		SpotliveOldUserListener(SpotliveModule module) {
			this.module = module;
		}
		public void onClick(View v) {

			module.isNewUser = false;
			module.loginViewpager.setCurrentItem(1);
			module.resetViewpager2();
			module.changeViewPager2(module.isNewUser);

		}
	};
