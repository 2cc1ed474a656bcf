/*
 * Feeds a list view with square thumbnails of MerchantsImage entries, each imageW pixels on a
 * side, and opens a full-size viewer at the tapped position. setImages must supply a list before
 * the view asks for a count, because getCount reads it directly.
 */
package com.dalrator.sdk.ui.module.rate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;

import java.util.List;

public class RateUpdateImgAdapter extends BaseAdapter {

	Context context;

	/**
	 * Both layout params are built once here and shared by every cell, so all cells get the same
	 * square size.
	 */
	public RateUpdateImgAdapter(Context c, int imageW) {
		this.context = c;
		this.imageW = imageW;
		paramsIMG = new FrameLayout.LayoutParams(imageW, imageW);
		paramsLayout = new AbsListView.LayoutParams(imageW, imageW);

	}

	/**
	 * Stored as the cell's tag so a recycled cell skips building a new image view.
	 */
	class ViewHolder {
		SpotliveImageView spotliveImageView;
	}

	List images;
	int imageW = 0;

	public int getCount() {
		return images.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return 0;
	}

	FrameLayout.LayoutParams paramsIMG;
	AbsListView.LayoutParams paramsLayout;

	public View getView(final int i, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new cell is the image view itself with no wrapper; CENTER_CROP fills the square and
		// trims the overflow.
		if (convertView == null) {
			holder = new ViewHolder();
			holder.spotliveImageView = new SpotliveImageView(context);
			convertView = holder.spotliveImageView;
			holder.spotliveImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setLayoutParams(paramsLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every entry in the list must be a MerchantsImage, since it is cast per row.
		final MerchantsImage image = (MerchantsImage) images.get(i);

		// The listener is set again on every bind so a recycled cell opens the position it now
		// shows, not the one it was built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The viewer opens only when AvoidDoubleClick.clickAble() allows it, and gets the
				// whole list plus the tapped position i.
				if (AvoidDoubleClick.clickAble()) {
					MousekeTools.showBigPicture(context, images, i);
				}
			}
		});
		MerchantsImage.showPimgthumb(image,
				holder.spotliveImageView);

		return convertView;
	}

	/**
	 * Only swaps the list reference; callers must call notifyDataSetChanged for the view to
	 * redraw.
	 */
	public void setImages(List images) {
		this.images = images;
	}

}
