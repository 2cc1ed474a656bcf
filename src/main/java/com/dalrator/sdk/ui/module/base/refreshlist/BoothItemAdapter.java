/*
 * Adapter that shows each Merchants entry as a row with a thumbnail, name, one-line label, address
 * with distance, and an optional right-side icon. getView inflates and styles a row only when no
 * recycled view is offered, and keeps its child views in a MyViewHolder stored as the view's tag.
 * It then binds the merchant at that position on every call. The hide flags are checked during
 * binding, except hideRightIcon, which is applied only when a row is first inflated.
 */
package com.dalrator.sdk.ui.module.base.refreshlist;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsTool;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.List;

public class BoothItemAdapter extends ListAdapter {

    int iconWidth;
    /**
     * Padding applied on all four sides of each newly inflated row.
     */
    int layoutPad;

    public BoothItemAdapter(List showList) {
        super(showList);
    }

    public BoothItemAdapter(List showList, int iconWidth, int layoutPad) {
        super(showList);
        int rightWidth;

        // The thumbnail is iconWidth wide and four fifths as tall, so an iconWidth of 200 gives
        // 200 x 160. It is centred inside its row.
        minHeight = iconWidth * 4 / 5;
        minIconP = new LinearLayout.LayoutParams(iconWidth, minHeight);
        minIconP.gravity = Gravity.CENTER;

        // The right icon is a square whose side is one twentieth of the screen width, passed
        // through MousekeTools.getRightSize.
        rightWidth = (int) MousekeTools.getRightSize(SpotliveTabBarRootActivity.getScreenWidth()
                / 20, 0, 0);
        rightIconP = new LinearLayout.LayoutParams(rightWidth, rightWidth);
        rightIconP.gravity = Gravity.CENTER;

        this.iconWidth = iconWidth;
        this.layoutPad = layoutPad;
        if ("".equals("")) {
            hideAddress = true;
        } else {
            hideAddress = false;
        }
    }

    private boolean hideAddress;
    int minHeight;
    LinearLayout.LayoutParams minIconP;
    LinearLayout.LayoutParams rightIconP;
    private boolean hideLable;
    private boolean hideRightIcon;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;

        // Styling and layout params are applied only here, so a recycled row keeps them and only
        // the content below is bound again.
        if (convertView == null) {
            holder = new MyViewHolder();
            convertView = View.inflate(parent.getContext(), ResourceLookup.getResourceId("R.layout.mm_merchant_item"), null);
            convertView.setPadding(layoutPad, layoutPad, layoutPad, layoutPad);

            holder.image = (SpotliveImageView) convertView.findViewById(ResourceLookup.getResourceId("R.id.mm_merchant_item_icon"));
            holder.name = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.mm_merchant_item_name"));
            holder.lable = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.mm_merchant_item_lable"));
            holder.address = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.mm_merchant_item_address"));
            holder.rightIcon = (ImageView) convertView.findViewById(ResourceLookup.getResourceId("R.id.mm_merchant_item_right"));
            holder.rightIcon.setLayoutParams(rightIconP);
            // Checked only at inflation, so changing hideRightIcon later affects only rows
            // inflated afterwards.
            if (hideRightIcon) {
                holder.rightIcon.setVisibility(View.GONE);
            } else {
                holder.rightIcon.setVisibility(View.VISIBLE);
            }
            holder.distance = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.mm_merchant_item_dis"));

            // The two named app variants fit the whole image inside the icon box, while other apps
            // fill the box and crop.
            if (CurrentApp.currentAppIsSAPE() || CurrentApp.currentAppIsSAPE_booth()) {
                holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            holder.image.setLayoutParams(minIconP);
            holder.name.setLines(1);
            holder.name.setEllipsize(TextUtils.TruncateAt.END);
            holder.lable.setLines(1);
            holder.lable.setEllipsize(TextUtils.TruncateAt.END);

            holder.lable.setGravity(Gravity.CENTER_VERTICAL);
            holder.name.setTextColor(ThemeColors.slateBlue);
            holder.lable.setTextColor(ThemeColors.mediumGray);
            holder.address.setTextColor(ThemeColors.mediumGray);
            int iconDefaultColor = ThemeColors.resolveTitleLayoutColor();
            holder.distance.setTextColor(iconDefaultColor);

            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        Merchants item = (Merchants) getItem(position);
        MerchantsImage.showPimgthumb(item.getFirstImg(), holder.image);
        holder.name.setText(item.getName());
        String lable_desc;
        // The Miaomu app shows the merchant's label and other apps show its description. The line
        // is hidden when that text is empty, is the literal string "null", or when hideLable is
        // set.
        if (CurrentApp.currentAppIsMiaomu()) {
            lable_desc = item.getLable();
        } else {
            lable_desc = item.getDescription();
        }
        if (lable_desc.equals("") || "null".equals(lable_desc)) {
            holder.lable.setVisibility(View.GONE);
        } else {
            if (hideLable) {
                holder.lable.setVisibility(View.GONE);
            } else {
                holder.lable.setVisibility(View.VISIBLE);
                holder.lable.setText(lable_desc);
            }
        }

        // Only the first address is shown, as province followed directly by city, together with
        // its distance from MerchantsTool. The whole address block is hidden when there is no
        // address or when addresses are hidden.
        if (!hideAddress) {
            List<MerchantsAddress> addresses = item.getAddressesList();
            if (addresses != null && addresses.size() > 0) {
                MerchantsAddress address = addresses.get(0);
                String _address = address.province + address.city;
                holder.address.setText(_address);
                holder.distance.setText(MerchantsTool.getDistanceToSaleAddress(address));
                convertView.findViewById(ResourceLookup.getResourceId("R.id.mm_merchant_item_address_layout")).setVisibility(
                        View.VISIBLE);
            } else {
                convertView.findViewById(ResourceLookup.getResourceId("R.id.mm_merchant_item_address_layout")).setVisibility(
                        View.GONE);
            }
        } else {
            convertView.findViewById(ResourceLookup.getResourceId("R.id.mm_merchant_item_address_layout")).setVisibility(
                    View.GONE);
        }
        return convertView;
    }

    public void hideAddress(boolean hideAddress) {
        this.hideAddress = hideAddress;
        if ("".equals("")) {
            this.hideAddress = true;
        } else {
            this.hideAddress = false;
        }
    }

    /**
     * Takes effect on the next bind, since getView checks it for every row.
     */
    public void hideLable(boolean hideLabe) {
        this.hideLable = hideLabe;
    }

    public void hideRightIcon(boolean hideRightIcon) {
        this.hideRightIcon = hideRightIcon;
    }

    /**
     * Caches the row's child views so that binding a recycled row needs no further lookups, except
     * for the address block.
     */
    class MyViewHolder {
        SpotliveImageView image;
        TextView name;
        TextView lable;
        TextView address;
        TextView distance;
        ImageView rightIcon;
    }
}
