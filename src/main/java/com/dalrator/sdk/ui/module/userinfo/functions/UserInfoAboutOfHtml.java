/*
 * A row that opens item 10008 under the transaction given through setAyTransaction, passing the
 * current user info. setAyTransaction must be called before a tap, because displayNextUi reads
 * that transaction's ids.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;

/**
 * Row of the user centre: the page of the centre's own item (10008), given by setAyTransaction.
 */
public class UserInfoAboutOfHtml extends UserInfoFuctionMain {

	public UserInfoAboutOfHtml(Context context) {
		super(context);
		fuctionName = "公司简介";
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		MousekeTools.displayNextUi(transaction.getTransactionId(), transaction.getParentId(), 10008, "", null,
				SpotLiveEngine.userInfo, context);
	}
}
