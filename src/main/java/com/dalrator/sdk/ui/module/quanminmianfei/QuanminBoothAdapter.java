/*
 * Binds a list of Merchants objects to recycled row views, each showing a thumbnail, name, short
 * description and the distance to the merchant's first address. Child views are looked up once per
 * new row and cached in a ViewHolder stored as the row's tag. Tapping a row opens that merchant's
 * booth details through the item itself.
 */
package com.dalrator.sdk.ui.module.quanminmianfei;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsTool;
import com.dalrator.sdk.ui.module.base.refreshlist.ListAdapter;

import java.util.List;

public class QuanminBoothAdapter extends ListAdapter {

	public QuanminBoothAdapter(List list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row exists, so the layout is inflated with the
		// parent for layout params but not attached, and its children are cached in the tag.
		if (convertView == null) {
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(ResourceLookup.getResId("R.layout.quanmin_booth_item"),parent, false);
			holder = new ViewHolder();
			holder.img = (SpotliveImageView) convertView.findViewById(ResourceLookup.getResId("R.id.quanmin_booth_item_img"));
			holder.name = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.quanmin_booth_item_name"));
			holder.distance = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.quanmin_booth_item_distance"));
			holder.desc = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.quanmin_booth_item_desc"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Merchants item = (Merchants) getItem(position);
		MerchantsImage.showPimgthumb(item.getFirstImg(), holder.img);
		holder.name.setText(item.getName());
		holder.desc.setText(item.getShortDesc());
		MerchantsAddress firstAddress = item.getFirstAddress();
		// Distance is only computed when the merchant has a first address.
		if (firstAddress != null) {
			holder.distance.setText(MerchantsTool.getDistanceToSaleAddress(firstAddress));
		}
		final ViewGroup group = parent;
		// The listener is set on every bind so that a recycled row opens the item at its current
		// position, not the one it was created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					item.showBoothDetailsBySpotlayout(group.getContext());
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		SpotliveImageView img;
		TextView name;
		TextView distance;
		TextView desc;
	}
}
