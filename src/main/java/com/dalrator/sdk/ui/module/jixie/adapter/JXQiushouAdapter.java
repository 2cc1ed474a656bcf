/*
 * Binds a list of MerchantsProduct items into rows for an Android adapter. Each row shows a
 * thumbnail, name, price, region and formatted date, plus an edit strip with modify and delete
 * buttons that is shown only while the inherited showEditView flag is set. getView inflates and
 * styles a row once, keeps its child views in a ViewHolder stored as the view's tag, and rebinds
 * data and listeners on every call. A row tap stores the product in
 * BaseProductDetailsModule.currentProduct before opening UI 10147, modify stores it in
 * JXBaseReleaseModule.editProduct, and delete hands it to deleteProductListener.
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

public class JXQiushouAdapter extends JXBaseProductAdapter {

    public JXQiushouAdapter(List data) {
        super(data);
    }

    /**
     * Returning false for every position keeps the list from treating rows as selectable items.
     * Row taps are instead handled by the click listener that getView sets on each row view.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Holds a row's child views so a recycled row skips the findViewById lookups. One instance is
     * made per inflated row and kept in its tag.
     */
    class ViewHolder {
        SpotliveImageView img;
        TextView name;
        TextView address;
        TextView price;
        TextView time;
        LinearLayout editMain;
        AyButton modify;
        AyButton delete;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row is inflated and has its buttons styled. A recycled convertView already
        // carries its holder and styling, so this work runs once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), ResourceLookup.resourceId("R.layout.jx_qiushou_item"), null);

            holder.img = (SpotliveImageView) convertView.findViewById(ResourceLookup.resourceId("R.id.jx_qiushou_item_img"));
            holder.name = (TextView) convertView.findViewById(ResourceLookup.resourceId("R.id.jx_qiushou_item_name"));
            holder.address = (TextView) convertView.findViewById(ResourceLookup.resourceId("R.id.jx_qiushou_item_address"));
            holder.price = (TextView) convertView.findViewById(ResourceLookup.resourceId("R.id.jx_qiushou_item_price"));
            holder.time = (TextView) convertView.findViewById(ResourceLookup.resourceId("R.id.jx_qiushou_item_time"));
            holder.editMain = (LinearLayout) convertView.findViewById(ResourceLookup.resourceId("R.id.jx_edit_child_main"));
            holder.modify = (AyButton) convertView.findViewById(ResourceLookup.resourceId("R.id.jx_edit_child_modify"));
            holder.delete = (AyButton) convertView.findViewById(ResourceLookup.resourceId("R.id.jx_edit_child_delete"));

            holder.modify.setSpecialBtn(parent.getContext(), Color.BLACK, ThemeColors.lightGray, ThemeColors.white);
            holder.modify.setText("编辑");
            // Horizontal padding is three times the vertical, so with aybtnPad 4 the button gets
            // 12 on the left and right and 4 on the top and bottom.
            holder.modify.setAyPadding(aybtnPad * 3, aybtnPad, aybtnPad * 3, aybtnPad);
            holder.modify.setTextSize(13);

            holder.delete.setSpecialBtn(parent.getContext(), ThemeColors.scarletRed, ThemeColors.lightGray, ThemeColors.white);
            holder.delete.setText("删除");
            holder.delete.setAyPadding(aybtnPad * 3, aybtnPad, aybtnPad * 3, aybtnPad);
            holder.delete.setTextSize(13);
            // The else branch reads this tag back; without it a recycled row would give a null
            // holder and the field writes below would fail.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every element of data must be a MerchantsProduct, or this cast throws.
        final MerchantsProduct product = (MerchantsProduct) data.get(position);

        holder.name.setText(product.getName());
        holder.price.setText(product.getValueOtherAttr("P_JIA_GE"));
        // The label is the fixed prefix, a tab, a colon, a tab and then the region, so region "R"
        // yields "所在地\t:\tR".
        String address = "所在地" + "\t" + ":" + "\t" + product.getValueOtherAttr("P_REGION");
        holder.address.setText(address);
        holder.time.setText(MousekeTools.getStandardDate(product.getNewFrom()));

        MerchantsImage.showPimgthumb(product.getFirstImg(), holder.img);

        // Listeners are set on every bind, not only at inflation, because a recycled row must
        // capture the product for its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // In edit mode a row tap does nothing, leaving the modify and delete buttons as
                // the only actions.
                if (!showEditView) {
                    BaseProductDetailsModule.currentProduct = product;
                    MousekeTools.displayNextUi(10147, parent.getContext());
                }
            }
        });

        // Both branches set visibility explicitly because a recycled row keeps whatever state its
        // previous bind left.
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
                // Opens the release page (layout 173) to edit this product
                JXBaseReleaseModule.editProduct = product;
                // String.valueOf(173) gives "173", which is parsed back to 173L for the spot
                // layout; the type and option1 are passed as the strings "1" and "173".
                Item item = new Item();
                item.setType(String.valueOf(1));
                item.setOption1(String.valueOf(173));
                item.setSpotLayout(Long.parseLong(String.valueOf(173)));
                item.displayNextModule(parent.getContext());
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, delete does nothing, and this adapter never removes
                // the product from data itself.
                if (deleteProductListener != null) {
                    deleteProductListener.delete(product);
                }
            }
        });

        return convertView;
    }

    @Override
    public void notifyDatas(View layout) {
        // With null or empty data the list is refreshed and the layout is left as it was.
        if (data == null || data.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        // Otherwise the layout is hidden before the refresh and shown after it, so it ends
        // visible; a null layout just skips both steps.
        if (layout != null)
            layout.setVisibility(View.GONE);
        notifyDataSetChanged();
        if (layout != null)
            layout.setVisibility(View.VISIBLE);
    }

}
