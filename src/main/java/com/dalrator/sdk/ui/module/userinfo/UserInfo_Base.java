/*
 * Base for the user-centre modules. On start and on every resume it checks the login, builds the
 * centre through initUserInfo the first time and refreshes it through updateUserInfoUi after that.
 * It then saves the module through saveUserInfo. initUserInfo, afterGetUserInfo and
 * updateUserInfoUi are empty hooks that subclasses fill in.
 */
package com.dalrator.sdk.ui.module.userinfo;

import android.content.Context;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

import java.util.List;

/**
 * Base of the user centres. Behind the login it builds the centre once (initUserInfo), then reads
 * the user, from the server after a login or a profile edit, and hands him to afterGetUserInfo.
 * After a logout the module's login pages show again.
 */
public class UserInfo_Base extends SpotliveModule implements GetUserInfoInterface {
	/** the rows of the centre, UserInfoFuctionMain each */
	public List userInfoFuctions;
	/** the numbers of the contact row, when the app has any */
	public String[] phoneArray;
	/**
	 * The text size that subclasses use for the centre's rows, starting from the list title size.
	 */
	public int currentUiTxtSize = DalratorConfSetting.listview_title_text_size;
	/**
	 * Makes initUserInfo run only once for each module instance; every later show takes the update
	 * path.
	 */
	private boolean userInfoHasInit = false;

	public UserInfo_Base(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		// the centre shows the user, not the node's children
		syncDate(false);
		// showUserInfo comes after super.setAndStart, since it reads the module's transaction and
		// mustLogin.
		super.setAndStart(transaction);
		showUserInfo();
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		showUserInfo();
	}

	/**
	 * The centre is also kept as the module to resume after a logout.
	 */
	private void showUserInfo() {
		// When a login is needed it stops here, so neither init nor update runs and saveUserInfo
		// is skipped.
		if (DalratorLoginAdapter.needLogin(transaction, this, mustLogin))
			return;
		if (!userInfoHasInit) {
			userInfoHasInit = true;
			initUserInfo(transaction);
		} else {
			updateUserInfoUi();
		}
		DalratorLoginAdapter.saveUserInfo(context, this);
	}

	public void initUserInfo(AyTransaction trans) {
	}

	public void afterGetUserInfo(String info) {
	}

	public void updateUserInfoUi() {
	}
}
