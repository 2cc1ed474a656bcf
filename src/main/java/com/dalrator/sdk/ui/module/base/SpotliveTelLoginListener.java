/*
 * Validates the phone login form on a gated click. It then starts a TelLoginTask with null where
 * registration passes the SMS code, with the module as GetUserInfoInterface and
 * SpotliveTelLoginClearListener as the follow-up.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;
import android.widget.Toast;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.task.TelLoginTask;

	//用于电话登录
	class SpotliveTelLoginListener implements View.OnClickListener  {
		final SpotliveModule module;
		SpotliveTelLoginListener(SpotliveModule module) {
			this.module = module;
		}
		public void onClick(View v) {
			if (AvoidDoubleClick.clickAble()) {
				String phoneNumber = module.phone.getText().toString().trim() ;
				// The tag is put in front of the typed number only when phoneTag equals franceTag.
				// Other tags pass the input unchanged to getLoginId, which derives loginId.
				if(!module.phoneTag.equals(module.chinaTag)) {
					if(module.phoneTag.equals(module.franceTag)) {
						phoneNumber = module.phoneTag + module.phone.getText().toString().trim() ;
					}
				}
				module.loginId = module.getLoginId(phoneNumber) ;
				module.loginPsd = (module.psd.getText().toString().trim()) ;
				// A loginId shorter than 11 characters shows the phone hint; after that, a
				// password under 6 characters shows the password hint. For example, a 10-character
				// id with a valid password stops at the first toast.
				if (module.loginId != null && module.loginId.length() < 11) {
					Toast.makeText(module.context, MousekeTools.getTextFromResId(module.context, "login_enter_phone_tishi"), 0).show();
				} else if (module.loginPsd != null && module.loginPsd.length() < 6) {
					Toast.makeText(module.context, MousekeTools.getTextFromResId(module.context, "login_enter_psd_tishi"), 0).show();
				} else if (!(module.loginId.equals("")||module.loginPsd.equals(""))) {
					GetUserInfoInterface getUserInfoInterface ;
					// If the module does not implement GetUserInfoInterface, the cast throws; the
					// catch handles it and the task gets null.
					try {
						getUserInfoInterface = (GetUserInfoInterface) module ;
					} catch (Exception e) {
						getUserInfoInterface = null ;
						e.printStackTrace();
					}
					new TelLoginTask(module.loginId, module.loginPsd, null, module.context, getUserInfoInterface, module,
							new SpotliveTelLoginClearListener(SpotliveTelLoginListener.this)).execute();
				} else {
					Toast.makeText(module.context, MousekeTools.getTextFromResId(module.context, ResourceLookup.resolve("R.string._incomplete_information_")), 0).show();
				}
			}
		}
	};
