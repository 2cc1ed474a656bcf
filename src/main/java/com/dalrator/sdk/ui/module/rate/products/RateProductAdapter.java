/*
 * Builds the rating form of an order, one row per ProductRate. Every edit to a row's score or text
 * is written straight back into its ProductRate, so the caller reads the results from the list it
 * passed to setList. Picking a picture is left to the ChooseImgListener, which gets the row
 * position and the slot. The slots show whatever imgUrl_1 to imgUrl_3 hold when the row is built.
 */
package com.dalrator.sdk.ui.module.rate.products;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.tools.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per product of the order: its name, the score (1-5), the text, and three picture
 * slots; a tap on a slot asks the listener for a picture.
 */
public class RateProductAdapter extends BaseAdapter {

	public interface ChooseImgListener {
		/** imgPos: the slot, 1 to 3 */
		void choose(int itemPos, int imgPos);
	}

	private List<ProductRate> list = new ArrayList<ProductRate>();
	private ChooseImgListener chooseImgListener;

	public void setChooseImgListener(ChooseImgListener chooseImgListener) {
		this.chooseImgListener = chooseImgListener;
	}

	public void setList(List<ProductRate> list) {
		// The list is kept, not copied. The adapter does not refresh itself, so call
		// notifyDataSetChanged after setting a new list or new picture paths.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		final ProductRate rate = list.get(position);
		// convertView is never reused. Each call builds a new row, so every listener is bound to
		// this position's ProductRate and none writes into another row's data.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		int pad = DensityUtil.dip2px(context, 8);
		row.setPadding(pad, pad, pad, pad);
		TextView name = new TextView(context);
		name.setText(rate.product.getName());
		row.addView(name);
		RatingBar score = new RatingBar(context);
		score.setNumStars(5);
		score.setStepSize(1);
		// The stored score is set before the listener is attached, so showing it does not write
		// back.
		score.setRating(rate.rateSocre);
		score.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				rate.rateSocre = rating;
			}
		});
		row.addView(score, new LinearLayout.LayoutParams(-2, -2));
		EditText content = new EditText(context);
		content.setHint("说说这件商品吧");
		// Likewise, the text is set before the watcher is added, so the initial fill does not fire
		// afterTextChanged.
		content.setText(rate.rateContent);
		content.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				rate.rateContent = s.toString();
			}
		});
		row.addView(content);
		LinearLayout images = new LinearLayout(context);
		String[] paths = { rate.imgUrl_1, rate.imgUrl_2, rate.imgUrl_3 };
		int side = DensityUtil.dip2px(context, 64);
		for (int i = 0; i < paths.length; i++) {
			// Slots are numbered 1 to 3, as the listener's contract states; slot 1 shows imgUrl_1.
			final int slot = i + 1;
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// A null or empty path shows the add picture. A set path is decoded through
			// decodeSampleBitmapFromUri, with the 64 dp side as target, on every getView.
			if (paths[i] != null && paths[i].length() > 0)
				image.setImageBitmap(MousekeTools.decodeSampleBitmapFromUri(paths[i], side, side));
			else
				image.setImageResource(ResourceLookup.getResId("R.drawable.add_image"));
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps do nothing while no listener is set.
					if (chooseImgListener != null)
						chooseImgListener.choose(position, slot);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side, side);
			params.rightMargin = pad;
			images.addView(image, params);
		}
		row.addView(images);
		return row;
	}
}
