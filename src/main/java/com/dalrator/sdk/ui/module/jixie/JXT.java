/*
 * Resolves a jixing string to a resource id by finding its first match in
 * JXBaseReleaseModule.jixingArray and looking up the image name at the same index in
 * jixingImageArray.
 */
package com.dalrator.sdk.ui.module.jixie;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.jixie.release.JXBaseReleaseModule;

public class JXT {

	public JXT() {
	}

	public static int getResIdByJixing(String jixing) {
		// Returned when jixing is null or matches no entry.
		int resId = DalratorConfSetting.defaultFallbackResource;
		if (jixing != null) {
			int length = JXBaseReleaseModule.jixingArray.length;
			for (int i = 0; i < length; i++) {
				if (jixing.equals(JXBaseReleaseModule.jixingArray[i])) {
					resId = ResourceLookup
							.getResourceId(JXBaseReleaseModule.jixingImageArray[i]);
					break;
				}
			}
		}
		return resId;
	}

}
