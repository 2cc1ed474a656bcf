/*
 * SpotliveTelLoginListener passes this to TelLoginTask. clear() empties the module's phone and
 * password fields when they exist, then hides the login UI.
 */
package com.dalrator.sdk.ui.module.base;

	class SpotliveTelLoginClearListener implements SpotliveModule.ClearSmsLoginUiListener {
		final SpotliveTelLoginListener parent;
		SpotliveTelLoginClearListener(SpotliveTelLoginListener parent) {
			this.parent = parent;
		}
		@Override
		public void clear() {
			if(parent.module.phone!=null)
				parent.module.phone.setText("");
			if(parent.module.psd!=null)
				parent.module.psd.setText("");
			parent.module.hideLoginUi();
		};
	}
