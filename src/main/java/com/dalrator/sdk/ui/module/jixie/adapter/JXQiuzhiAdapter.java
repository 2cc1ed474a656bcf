/*
 * Binds MerchantsProduct items into rows showing a person image, name, price, region and formatted
 * date, with an edit strip controlled by the inherited showEditView flag. getView inflates and
 * styles a row only when no recycled view is passed, caches the child views in a ViewHolder tag,
 * and then rebinds text, visibility and three click listeners for the current position. A row tap
 * outside edit mode sets BaseProductDetailsModule.currentProduct and opens UI 10149, modify sets
 * JXBaseReleaseModule.editProduct and opens the release module, and delete calls
 * deleteProductListener. notifyDatas refreshes the list and hides a supplied layout during the
 * refresh.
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
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductDetailsModule;
import com.dalrator.sdk.ui.module.jixie.release.JXBaseReleaseModule;
import com.dalrator.sdk.ui.view.AyButton;

import java.util.List;

public class JXQiuzhiAdapter extends JXBaseProductAdapter {

    public JXQiuzhiAdapter(List data) {
        super(data);
    }

    /**
     * False for all positions, so the list does not handle row clicks itself; the per-row listener
     * set in getView does.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * One holder is created per inflated row and kept in that row's tag, so recycled rows reuse
     * these references instead of looking them up again.
     */
    class ViewHolder {
        SpotliveImageView image;
        TextView name;
        TextView price;
        TextView time;
        TextView address;
        LinearLayout editMain;
        AyButton modify;
        AyButton delete;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and button styling happen only here, so a recycled row keeps the labels,
        // colours and padding set when it was first built.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), ResourceLookup.resourceId("R.layout.jx_qiuzhi_item"), null);

            holder.image = (SpotliveImageView) convertView.findViewById(ResourceLookup.resourceId("R.id.jx_qiuzhi_item_img"));
            holder.name = (TextView) convertView.findViewById(ResourceLookup.resourceId("R.id.jx_qiuzhi_item_name"));
            holder.price = (TextView) convertView.findViewById(ResourceLookup.resourceId("R.id.jx_qiuzhi_item_price"));
            holder.time = (TextView) convertView.findViewById(ResourceLookup.resourceId("R.id.jx_qiuzhi_item_time"));
            holder.address = (TextView) convertView.findViewById(ResourceLookup.resourceId("R.id.jx_qiuzhi_item_address"));
            holder.editMain = (LinearLayout) convertView.findViewById(ResourceLookup.resourceId("R.id.jx_edit_child_main"));
            holder.modify = (AyButton) convertView.findViewById(ResourceLookup.resourceId("R.id.jx_edit_child_modify"));
            holder.delete = (AyButton) convertView.findViewById(ResourceLookup.resourceId("R.id.jx_edit_child_delete"));

            holder.modify.setSpecialBtn(parent.getContext(), Color.BLACK, ThemeColors.lightGray, ThemeColors.white);
            holder.modify.setText("编辑");
            // With aybtnPad 5 this gives 15 left and right and 5 top and bottom.
            holder.modify.setAyPadding(aybtnPad * 3, aybtnPad, aybtnPad * 3, aybtnPad);
            holder.modify.setTextSize(13);

            holder.delete.setSpecialBtn(parent.getContext(), ThemeColors.scarletRed, ThemeColors.lightGray, ThemeColors.white);
            holder.delete.setText("删除");
            holder.delete.setAyPadding(aybtnPad * 3, aybtnPad, aybtnPad * 3, aybtnPad);
            holder.delete.setTextSize(13);

            // The stored holder is what the else branch casts back; a view without it would give a
            // null holder.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Throws if the element at this position is not a MerchantsProduct.
        final MerchantsProduct product = (MerchantsProduct) data.get(position);

        holder.name.setText(product.getName());
        // Concatenates the prefix, tab, colon, tab and region, so region "R" becomes "所在地\t:\tR".
        String jiqi = "所在地" + "\t" + ":" + "\t" + product.getValueOtherAttr("P_REGION");
        holder.address.setText(jiqi);
        holder.price.setText(product.getValueOtherAttr("P_JIA_GE"));
        holder.time.setText(MousekeTools.getStandardDate(product.getNewFrom()));

        // Set on every bind so a recycled row opens the product now at its position, not the one
        // it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // While edit mode is on, tapping the row body is ignored.
                if (!showEditView) {
                    BaseProductDetailsModule.currentProduct = product;
                    MousekeTools.displayNextUi(10149, parent.getContext());
                }
            }
        });

        // Edit mode swaps the date for the button strip; both states are set each time because
        // recycled rows keep their old visibility.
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
                // Opens the release page (layout 174) to edit this product
                JXBaseReleaseModule.editProduct = product;
                // The value 174 passes through String.valueOf and Long.parseLong to become 174L,
                // while the type is the string "1".
                Item item = new Item();
                item.setType(String.valueOf(1));
                item.setOption1(String.valueOf(174));
                item.setSpotLayout(Long.parseLong(String.valueOf(174)));
                item.displayNextModule(parent.getContext());
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes delete a no-op; nothing here removes the product from
                // data.
                if (deleteProductListener != null) {
                    deleteProductListener.delete(product);
                }
            }
        });

        // The person image comes from releaseInfo when it is present, and otherwise from the cloud
        // author. If both are null the image view is not touched in this bind.
        if (product.releaseInfo == null) {
            UserInfo author = product.getCloudAuthor();
            if (author != null) {
                author.showPersonImg(holder.image);
            }
        } else {
            product.releaseInfo.showPersonImg(holder.image);
        }
        return convertView;
    }

    @Override
    public void notifyDatas(View layout) {
        // Null or empty data only triggers a refresh and leaves the layout untouched.
        if (data == null || data.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        // For non-empty data the layout is hidden, the list refreshed, then the layout shown, so
        // it ends visible; a null layout skips both toggles.
        if (layout != null)
            layout.setVisibility(View.GONE);
        notifyDataSetChanged();
        if (layout != null)
            layout.setVisibility(View.VISIBLE);
    }
}
