/*
 * Builds rating rows without reading the list element for the position. Both the rating and
 * consumption dates show today's date, and every row gets the same three image records. Each row
 * has a reply button that calls displayNextUi(10160) and a horizontal image strip. The strip is
 * driven by an HAdapter kept in the row's ViewHolder, created once and refilled on later binds.
 * Padding is scaled from the screen width once, in the constructor.
 */
package com.dalrator.sdk.ui.module.yixiang.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.base.refreshlist.ListAdapter;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.adapter.HAdapter;
import com.dalrator.sdk.ui.view.hlistview.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class YXRatingsAdapter extends ListAdapter {

	int pad_top = 0;

	public YXRatingsAdapter(List list) {
		super(list);
		// pad_top is one percent of the screen width. On a screen 1080 pixels wide it is 10, which
		// gives the reply button 40 on the left and right and 10 on the top and bottom.
		pad_top = SpotliveTabBarRootActivity.getScreenWidth() / 100;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), ResourceLookup.getResId("R.layout.yx_koubei_product_item"), null);
			holder.userIcon = (SpotliveImageView) convertView.findViewById(ResourceLookup.getResId("R.id.yx_koubei_product_usericon"));
			holder.userName = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.yx_koubei_product_username"));
			holder.userRat = (RatingBar) convertView.findViewById(ResourceLookup.getResId("R.id.yx_koubei_product_user_rate"));
			holder.ratContent = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.yx_koubei_product_content"));
			holder.ratImgs = (HorizontalListView) convertView.findViewById(ResourceLookup.getResId("R.id.yx_koubei_product_images"));
			holder.reply = (AyButton) convertView.findViewById(ResourceLookup.getResId("R.id.yx_koubei_product_callback"));
			holder.ratDate = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.yx_koubei_product_date"));
			holder.costDate = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.yx_koubei_product_cost_date"));
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// The current time is turned into a seconds string and formatted as yyyy-MM-dd, so both
		// date lines always show the same day.
		long second = System.currentTimeMillis() / 1000;
		String time = MousekeTools.getDateFromTime("" + second, "yyyy-MM-dd");
		String ratDate = "评价时间\t:\t" + time;
		String costDate = "消费时间\t:\t" + time;
		holder.ratDate.setText(ratDate);
		holder.costDate.setText(costDate);

		holder.reply.setText("回复");
		// Styling and padding are applied again on every bind, not only when the row is inflated.
		holder.reply.setSpecialBtnNoYuanjiao(parent.getContext(), ThemeColors.sunsetOrange, ThemeColors.lightGray, ThemeColors.white);
		holder.reply.setAyPadding(pad_top * 4, pad_top, pad_top * 4, pad_top);

		// The listener is replaced on each bind; it passes no row data along with code 10160.
		holder.reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MousekeTools.displayNextUi(10160, parent.getContext());
			}
		});

		try {
			// Fixed sample images
			List imgs = new ArrayList();
			MerchantsImage image = new MerchantsImage();
			image.id = "123";
			// ts is the current time in seconds as a string, so rows bound in different seconds
			// get different values.
			image.ts = "" + System.currentTimeMillis() / 1000;
			image.width = 100;
			image.height = 100;
			imgs.add(image);

			MerchantsImage image1 = new MerchantsImage();
			image1.id = "456";
			image1.ts = "" + System.currentTimeMillis() / 1000;
			image1.width = 100;
			image1.height = 100;
			imgs.add(image1);

			MerchantsImage image2 = new MerchantsImage();
			image2.id = "789";
			image2.ts = "" + System.currentTimeMillis() / 1000;
			image2.width = 100;
			image2.height = 100;
			imgs.add(image2);

			if (imgs.size() == 0)
				holder.ratImgs.setVisibility(View.GONE);
			else {
				holder.ratImgs.setVisibility(View.VISIBLE);
				// The HAdapter lives in the holder. A recycled row keeps it and only swaps the
				// list and notifies, instead of setting a new adapter on the strip.
				if (null == holder.hAdapter) {
					holder.hAdapter = new HAdapter();
					holder.hAdapter.setImgList(imgs);
					holder.ratImgs.setAdapter(holder.hAdapter);
				} else {
					holder.hAdapter.setImgList(imgs);
					holder.hAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			// Any exception while building or attaching the images hides the strip instead of
			// failing the whole row.
			holder.ratImgs.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		SpotliveImageView userIcon;
		TextView userName;
		RatingBar userRat;
		TextView ratDate;
		TextView costDate;

		TextView ratContent;
		HorizontalListView ratImgs;
		HAdapter hAdapter;

		AyButton reply;
	}
}
