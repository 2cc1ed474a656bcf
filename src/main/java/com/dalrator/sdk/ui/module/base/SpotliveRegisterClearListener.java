/*
 * SpotliveRegisterListener passes this to TelLoginTask. clear() empties the phone and password
 * fields. When module.register is set and the app is not cAisZizhuan, it moves to pager page 2;
 * otherwise it completes login, saves user info and calls recommend with the trimmed code.
 */
package com.dalrator.sdk.ui.module.base;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;

	class SpotliveRegisterClearListener implements SpotliveModule.ClearSmsLoginUiListener {
		final SpotliveRegisterListener parent;
		SpotliveRegisterClearListener(SpotliveRegisterListener parent) {
			this.parent = parent;
		}
		@Override
		public void clear() {
			if(parent.module.phone!=null)
				parent.module.phone.setText("");
			if(parent.module.psd!=null)
				parent.module.psd.setText("");
			if(parent.module.register&&!CurrentApp.cAisZizhuan()) {
				//注册的回调：进入完善信息页
				parent.module.loginViewpager.setCurrentItem(2);
			} else {
				//登录的回调
				parent.module.loginViewpager.setCurrentItem(0);
				parent.module.hideLoginUi();
				GetUserInfoInterface getUserInfoInterface ;
				try {
					// A module that does not implement GetUserInfoInterface makes this cast throw;
					// the catch turns that into null for saveUserInfo.
					getUserInfoInterface = (GetUserInfoInterface) parent.module ;
				} catch (Exception e) {
					getUserInfoInterface = null ;
					e.printStackTrace();
				}
				DalratorLoginAdapter.tagEditUserInfo();
				DalratorLoginAdapter.saveUserInfo(parent.module.context, getUserInfoInterface);
				parent.module.bandTuijianmaIng = false;
				parent.module.hideLoginUi();
				parent.module.recommend(true, parent.module.tuijian_code.getText().toString().trim());
			}
			// Runs on both paths and stops the code button's timer whenever that view exists.
			if(parent.module.viewpager2_getcode!=null) {
				parent.module.viewpager2_getcode.stopTimer();
			}
		};
	}
