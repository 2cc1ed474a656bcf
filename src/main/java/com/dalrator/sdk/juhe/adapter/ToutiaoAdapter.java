/*
 * Fills list rows with Toutiao entries, reusing recycled row views through a ViewHolder kept as
 * each view's tag. Each row shows a thumbnail, a title, a date and a type label that falls back to
 * the category and is hidden when both are empty. Tapping the row or its button copies the item
 * into a ShareBody, turns it into JSON and passes it to MousekeTools.displayNextUi with code
 * 10159. The button's payload also carries the title.
 */
package com.dalrator.sdk.juhe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.juhe.entity.Toutiao;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.ayshare.ShareBody;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.loadimg.LoadImage;
import com.dalrator.sdk.ui.module.base.refreshlist.ListAdapter;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;

import java.util.List;

import org.json.JSONObject;

public class ToutiaoAdapter extends ListAdapter {

    /**
     * Button padding is one fiftieth of the screen width, computed once per adapter with integer
     * division: a 1080-pixel screen gives 21.
     */
    int pad = SpotliveTabBarRootActivity.getScreenWidth() / 50;

    public ToutiaoAdapter(List listdata) {
        super(listdata);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and view lookup happen only when no recycled view is supplied; later binds
        // read the cached holder from the tag instead of calling findViewById again.
        if (convertView == null) {
            inflater = LayoutInflater.from(parent.getContext());
            holder = new ViewHolder();
            convertView = inflater.inflate(ResourceLookup.getResourceId("R.layout.juhe_toutiao_item"), parent, false);
            holder.image = (SpotliveImageView) convertView.findViewById(ResourceLookup.getResourceId("R.id.juhe_toutiao_img"));
            holder.title = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.juhe_toutiao_title"));
            holder.date = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.juhe_toutiao_date"));
            holder.type = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.juhe_toutiao_type"));
            holder.enter = (AyButton) convertView.findViewById(ResourceLookup.getResourceId("R.id.juhe_toutiao_enter"));
            // Style, padding and text of the button do not depend on the item, so they are set
            // only at inflation and recycled rows keep them.
            holder.enter.setSpecialBtn(parent.getContext(), ThemeColors.white, ThemeColors.resolveTitleLayoutColor(), ThemeColors.lightGray,
                    ThemeColors.resolveTitleLayoutColor(), 8, 5);
            holder.enter.setAyPadding(pad, pad, pad, pad);
            holder.enter.setText("插入广告");
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item is final so both click listeners can capture it; the listeners are replaced on
        // every bind, so a recycled row always opens its current item.
        final Toutiao item = (Toutiao) getItem(position);
        LoadImage.displayImage(item.thumbnail_pic_s, holder.image);
        holder.title.setText(item.title);
        holder.date.setText(item.date);
        String type = item.type;
        // The type wins when it is non-empty; for example type "" with category "sports" gives the
        // label "sports", while both null or empty hides the label.
        if (type == null || type.equals("")) {
            type = item.category;
        }
        if (type == null || "".equals(type)) {
            holder.type.setVisibility(View.GONE);
        } else {
            holder.type.setVisibility(View.VISIBLE);
        }
        // Text is set even when the label is hidden, so a recycled row never shows the previous
        // item's label.
        holder.type.setText(type);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When clickAble returns false the tap is dropped before any payload is built.
                if (!AvoidDoubleClick.clickAble()) {
                    return;
                }
                ShareBody shareBody = new ShareBody();
                shareBody.shareUrl = item.url;
                shareBody.oldShareUrl = item.url;
                shareBody.badgeTitle = item.title;
                // Unlike the label, only a null category falls back to type here; an empty
                // category is sent as is.
                shareBody.badgeDescription = item.category == null ? item.type : item.category;
                shareBody.imageUrl = item.thumbnail_pic_s;
                shareBody.message = item.category == null ? item.type : item.category;
                JSONObject jsonObject = shareBody.toJsonObject();
                MousekeTools.displayNextUi(10159, parent.getContext(), jsonObject);
            }
        });
        // The button sends the same payload as the row, plus the title field.
        holder.enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AvoidDoubleClick.clickAble()) {
                    return;
                }
                ShareBody shareBody = new ShareBody();
                shareBody.shareUrl = item.url;
                shareBody.oldShareUrl = item.url;
                shareBody.title = item.title;
                shareBody.badgeTitle = item.title;
                shareBody.badgeDescription = item.category == null ? item.type : item.category;
                shareBody.imageUrl = item.thumbnail_pic_s;
                shareBody.message = item.category == null ? item.type : item.category;
                JSONObject jsonObject = shareBody.toJsonObject();
                MousekeTools.displayNextUi(10159, parent.getContext(), jsonObject);
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views so binding does not search the layout again.
     */
    class ViewHolder {
        SpotliveImageView image;
        TextView title;
        TextView date;
        TextView type;
        AyButton enter;
    }

}
