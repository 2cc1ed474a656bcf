/*
 * Binds a list of merchant products into item views for a grid that pairs each even position with
 * the odd position after it. setShow looks at the first product only and sets flags for which
 * title, subtitle and price views are visible. getView applies those flags only when it inflates a
 * new item view, so setShow, and setImgWidth before it, must run before the first views are built.
 * Per item, getView sizes the image from the even item of the pair, formats prices by payModel,
 * and sends cart and item clicks to the listener or the product.
 */
package com.dalrator.sdk.ui.module.mmdj;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.refreshlist.ListAdapter;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossProductFragment;

import java.util.List;

public class MMDJBluetwinsAdapter extends ListAdapter{

	/**
	 * Visibility flags filled in by setShow and read by getView only when a view is inflated;
	 * recycled views keep whatever visibility they got at inflation.
	 */
	boolean showTitle      = false,
			showSubTitle   = false,
			showPrice      = false,
			showCurrentPrice = false;
	
	/**
	 * Set by showCat; when true each item shows the add-to-cart image with its click handlers.
	 */
	private boolean showAddImg = false;
	/**
	 * When true, setShow turns both price flags off whatever the prices are.
	 */
	boolean hidePriceLayout     = false;
	/**
	 * Gates the item click that opens product details; see setCanShowNextUi.
	 */
	boolean canShowNextUi = true;
	/**
	 * Shared scratch params that getLayoutPByPosition rebuilds for each position before getView
	 * assigns them to the image.
	 */
	LinearLayout.LayoutParams layoutParams;
	/**
	 * space is the padding in pixels applied around the text views; payModel picks the price
	 * format in getView, with 3 as the starting value.
	 */
	int space = 0,payModel = 3;
	LazyBossProductFragment.LazyBossShoppingCatListener catListener;
    public MMDJBluetwinsAdapter(List data) {
    	super(data);
    }
    /**
     * Last size reported by getCount.
     */
    int count;

    @Override
    public int getCount() {
    	count = data.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    /**
     * Builds layoutParams for the image at this position. Both cells of a pair take their size
     * from the even item, so they get the same height. For example, with imgWidth 300, position 3
     * reads data[2]; if its first image scales to height 400, the params are 300x400 with LEFT
     * gravity, and position 2 gets 300x400 with RIGHT gravity. Without a first image the cell is
     * square. If the product is null, the previous params are left in place.
     */
    protected void getLayoutPByPosition(int position){
		if(data.size() == 0){
			return;
		}
		MerchantsProduct product = null;
		MerchantsImage firstImg = null;
		if(position % 2 == 0){
			product = (MerchantsProduct) data.get(position);
		}else{
			product = (MerchantsProduct) data.get(position - 1);
		}
		if(product != null){
			firstImg = product.getFirstImg();
			if(firstImg != null){
				int h = MousekeTools.getBitmapDisplaySizeFromMerchantsImageAndWidth(imgWidth, firstImg).getHeight();
				layoutParams = new LinearLayout.LayoutParams(imgWidth, h);
			}else{
				layoutParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
			}
			if(position%2 == 0){
				layoutParams.gravity = Gravity.RIGHT;
			}else{
				layoutParams.gravity = Gravity.LEFT;
			}
		}
	}
	
    /**
     * Reuses convertView through its ViewHolder tag. Per-item state such as padding, text, layout
     * params and listeners is set on every call, because a recycled view still carries the last
     * item's values.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
    	ViewHolder holder = null;
        if (convertView == null) {
        	holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(),
            		ResourceLookup.getResourceId("R.layout.bluetwins_gridview_item"), null);
            holder.spotliveImageView = (SpotliveImageView) convertView.findViewById(ResourceLookup.getResourceId("R.id.bluetwins_img"));
            holder.spotliveImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.catImg = (SpotliveImageView) convertView.findViewById(ResourceLookup.getResourceId("R.id.bluetwins_image_add"));
            holder.layout = (RelativeLayout) convertView.findViewById(ResourceLookup.getResourceId("R.id.bluetwins_price_layout"));
            holder.txt_title     = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.bluetwins_title"));
            holder.txt_subTitle  = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.bluetwins_subtitle"));
            holder.txt_price	 = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.bluetwins_price_original"));
            holder.txt_price_current	 = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.bluetwins_price_discount"));
            
            // Strikes through the original price so it reads as the price before discount.
            holder.txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.txt_subTitle.setLines(2);
            holder.txt_subTitle.setEllipsize(TextUtils.TruncateAt.END);
            holder.txt_subTitle.setGravity(Gravity.CENTER_VERTICAL);
            holder.txt_title.setEllipsize(TextUtils.TruncateAt.END);
    		holder.txt_title.setGravity(Gravity.CENTER_VERTICAL);
    		
            holder.txt_price_current.setTextColor(ThemeColors.scarletRed);
    		if(showTitle){
    			holder.txt_title.setVisibility(View.VISIBLE);
    		}else{
    			holder.txt_title.setVisibility(View.GONE);
    		}
    		if(showSubTitle){
    			holder.txt_subTitle.setVisibility(View.VISIBLE);
    		}else{
    			holder.txt_subTitle.setVisibility(View.GONE);
    		}
    		if(showPrice){
    			holder.txt_price.setVisibility(View.VISIBLE);
    		}else{
    			holder.txt_price.setVisibility(View.GONE);
    		}
    		if(showCurrentPrice){
    			holder.txt_price_current.setVisibility(View.VISIBLE);
    		}else{
    			holder.txt_price_current.setVisibility(View.GONE);
    		}
    		// The price container is hidden only when neither price is shown.
    		if(showPrice || showCurrentPrice){
    			holder.layout.setVisibility(View.VISIBLE);
    		}else{
    			holder.layout.setVisibility(View.GONE);
    		}
            convertView.setTag(holder);
        }else{
        	holder = (ViewHolder) convertView.getTag();
        }
        getLayoutPByPosition(position);
        holder.spotliveImageView.setLayoutParams(layoutParams);
        // Even positions get padding on all sides. Odd ones get no left padding, so the gap
        // between the two cells of a pair is not doubled.
        if(position % 2 == 0){
        	holder.txt_title.setPadding(space,space,space,space);
			holder.txt_subTitle.setPadding(space,space,space,space);
			holder.txt_price_current.setPadding(space,space,space,space);
			holder.txt_price.setPadding(space,space,space,space);
		}else{
			holder.txt_title.setPadding(0,space,space,space);
			holder.txt_subTitle.setPadding(0,space,space,space);
			holder.txt_price_current.setPadding(0,space,space,space);
			holder.txt_price.setPadding(0,space,space,space);
		}
        final MerchantsProduct product = (MerchantsProduct) data.get(position);
        MerchantsImage.showPimgthumb(product.getFirstImg(), holder.spotliveImageView);
        String productName = product.getName();
        
		holder.txt_subTitle.setText(productName);
		// Prices are doubles turned into text by concatenation, so 12.0 shows as "12.0".
		String originPrice  = product.getShowPrice() + "";
		String currentPrice = product.getSellPrice() + "";
		String priceFlag = ShoppingPeople.RMB;
		// 1 puts a points label in front of the price, 2 adds a yuan suffix, and 3 or any other
		// value puts the ShoppingPeople.RMB sign in front.
		switch(payModel){
			case 1:
				holder.txt_price.setText("积分：" + originPrice);
				holder.txt_price_current.setText("积分：" + currentPrice);
				break;
			case 2:
				holder.txt_price.setText(originPrice + " 元");
				holder.txt_price_current.setText(currentPrice + " 元");
				break;
			case 3:
				holder.txt_price.setText(priceFlag + originPrice);
				holder.txt_price_current.setText(priceFlag + currentPrice);
				break;
			default:
				holder.txt_price.setText(priceFlag + originPrice);
				holder.txt_price_current.setText(priceFlag + currentPrice);
				break;
		}
		// Listeners are set again on each bind so the captured product matches this position, not
		// the one the recycled view last showed.
		if(showAddImg){
			holder.catImg.setVisibility(View.VISIBLE);
			holder.catImg.setImageResource(ResourceLookup.getResourceId("R.drawable.jdshop_add"));
			holder.catImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(catListener != null){
						catListener.addProductToShoppingCat(product);
					}
				}
			});
			holder.catImg.setOnLongClickListener(new View.OnLongClickListener() {
				
				// Returns the listener's result so it decides whether the long press is consumed;
				// with no listener the press is not consumed.
				@Override
				public boolean onLongClick(View v) {
					if(catListener != null){
						return catListener.longClick();
					}
					return false;
				}
			});
			
		}else{
			holder.catImg.setVisibility(View.GONE);
		}
		
        // The whole cell opens the product details using the parent's context, unless
        // setCanShowNextUi(false) was called.
        convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				if(canShowNextUi){
					product.showProductDetailsBySpotlayout(parent.getContext());
				}
			}
		});
        return convertView;
    }
    
    /**
     * Caches the child views found at inflation so recycled rows skip the lookups.
     */
    class ViewHolder {//优化adapter代码
        public SpotliveImageView spotliveImageView,
        						 catImg;
        public TextView txt_title,
		        		txt_subTitle,
		        		txt_price,
		        		txt_price_current;
        public RelativeLayout layout;
	}

	public void setCanShowNextUi(boolean canShowNextUi) {
		this.canShowNextUi = canShowNextUi;
	}
	
	public void setHSpace(int hSpace){
		this.space = hSpace;
	}
	public void setHidePriceLayout(boolean hidePriceLayout){
		this.hidePriceLayout = hidePriceLayout;
	}
	/**
	 * Stores the width in the parent class and resets layoutParams to a centered square, which
	 * stays in use until getLayoutPByPosition or setShow replaces it.
	 */
	@Override
	public void setImgWidth(int imgWidth) {
		super.setImgWidth(imgWidth);
		layoutParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
		layoutParams.gravity = Gravity.CENTER;
	}

	public void setPayModel(int payModel) {
		this.payModel = payModel;
	}
	

	public void setShoppingCatListener(
			LazyBossProductFragment.LazyBossShoppingCatListener lazyBossShoppingCatListener) {
		catListener = lazyBossShoppingCatListener;
	}

	/**
	 * Derives the visibility flags from data[0] alone and assumes every product looks the same. It
	 * does nothing on an empty list.
	 */
	@Override
	public void setShow() {
		if(data.size() == 0){
			return;
		}
		MerchantsProduct product = null;
		MerchantsImage firstImg = null;
		// If data[0] has a first image, layoutParams takes that image's height scaled to imgWidth;
		// otherwise the earlier params are kept.
		product = (MerchantsProduct) data.get(0);
		if(product != null){
			firstImg = product.getFirstImg();
			if(firstImg != null){
				int h = MousekeTools.getBitmapDisplaySizeFromMerchantsImageAndWidth(imgWidth, firstImg).getHeight();
				layoutParams = new LinearLayout.LayoutParams(imgWidth, h);
			}
			String productName = product.getName();
			double originPrice  = product.getShowPrice();
			double currentPrice = product.getSellPrice();
			showTitle = false;
			// A name that is empty or the literal text "null" hides the subtitle; the title is
			// always hidden.
			if(productName.equals("") || productName.equals("null")){
				showSubTitle = false;
			}else{
				showSubTitle = true;
			}
			if (hidePriceLayout) {
				showPrice = false;
				showCurrentPrice = false;
			} else {
				// A price of exactly 0 hides that price field, for example a product with no
				// discount price set.
				if (originPrice == 0) {
					showPrice = false;
				} else {
					showPrice = true;
				}
				if (currentPrice == 0) {
					showCurrentPrice = false;
				} else {
					showCurrentPrice = true;
				}
			}
		}
	}

	/**
	 * Takes effect on the next getView for each item, since the cart image is shown or hidden on
	 * every bind.
	 */
	public void showCat(boolean show) {
		showAddImg = show;
	}
	
}
