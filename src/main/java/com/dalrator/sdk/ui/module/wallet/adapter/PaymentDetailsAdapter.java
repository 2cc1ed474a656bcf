/*
 * Renders PayMentDetails items from the list handed to ListAdapter. It inflates the
 * wlsj_payment_details_item layout, looked up by name, or reuses the recycled row passed in. On
 * every call it looks up the name and time views by resource name again, with no holder to cache
 * them.
 */
package com.dalrator.sdk.ui.module.wallet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.module.base.refreshlist.ListAdapter;
import com.dalrator.sdk.ui.module.wallet.entity.PayMentDetails;

import java.util.List;

/**
 * Rows of PayMentDetails: the name, and the time under it.
 */
public class PaymentDetailsAdapter extends ListAdapter {

	public PaymentDetailsAdapter(List list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated, so a recycled row keeps its layout and only its texts
		// are replaced.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					ResourceLookup.getResourceId("R.layout.wlsj_payment_details_item"), null);
		}
		// getItem comes from ListAdapter; every item must be a PayMentDetails, or this cast
		// throws.
		PayMentDetails details = (PayMentDetails) getItem(position);
		((TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.wlsj_payment_details_name")))
				.setText(details.name);
		((TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.wlsj_payment_details_time")))
				.setText(details.time);
		return convertView;
	}
}
