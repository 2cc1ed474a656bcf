/*
 * Builds a form in code with three single-line fields and a save button, and fills it from the
 * address saved before. On save it writes the trimmed fields as one JSON object into the user
 * preferences under ShoppingPeople.KEY_ADDRESS_INFO, then closes. showAddressUi opens it from any
 * context.
 */
package com.dalrator.sdk.tools.customaddress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.pay.AddressInfo;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The delivery address editor: contact, phone and address, kept on the device where
 * ShoppingPeople.getAddressInfoFromShared reads them.
 */
public class AyAddress extends DalratorActivity {
	private EditText name;
	private EditText phone;
	private EditText address;

	public static void showAddressUi(Context context) {
		context.startActivity(new Intent(context, AyAddress.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("收货地址");
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		name = field(form, "联系人");
		phone = field(form, "手机号码");
		address = field(form, "详细地址");
		// With no saved address the fields stay empty and show their hints.
		AddressInfo saved = ShoppingPeople.shoppingPeople.getAddressInfoFromShared();
		if (saved != null) {
			name.setText(saved.username);
			phone.setText(saved.phone);
			address.setText(saved.address);
		}
		Button save = new Button(this);
		save.setText("保存");
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
		form.addView(save);
		setContentView(form);
	}

	private EditText field(LinearLayout form, String hint) {
		EditText field = new EditText(this);
		field.setHint(hint);
		field.setSingleLine();
		form.addView(field);
		return field;
	}

	final void save() {
		JSONObject json = new JSONObject();
		try {
			// Fields are trimmed, and empty ones are saved as "" rather than left out.
			json.put("username", name.getText().toString().trim());
			json.put("phone", phone.getText().toString().trim());
			json.put("address", address.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// commit is synchronous, so the address is stored before the screen closes.
		SpotLiveEngine.userInfo.edit().putString(ShoppingPeople.KEY_ADDRESS_INFO, json.toString()).commit();
		// Closes only this screen; nothing checks that any field is filled.
		finish();
	}
}
