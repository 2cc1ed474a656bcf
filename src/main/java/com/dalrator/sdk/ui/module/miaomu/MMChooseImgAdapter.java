/*
 * Feeds a grid of square image tiles. The caller sets the column count, the maximum and the two
 * lists. shown() picks which list to use, getCount adds an add tile while the count is below the
 * maximum, and getView draws each position as a picked file, a server thumbnail or the add tile.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a product being published, in a grid of square tiles: the pictures the user
 * picked (file paths), or else the product's pictures on the server, then an add tile while
 * fewer than the maximum are there.
 */
public class MMChooseImgAdapter extends BaseAdapter {
	private final Context context;
	private final int space;
	/**
	 * Pixel side of each tile, set by setColumn. Only tiles created afterwards take this size, so
	 * set the columns before the grid draws.
	 */
	private int tileSize;
	/**
	 * Defaults to one picture, so an empty adapter shows just the add tile.
	 */
	private int maxCount = 1;
	private List imageUrls = new ArrayList();
	private List imageList = new ArrayList();

	public MMChooseImgAdapter(Context context, int space) {
		this(context, space, SpotliveTabBarRootActivity.getScreenWidth());
	}

	public MMChooseImgAdapter(Context context, int space, int totalWidth) {
		this.context = context;
		this.space = space;
		setColumn(4, totalWidth);
	}

	public void setColumn(int column) {
		setColumn(column, SpotliveTabBarRootActivity.getScreenWidth());
	}

	/** Tiles of a grid of column columns, space apart, in totalWidth pixels. */
	public void setColumn(int column, int totalWidth) {
		// Example: 1080 px with 4 columns and a space of 10 leaves 1080 - 50 = 1030, and 1030 / 4
		// gives 257 px per tile after integer division.
		tileSize = (totalWidth - (column + 1) * space) / column;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	/** The paths of the pictures the user picked; the list is kept, not copied. */
	public void setImageUrls(List imageUrls) {
		this.imageUrls = imageUrls;
	}

	/** The product's MerchantsImages, shown while no picture is picked. */
	public void setImageList(List imageList) {
		this.imageList = imageList == null ? new ArrayList() : imageList;
	}

	private List shown() {
		// Any picked path hides every server image. The result is cut to maxCount through a
		// subList view of the same list.
		List shown = imageUrls.size() > 0 ? imageUrls : imageList;
		return shown.size() > maxCount ? shown.subList(0, maxCount) : shown;
	}

	public int getCount() {
		int count = shown().size();
		// Example with maxCount 3: two shown pictures give 3 positions, the last being the add
		// tile; three shown pictures give 3 positions and no add tile.
		return count < maxCount ? count + 1 : count;
	}

	public Object getItem(int position) {
		// Null marks the add-tile position that follows the shown pictures.
		return position < shown().size() ? shown().get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SpotliveImageView tile = (SpotliveImageView) convertView;
		if (tile == null) {
			tile = new SpotliveImageView(context);
			tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
			tile.setLayoutParams(new AbsListView.LayoutParams(tileSize, tileSize));
		}
		Object image = getItem(position);
		if (image == null) {
			tile.setImageResource(ResourceLookup.getResId("R.drawable.add_image"));
		} else if (image instanceof MerchantsImage) {
			MerchantsImage.showPimgthumb((MerchantsImage) image, tile);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the file's width and height, so no pixels are decoded just
			// to choose the sample size.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile((String) image, options);
			// Example: a 4000x3000 photo in 257 px tiles gives 4000 / 257 = 15. An unreadable file
			// leaves both sizes at -1, which gives 0 and then 1.
			options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / Math.max(1, tileSize));
			options.inJustDecodeBounds = false;
			tile.setImageBitmap(BitmapFactory.decodeFile((String) image, options));
		}
		return tile;
	}
}
