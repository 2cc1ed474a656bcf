/*
 * A row that writes the static JXMyListModule.tags with the chushou and qiushou tags and then
 * opens the shared screen 10144. The three machinery rows share that one static field, so the row
 * tapped last decides the tags.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.ui.module.jixie.fragment.JXListFragment;
import com.dalrator.sdk.ui.module.jixie.fragment.JXMyListModule;

/**
 * Row of the machinery build's user centre: my sales (出售, 求售), to edit or delete.
 */
public class UserInfoJixieShou extends UserInfoFuctionMain {

	public UserInfoJixieShou(Context context) {
		super(context);
		fuctionName = "出售求购";
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		JXMyListModule.tags = new int[] { JXListFragment.tag_chushou, JXListFragment.tag_qiushou };
		MousekeTools.displayNextUi(10144, context);
	}
}
