/*
 * Supports GetCodeForSMSButton. onClick locks the phone field and returns the number to send,
 * checkOver unlocks the field, and checkUser stores the isNewUser flag on the module.
 */
package com.dalrator.sdk.ui.module.base;

import com.dalrator.sdk.ui.view.GetCodeForSMSButton;

	//用于发送短信
	class SpotliveSmsButtonListener implements GetCodeForSMSButton.SMSBtnListener  {
		final SpotliveModule module;
		SpotliveSmsButtonListener(SpotliveModule module) {
			this.module = module;
		}
		public void checkUser(boolean isNewUser){
			module.isNewUser = isNewUser ;
		}
		public void checkOver() {
			module.viewpager2_phone.setEnabled(true) ;
		}
		public String onClick() {
			// The field stays disabled until checkOver runs, so the number cannot be edited
			// between the two calls.
			module.viewpager2_phone.setEnabled(false) ;
			String phoneNumber = module.viewpager2_phone.getText().toString().trim();
			if(!module.phoneTag.equals(module.chinaTag)) {
				if(module.phoneTag.equals(module.franceTag)) {
					phoneNumber = module.phoneTag +module.viewpager2_phone.getText().toString().trim();
				}
			}
			return phoneNumber;
		}
	};
