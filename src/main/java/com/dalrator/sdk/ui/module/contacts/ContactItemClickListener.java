/*
 * Handles a tap on a contact row by vibrating briefly and storing the chosen contact's name,
 * number and ID in shared InvitationModule fields, then shows a dialog with a fixed invitation
 * text that is sent by SMS to that number once the user confirms.
 */
package com.dalrator.sdk.ui.module.contacts;

import android.app.Service;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;

import com.dalrator.sdk.ui.view.AyDialog;

class ContactItemClickListener implements AdapterView.OnItemClickListener{

	private final InvitationModule invitationModule;

	ContactItemClickListener(InvitationModule invitationModule) {
		this.invitationModule = invitationModule;
	}

	public void onItemClick(AdapterView parent, View v, final int position,
			long id) {
		Vibrator mVibrator = (Vibrator) invitationModule.context.getSystemService(Service.VIBRATOR_SERVICE);
		mVibrator.vibrate(50);
		// When showTitle is true, position indexes the adapter's SortCursor; otherwise it indexes
		// mFilterList.
		if (invitationModule.showTitle) {
			SortCursor sc = (SortCursor) invitationModule.m_contactsAdapter.getCursor();
			invitationModule.ChooseContactName = sc.getName(position);
			invitationModule.ChooseContactNumber = sc.getNumber(position);
			invitationModule.ChooseContactID = sc.getID(position);
		} else {
			invitationModule.ChooseContactName = invitationModule.mFilterList.get(position).mName;
			invitationModule.ChooseContactNumber = invitationModule.mFilterList.get(position).mNum;
			invitationModule.ChooseContactID = invitationModule.mFilterList.get(position).mID;
		}
		
		String smsbody = "净衣坊,足不出户,轻松洗衣！提供线下取件干洗服务！APP下载:http://apps.example/zapp/APP_ID";
        AyDialog.showSimpleMsg(
        		invitationModule.context, smsbody, new AyDialog.AyDialogListener() {
					
					@Override
					public void afterClick() {
						// The recipient is read from the module field when the click happens, so
						// any selection stored before then replaces it.
						invitationModule.sendSMS(invitationModule.ChooseContactNumber, "净衣坊,足不出户,轻松洗衣！提供线下取件干洗服务！APP下载:http://apps.example/zapp/APP_ID");
					}
				});
		
	}

}
