/*
 * Shows a list of shoppable items, each row with an image, a title, a sales count, a
 * struck-through original price, a selling price and a buy button. setAndStart runs the base class
 * setup first and then installs the row adapter. The adapter inflates each row from layout and
 * view ids that are looked up by name, and caches the row's views in a holder stored as the view
 * tag. Each bind fills the row from one Item, reading the sales and price values from JSON carried
 * in the item's subtitle.
 */
package com.dalrator.sdk.ui.module.youpin;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.syncitem.BaseSyncItemAdapter;
import com.dalrator.sdk.ui.module.base.syncitem.BaseSyncItemListModule;
import com.dalrator.sdk.ui.view.AyButton;

import org.json.JSONException;
import org.json.JSONObject;

public class YouPinExplorerModule extends BaseSyncItemListModule {

    public YouPinExplorerModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction ayTransaction) {
        super.setAndStart(ayTransaction);
        // The adapter is installed only after the base class has handled the transaction, so it is
        // created against a module that has already been set up.
        setListAdapter(new YoupinAdapter(context));
    }

    /**
     * Left empty, so this module prepares no selection state of its own.
     */
    @Override
    protected void initSelectItems() {

    }

    /**
     * Holds one row's views so that a recycled row skips the findViewById lookups; it is stored on
     * the row with setTag and read back with getTag.
     */
    class MyViewHolder {

        SpotliveImageView siv;
        TextView name, sellCount, currentPrice,
                yuanjia;
        AyButton buySoon;
    }

    class YoupinAdapter extends BaseSyncItemAdapter {

        /**
         * Base padding unit for the buy button, which gets 30 on the left and right (pad * 3) and
         * 10 on the top and bottom.
         */
        int pad = 10;

        public YoupinAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            // Only a newly inflated row is styled here, because its button style, button text and
            // price colours do not depend on the item; a recycled row keeps them.
            if (convertView == null) {
                holder = new MyViewHolder();
                convertView = View.inflate(parent.getContext(), ResourceLookup.getResId("R.layout.youpin_explorer_item"),
                        null);

                holder.siv = (SpotliveImageView) convertView.findViewById(ResourceLookup.getResId("R.id.youpin_list_item_img"));
                holder.name = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.youpin_list_item_title"));
                holder.sellCount = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.youpin_list_item_sellcount"));
                holder.currentPrice = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.youpin_list_item_sellprice"));

                holder.buySoon = (AyButton) convertView.findViewById(ResourceLookup.getResId("R.id.youpin_list_item_buysoon"));
                holder.buySoon.setSpecialBtn(YouPinExplorerModule.this.context, ThemeColors.resolveTitleLayoutColor(), ThemeColors.lightGray, ThemeColors.white);
                holder.buySoon.setText("去购买");
                holder.buySoon.setAyPadding(pad * 3, pad, pad * 3, pad);
                holder.buySoon.setTextSize(12);

                holder.yuanjia = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.youpin_list_item_showprice"));
                // setFlags replaces every paint flag at once, so anti-aliasing has to be listed
                // next to the strike-through that marks the original price.
                holder.yuanjia.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.currentPrice.setTextColor(ThemeColors.resolveTitleLayoutColor());

                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            final Item item = (Item) getItem(position);
            holder.name.setText(item.getTitle());
            // A recycled row still shows the previous item's text, so the three fields are cleared
            // before any JSON is read.
            String description = item.getSubtitle();
            // A subtitle that is not JSON leaves the sales and price fields empty, and each
            // field is set only when its key is present. Malformed JSON is logged, and the row
            // still gets its image and button.
            holder.sellCount.setText("");
            holder.yuanjia.setText("");
            holder.currentPrice.setText("");
            if (MousekeTools.isJsonString(description)) {
                try {
                    JSONObject object = new JSONObject(description);
                    if (object.has("Sales")) {
                        String salesCount = object.getString("Sales");
                        holder.sellCount.setText(salesCount);
                    }
                    if (object.has("originalPrice")) {
                        holder.yuanjia.setText(ShoppingPeople.RMB + object.getString("originalPrice"));
                    }
                    if (object.has("sellingPrice")) {
                        holder.currentPrice.setText(ShoppingPeople.RMB + object.getString("sellingPrice"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            item.showImg(holder.siv, "explorer", item);

            // The listener is replaced on every bind, so a recycled row opens the module of the
            // item it shows now and not the item it was first built for.
            holder.buySoon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    item.displayNextModule(YouPinExplorerModule.this.context);
                }
            });

            return convertView;
        }
    }
}
