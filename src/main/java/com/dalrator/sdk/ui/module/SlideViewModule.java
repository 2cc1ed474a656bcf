/*
 * FrameLayout banner that cycles through images with a Handler loop. setAndStart resets the state,
 * fills slideItems from the transaction's visible children or, for a null transaction, from the
 * merchant pictures, then shows the first image and schedules slideRunnable. Each run advances
 * showIndex, lets showCurrent wrap it and draw, and posts itself again. slideItems may hold Item
 * or MerchantsImage objects, and showCurrent picks how to draw by type. Because the runnable keeps
 * posting itself, stopTimer must be called to end the cycle.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner at the top of a module: shows the "slide" images of the node's visible children one
 * after the other, every SLIDE_TIME ms while the timer runs. Its height is half its width unless
 * the parent fixes it; with nothing to show it is gone.
 */
public class SlideViewModule extends FrameLayout {
	public static final int SLIDE_TIME = 4000;

	/**
	 * Set by modules whose banner shows new goods instead of the node's items; setAndStart is
	 * then called with a null transaction.
	 */
	public boolean showNewGoodsBanner = false;

	private SpotliveImageView slideImage;
	/**
	 * Raw list that can mix Item and MerchantsImage entries; setAndStart replaces it with a new
	 * list rather than clearing it.
	 */
	private List slideItems = new ArrayList();
	/** the pictures of a booth or product, shown instead of items */
	private List merchantsImages;
	private ImageView shuiyin;
	private Item parentItem;
	/**
	 * May run one past the end; showCurrent sets it back to 0 before using it.
	 */
	int showIndex = 0;
	private final Handler handler = new Handler();
	private final Runnable slideRunnable = new Runnable() {
		@Override
		public void run() {
			// Increment, draw, then repost: with three items the index goes 1, 2, then 3, which
			// wraps to 0, so each image stays SLIDE_TIME ms.
			showIndex++;
			showCurrent();
			handler.postDelayed(this, SLIDE_TIME);
		}
	};

	public SlideViewModule(Context context) {
		super(context);
		init(context);
	}

	public SlideViewModule(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		slideImage = new SpotliveImageView(context);
		slideImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(slideImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Hidden until setAndStart finds something to show.
		setVisibility(View.GONE);
	}

	/**
	 * Shows the app's logo over the pictures as a watermark, or hides it.
	 */
	public void setShowShuiyinLayout(boolean show) {
		if (shuiyin == null) {
			shuiyin = new ImageView(getContext());
			shuiyin.setImageResource(ResourceLookup.getResId("R.drawable.app_logo"));
			addView(shuiyin, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
		}
		shuiyin.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setMerchantsImages(List merchantsImages) {
		this.merchantsImages = merchantsImages;
	}

	/**
	 * Takes the visible children of the transaction's node (for a null transaction the pictures
	 * set by setMerchantsImages, if any), shows the first and starts the timer.
	 */
	public void setAndStart(AyTransaction transaction, Context context) {
		// Removes any pending slide before the list is replaced, so an old run never indexes the
		// new list.
		stopTimer();
		slideItems = new ArrayList();
		showIndex = 0;
		parentItem = null;
		if (transaction != null) {
			parentItem = MousekeTools.getItemWithTransaction(transaction);
			List items = MousekeTools.getShowItems(transaction.getTransactionId(), 0, 1);
			// A null result leaves the list empty, which hides the banner below.
			if (items != null) {
				slideItems.addAll(items);
			}
		} else if (merchantsImages != null) {
			slideItems.addAll(merchantsImages);
		}
		if (slideItems.size() > 0) {
			setVisibility(View.VISIBLE);
			showCurrent();
		} else {
			setVisibility(View.GONE);
		}
		// Called in both branches; startTimer itself schedules nothing for fewer than two items.
		startTimer();
	}

	/**
	 * Starts (or restarts) cycling; it does nothing with fewer than two images.
	 */
	public void startTimer() {
		// Removing first keeps at most one pending slideRunnable, so repeated calls never make the
		// slides change faster.
		handler.removeCallbacks(slideRunnable);
		if (slideItems.size() > 1) {
			handler.postDelayed(slideRunnable, SLIDE_TIME);
		}
	}

	public void stopTimer() {
		handler.removeCallbacks(slideRunnable);
	}

	private void showCurrent() {
		if (slideItems.size() == 0) {
			return;
		}
		if (showIndex >= slideItems.size()) {
			showIndex = 0;
		}
		// Merchant pictures go through their own thumbnail path and skip the item image lookup.
		if (slideItems.get(showIndex) instanceof MerchantsImage) {
			MerchantsImage.showPimgthumb((MerchantsImage) slideItems.get(showIndex), slideImage);
			return;
		}
		Item item = (Item) slideItems.get(showIndex);
		slideImage.setItem(item);
		// parentItem, the node whose children these are, is passed along for the image lookup.
		item.showImg(slideImage, DalratorConfSetting.GET_IMG_slide, parentItem);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only a height the parent leaves open is replaced: a width of 720 with WRAP_CONTENT gives
		// an exact height of 360, while a fixed height is kept.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
