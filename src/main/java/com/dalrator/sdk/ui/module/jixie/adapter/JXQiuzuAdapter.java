/*
 * Binds MerchantsProduct items into rows showing a thumbnail, name, P_TYPE value, region and
 * formatted date, with an edit strip that appears only while the inherited showEditView flag is
 * set. getView builds and styles a row once, caches its views in a ViewHolder tag, and on every
 * call rebinds the product at the given position and resets its listeners. Tapping the row outside
 * edit mode sets BaseProductDetailsModule.currentProduct and opens UI 10145, modify sets
 * JXBaseReleaseModule.editProduct and opens the release module, and delete forwards the product to
 * deleteProductListener. notifyDatas refreshes the list around a supplied layout's visibility.
 */
package com.dalrator.sdk.ui.module.jixie.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductDetailsModule;
import com.dalrator.sdk.ui.module.jixie.release.JXBaseReleaseModule;
import com.dalrator.sdk.ui.view.AyButton;

import java.util.List;

public class JXQiuzuAdapter extends JXBaseProductAdapter {

    public JXQiuzuAdapter(List data) {
        super(data);
    }

    /**
     * Every position reports disabled, so the list's own item-click handling is bypassed in favour
     * of the listener set on each row view in getView.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Per-row cache of child views, created when a row is inflated and stored in its tag so later
     * binds avoid view lookups.
     */
    class ViewHolder {
        SpotliveImageView img;
        TextView name;
        TextView type;
        TextView time;
        TextView address;
        LinearLayout editMain;
        AyButton modify;
        AyButton delete;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row is inflated and styled; a recycled row already holds its styled buttons
        // and tagged holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), ResourceLookup.resourceId("R.layout.jx_qiuzu_item"), null);

            holder.img = (SpotliveImageView) convertView.findViewById(ResourceLookup.resourceId("R.id.jx_qiuzu_item_img"));
            holder.name = (TextView) convertView.findViewById(ResourceLookup.resourceId("R.id.jx_qiuzu_item_name"));
            holder.address = (TextView) convertView.findViewById(ResourceLookup.resourceId("R.id.jx_qiuzu_item_address"));
            holder.type = (TextView) convertView.findViewById(ResourceLookup.resourceId("R.id.jx_qiuzu_item_type"));
            holder.time = (TextView) convertView.findViewById(ResourceLookup.resourceId("R.id.jx_qiuzu_item_time"));
            holder.editMain = (LinearLayout) convertView.findViewById(ResourceLookup.resourceId("R.id.jx_edit_child_main"));
            holder.modify = (AyButton) convertView.findViewById(ResourceLookup.resourceId("R.id.jx_edit_child_modify"));
            holder.delete = (AyButton) convertView.findViewById(ResourceLookup.resourceId("R.id.jx_edit_child_delete"));

            holder.modify.setSpecialBtn(parent.getContext(), Color.BLACK, ThemeColors.lightGray, ThemeColors.white);
            holder.modify.setText("编辑");
            // Padding left and right is aybtnPad times 3, so aybtnPad 6 gives 18 horizontally and
            // 6 vertically.
            holder.modify.setAyPadding(aybtnPad * 3, aybtnPad, aybtnPad * 3, aybtnPad);
            holder.modify.setTextSize(13);

            holder.delete.setSpecialBtn(parent.getContext(), ThemeColors.scarletRed, ThemeColors.lightGray, ThemeColors.white);
            holder.delete.setText("删除");
            holder.delete.setAyPadding(aybtnPad * 3, aybtnPad, aybtnPad * 3, aybtnPad);
            holder.delete.setTextSize(13);

            // The holder saved here is what the else branch reads for recycled rows; without it
            // that cast yields null.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast requires every element of data to be a MerchantsProduct.
        final MerchantsProduct product = (MerchantsProduct) data.get(position);

        holder.name.setText(product.getName());
        MerchantsImage.showPimgthumb(product.getFirstImg(), holder.img);
        // Each label is the prefix, a tab, a colon, a tab and the attribute value, so P_TYPE "T"
        // becomes "机型\t:\tT".
        String type = "机型" + "\t" + ":" + "\t" + product.getValueOtherAttr("P_TYPE");
        holder.type.setText(type);
        String address = "所在地" + "\t" + ":" + "\t" + product.getValueOtherAttr("P_REGION");
        holder.address.setText(address);
        holder.time.setText(MousekeTools.getStandardDate(product.getNewFrom()));

        // Rebinding the listener on each call makes a recycled row act on the product for its
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Row taps are ignored in edit mode, so only the modify and delete buttons
                // respond.
                if (!showEditView) {
                    BaseProductDetailsModule.currentProduct = product;
                    MousekeTools.displayNextUi(10145, parent.getContext());
                }
            }
        });

        // Visibility is set in both branches because a recycled row otherwise keeps the state from
        // its last bind.
        if (showEditView) {
            holder.editMain.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.GONE);
        } else {
            holder.editMain.setVisibility(View.GONE);
            holder.time.setVisibility(View.VISIBLE);
        }

        holder.modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the release page (layout 171) to edit this product
                JXBaseReleaseModule.editProduct = product;
                // 171 becomes "171" and is parsed back to 171L for the spot layout, while type and
                // option1 stay the strings "1" and "171".
                Item item = new Item();
                item.setType(String.valueOf(1));
                item.setOption1(String.valueOf(171));
                item.setSpotLayout(Long.parseLong(String.valueOf(171)));
                item.displayNextModule(parent.getContext());
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener delete has no effect, and this adapter does not remove the
                // product from data on its own.
                if (deleteProductListener != null) {
                    deleteProductListener.delete(product);
                }
            }
        });

        return convertView;
    }

    @Override
    public void notifyDatas(View layout) {
        // For null or empty data the list refreshes and the layout keeps its current visibility.
        if (data == null || data.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        // Otherwise the layout is hidden for the refresh and shown after it, ending visible; a
        // null layout skips both steps.
        if (layout != null)
            layout.setVisibility(View.GONE);
        notifyDataSetChanged();
        if (layout != null)
            layout.setVisibility(View.VISIBLE);
    }

}
