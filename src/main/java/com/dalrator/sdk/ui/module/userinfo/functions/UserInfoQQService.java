/*
 * Builds the QQ support entry. The constructor parses the static QQServices JSON string into a
 * list of QQServiceItem, once per instance. On tap, an empty list shows a dialog, a single item
 * opens a QQ conversation at once, and several items show an ActionSheet of display names. The
 * index the user picks maps back into the same list. The context must be an Activity and a
 * FragmentActivity, because chat and showActionSheet cast it.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyDialog;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class UserInfoQQService extends UserInfoFuctionMain implements ActionSheet.ActionSheetListener {

	/**
	 * Holds QQServiceItem objects in JSON array order; it is filled once in the constructor and
	 * never refreshed.
	 */
	private List qqList;
	/**
	 * Button titles built in displayNextUi in the same order as qqList, so a button index from the
	 * sheet is also an index into qqList.
	 */
	String[] currentStr;

	public UserInfoQQService(Context context) {
		super(context);
		fuctionName = "QQ客服";

		int resourceId = ResourceLookup.getResourceId("R.drawable.qq_service");

		if (!CurrentApp.currentAppIsToubiaobao()) {
			initFunctionDrawable(context, resourceId);
		}

		// QQServices must be assigned before construction; a value set afterwards is not seen by
		// this instance.
		qqList = getQQServiceItems();

	}

	/**
	 * Starts a conversation with the given account; startWPAConversation returns 0 on success, and
	 * any other value shows an error toast. An item with no "id" key passes null here.
	 */
	private void chat(String qqServicesAccount) {
		Tencent mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", context);
		int ret = mTencent.startWPAConversation((Activity) context, qqServicesAccount, "");
		if (ret != 0) {
			MousekeTools.showToast("抱歉，联系客服出现了错误", context);
		}
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();

		int size = qqList.size();

		// Example: with [{"displayName":"A","id":"1"}] this branch chats with "1" directly, while
		// two items build a two-entry sheet instead.
		if (size == 1) {
			QQServiceItem qqServiceItem = (QQServiceItem) (qqList.get(0));
			chat(qqServiceItem.id);
		} else if (size > 1) {
			currentStr = new String[size];
			for (int i = 0; i < size; i++) {
				QQServiceItem qqServiceItem_ = (QQServiceItem) (qqList.get(i));
				currentStr[i] = qqServiceItem_.displayName;
			}
			showActionSheet();
		} else {
			// Reached when QQServices was null, unparsable from the first element, or an empty
			// array.
			AyDialog.showSimpleMsgOnlyOk(context, "QQ客服暂未开通");
		}

	}

	private void showActionSheet() {
		ActionSheet.createBuilder(context, ((FragmentActivity) context).getSupportFragmentManager()).setCancelButtonTitle("Cancel")
				.setOtherButtonTitles(currentStr)
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	/**
	 * Does nothing, so cancelling or touching outside just closes the sheet.
	 */
	public void onDismiss(com.dalrator.sdk.ui.view.ActionSheet actionSheet, boolean isCancel) {

	}

	/**
	 * The index refers to the other-button titles, which were built from qqList in order, so it
	 * selects the matching item.
	 */
	public void onOtherButtonClick(com.dalrator.sdk.ui.view.ActionSheet actionSheet, int index) {

		QQServiceItem qqServiceItem_ = (QQServiceItem) (qqList.get(index));
		chat(qqServiceItem_.id);
	}

	public static String QQServices;

	/**
	 * Returns an empty list when QQServices is null. Items are added one by one inside the try, so
	 * a JSONException partway through keeps the items parsed before it. Missing keys leave that
	 * field null but still add the item.
	 */
	private List getQQServiceItems() {
		List qqList_ = new ArrayList();
		QQServiceItem qqServiceItem;
		if (QQServices != null) {
			try {
				JSONArray qqArray = new JSONArray(QQServices);
				int qqCount = qqArray.length();
				for (int i = 0; i < qqCount; i++) {
					JSONObject qqJsonObject = qqArray.getJSONObject(i);
					qqServiceItem = new QQServiceItem();
					if (qqJsonObject.has("displayName"))
						qqServiceItem.displayName = qqJsonObject.getString("displayName");
					if (qqJsonObject.has("id"))
						qqServiceItem.id = qqJsonObject.getString("id");

					qqList_.add(qqServiceItem);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return qqList_;
	}

	/**
	 * Non-static inner class holding one entry's account id and label; both fields may be null.
	 */
	class QQServiceItem {
		String id;
		String displayName;
	}
}
