/*
 * Finishes a login submit. On success it empties the phone and password fields, returns the login
 * pager to page 0, saves user info and hides the login UI. onFailed does nothing.
 */
package com.dalrator.sdk.ui.module.base;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.task.BaseTask;

	class SpotliveLoginSubmitResponseListener implements BaseTask.ResponseListener {
		final SpotliveLoginSubmitListener parent;
		SpotliveLoginSubmitResponseListener(SpotliveLoginSubmitListener parent) {
			this.parent = parent;
		}
		@Override
		public void onSuccess(String s) {
			
			if(parent.owner.phone!=null)
				parent.owner.phone.setText("");
			if(parent.owner.psd!=null)
				parent.owner.psd.setText("");
			parent.owner.loginViewpager.setCurrentItem(0);
			DalratorLoginAdapter.tagEditUserInfo();
			//保存
			GetUserInfoInterface getUserInfoInterface ;
			// If parent.owner does not implement GetUserInfoInterface, the cast throws
			// ClassCastException; the catch keeps going, so saveUserInfo still runs with null.
			try {
				getUserInfoInterface = (GetUserInfoInterface) parent.owner ;
			} catch (Exception e) {
				getUserInfoInterface = null ;
				e.printStackTrace();
			}
			DalratorLoginAdapter.saveUserInfo( parent.owner.context,getUserInfoInterface);
			parent.owner.hideLoginUi();
		}

		@Override
		public void onFailed(String msg) {
		}
	}
