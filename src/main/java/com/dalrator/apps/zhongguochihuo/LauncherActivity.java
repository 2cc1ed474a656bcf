/*
 * Builds the name label in code and calls initMK with this activity as context and fromLauncher
 * true.
 */
package com.dalrator.apps.zhongguochihuo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;

/**
 * The app's start: shows its name while the engine starts, then the home screen replaces it.
 */
public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView name = new TextView(this);
		name.setGravity(Gravity.CENTER);
		name.setText(MousekeTools.getTextFromResId(this, "R.string.zhongguochihuo_app_name"));
		setContentView(name);
		// fromLauncher true makes initMK start the home screen from this activity and finish it
		// once the home items are synced.
		MousekeTools.initMK(SpotLiveEngine.SecretKey, this, true);
	}
}
