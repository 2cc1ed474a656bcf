/*
 * Validates the registration form on a gated click. When it passes, it starts a TelLoginTask that
 * carries the SMS code and display name, with SpotliveRegisterClearListener as its follow-up.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;
import android.widget.Toast;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.task.TelLoginTask;

	//用于注册
	class SpotliveRegisterListener implements View.OnClickListener  {
		final SpotliveModule module;
		SpotliveRegisterListener(SpotliveModule module) {
			this.module = module;
		}
		public void onClick(View v) {
			if (AvoidDoubleClick.clickAble()) {
				String phoneNumber = module.viewpager2_phone.getText().toString().trim();
				// The phoneTag prefix is added only when phoneTag equals franceTag; chinaTag and
				// any other tag use the typed number as it is.
				if(!module.phoneTag.equals(module.chinaTag)) {
					if(module.phoneTag.equals(module.franceTag)) {
						phoneNumber = module.phoneTag + module.viewpager2_phone.getText().toString().trim();
					}
				}
				module.loginId = module.getLoginId(phoneNumber) ;
				module.loginPsd = (module.viewpager2_psd.getText().toString().trim());
				module.loginSmsCode = (module.viewpager2_code_num.getText().toString().trim());
				module.loginPsdAg = (module.viewpager2_psd_ag.getText().toString().trim());
				module.part2DisplayName = module.part2DisplayNameEdit.getText().toString().trim();
				// Checks run in order and stop at the first failure: a password under 6
				// characters; then an empty id, password or SMS code; then a repeat password that
				// does not match (skipped for cAisZizhuan); then checkPart2Complete. For example,
				// a 5-character password shows the length hint even if the other fields are empty.
				if (module.loginPsd != null && module.loginPsd.length() < 6) {
					Toast.makeText(module.context, MousekeTools.getTextFromResId(module.context, "login_enter_psd_tishi"), 0).show();
				} else if (module.loginId.equals("")||module.loginPsd.equals("")||module.loginSmsCode.equals("")) {
					Toast.makeText(module.context, (MousekeTools.getTextFromResId(module.context, ResourceLookup.resolve("R.string._incomplete_information_"))),
							0).show();
				} else {
					if(!CurrentApp.cAisZizhuan()&&!module.loginPsd.equals(module.loginPsdAg))
						MousekeTools.showToast("密码输入不一致", module.context); 
					else if(module.checkPart2Complete()) {
						TelLoginTask telLoginTask = new TelLoginTask(module.loginId, module.loginPsd, module.loginSmsCode, module.context, null,
								module, new SpotliveRegisterClearListener(SpotliveRegisterListener.this));
						telLoginTask.setUserName(module.part2DisplayName);
						telLoginTask.execute();
					}
				}
			}
		}
	};
