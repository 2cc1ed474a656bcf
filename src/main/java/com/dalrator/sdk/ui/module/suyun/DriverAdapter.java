/*
 * Draws each AuditPhotoItem as a vertical cell with a square image over a title. The cell is built
 * once, and when the grid reuses it, its two children are found again by position: the image at 0
 * and the title at 1.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo slots of a sign-up form in a grid: each slot shows its picture, or the add picture
 * while it is empty, over its title; a slot that must be filled is marked with a red star.
 */
public class DriverAdapter extends BaseAdapter {
	private final Context context;
	private List photoItems = new ArrayList();
	/**
	 * The width and height of each picture in pixels, and also the target size for downscaling.
	 * Set it before the grid first draws, because a cell keeps the size it was built with.
	 */
	private int iconSize = 200;

	public DriverAdapter(Context context) {
		this.context = context;
	}

	public void setIconSize(int iconSize) {
		this.iconSize = iconSize;
	}

	public void setPhotoItems(List photoItems) {
		this.photoItems = photoItems;
	}

	public int getCount() {
		return photoItems.size();
	}

	public Object getItem(int position) {
		return photoItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout slot = (LinearLayout) convertView;
		if (slot == null) {
			slot = new LinearLayout(context);
			slot.setOrientation(LinearLayout.VERTICAL);
			slot.setGravity(Gravity.CENTER_HORIZONTAL);
			ImageView icon = new ImageView(context);
			icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			slot.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
			TextView name = new TextView(context);
			name.setTextColor(Color.DKGRAY);
			name.setGravity(Gravity.CENTER);
			slot.addView(name);
		}
		AuditPhotoItem item = (AuditPhotoItem) photoItems.get(position);
		ImageView icon = (ImageView) slot.getChildAt(0);
		// A null path shows the add picture, so an empty slot invites the user to choose one.
		if (item.iconPath == null) {
			icon.setImageResource(ResourceLookup.getResId("R.drawable.add_image"));
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the picture's size, so the sample factor can be chosen
			// without loading the full bitmap.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(item.iconPath, options);
			// Integer division picks the factor. A 1000 by 800 picture with iconSize 200 gives
			// 1000 / 200 = 5, which the decoder may round down to a power of two. A picture
			// smaller than iconSize gives 0, which is raised to 1.
			options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / iconSize);
			options.inJustDecodeBounds = false;
			icon.setImageBitmap(BitmapFactory.decodeFile(item.iconPath, options));
		}
		TextView name = (TextView) slot.getChildAt(1);
		if (item.nameMustEnter) {
			name.setText(Html.fromHtml(item.name + "<font color=\"#E53935\">*</font>"));
		} else {
			name.setText(item.name);
		}
		return slot;
	}
}
