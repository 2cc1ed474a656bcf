/*
 * Shows merchants from the inherited data list as rows with a thumbnail, the name and the
 * B_BRANCH_NAME attribute. Tapping a row stores that Merchants in the static
 * YXManageBooth.boothStatic. It then calls MousekeTools.displayNextUi with code 10140 and
 * SpotLiveEngine.userInfo, so the static carries the chosen merchant out of this adapter.
 */
package com.dalrator.sdk.ui.module.yixiang.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.base.refreshlist.ListAdapter;
import com.dalrator.sdk.ui.module.yixiang.YXManageBooth;

import java.util.List;

public class YXBoothMangeAdapter extends ListAdapter {

	public YXBoothMangeAdapter(List list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		MyViewHolder holder = null;
		if (convertView == null) {
			holder = new MyViewHolder();
			// The layout and view ids are looked up by name through ResourceLookup. Holder views
			// are found only when a row is inflated and are reused through the tag afterwards.
			convertView = View.inflate(parent.getContext(), ResourceLookup.getResId("R.layout.yx_booth_manage_item"), null);
			holder.siv = (SpotliveImageView) convertView.findViewById(ResourceLookup.getResId("R.id.yx_boothmanage_item_img"));
			holder.name = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.yx_boothmanage_item_name"));
			holder.desc = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.yx_boothmanage_item_desc"));
			convertView.setTag(holder);
		} else
			holder = (MyViewHolder) convertView.getTag();

		final Merchants merchants = (Merchants) data.get(position);

		String strName = merchants.getName();
		holder.name.setText(strName);

		holder.desc.setText(merchants.getValueOtherAttr("B_BRANCH_NAME"));

		MerchantsImage.showPimgthumb(merchants.getFirstImg(), holder.siv);

		// A new listener is set on each bind, so a recycled row captures its current merchant
		// rather than the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The static is written before the navigation call, so it already holds this row's
				// merchant when that call runs.
				YXManageBooth.boothStatic = merchants;
				MousekeTools.displayNextUi(null, null, 10140, "", null, SpotLiveEngine.userInfo, parent.getContext());
			}
		});
		return convertView;
	}

	class MyViewHolder {
		SpotliveImageView siv;
		TextView name;
		TextView desc;
	}
}
