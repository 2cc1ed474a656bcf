package com.dalrator.sdk.ui.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrator.sdk.tools.DensityUtil;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Square thumbnails of a list of MerchantsImage, for a HorizontalListView strip.
 */
public class HAdapter extends BaseAdapter {
	private List imgList = new ArrayList();

	public void setImgList(List imgList) {
		this.imgList = imgList;
	}

	public int getCount() {
		return imgList.size();
	}

	public Object getItem(int position) {
		return imgList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SpotliveImageView image = (SpotliveImageView) convertView;
		if (image == null) {
			image = new SpotliveImageView(parent.getContext());
			int size = DensityUtil.dip2px(parent.getContext(), 60);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			int pad = DensityUtil.dip2px(parent.getContext(), 3);
			params.setMargins(pad, pad, pad, pad);
			image.setLayoutParams(params);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// an image, or the id of one
		Object img = imgList.get(position);
		if (img instanceof MerchantsImage)
			MerchantsImage.showPimgthumb((MerchantsImage) img, image);
		else
			MerchantsImage.showPimgthumb((String) img, image);
		return image;
	}
}
