/*
 * Hosts a Fragment module from the intent inside a titled page. The fragment is added once, on
 * first creation, to a FrameLayout container with a fixed id.
 */
package com.dalrator.sdk.ui.stage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalrator.sdk.ui.stage.base.DalratorActivity;

/**
 * Shows a module that is a Fragment (DazibaoModule, SearchModule...) under a title. Extras:
 * "title" and "homeModule", the Fragment itself (it must be Serializable).
 */
public class SpotliveLayoutModuleActivity extends DalratorActivity {
	// The only view of this screen with an id: the place of the module.
	private static final int moduleLayoutId = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = SpotliveBlankActivity.createTitledPage(this, getIntent().getStringExtra("title"));

		FrameLayout moduleLayout = new FrameLayout(this);
		// The fixed id lets the fragment manager find the same container when it restores the
		// fragment after the activity is recreated.
		moduleLayout.setId(moduleLayoutId);
		layout.addView(moduleLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);

		// After a restart the fragment manager puts the module back by itself.
		if (savedInstanceState == null) {
			// The extra is cast directly, so anything other than a Fragment under homeModule fails
			// here with ClassCastException.
			Fragment module = (Fragment) getIntent().getSerializableExtra("homeModule");
			getSupportFragmentManager().beginTransaction().add(moduleLayoutId, module).commit();
		}
	}
}
