/*
 * Fills list rows with Weixin entries, reusing recycled row views through a ViewHolder kept as
 * each view's tag. Rows share the Toutiao row layout, but the date is hidden and the label comes
 * from the source. Tapping the row or its button copies the item into a ShareBody, turns it into
 * JSON and hands it to MousekeTools.displayNextUi with code 10159; the button's payload also
 * carries the title.
 */
package com.dalrator.sdk.juhe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.juhe.entity.Weixin;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.ayshare.ShareBody;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.loadimg.LoadImage;
import com.dalrator.sdk.ui.module.base.refreshlist.ListAdapter;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;

import java.util.List;

import org.json.JSONObject;

public class WeixinAdapter extends ListAdapter {

    /**
     * Button padding is one fiftieth of the screen width, computed once per adapter with integer
     * division: a 720-pixel screen gives 14.
     */
    int pad = SpotliveTabBarRootActivity.getScreenWidth() / 50;
    public WeixinAdapter(List listdata) {
        super(listdata);
    }
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and lookup run only for a fresh row; a recycled row supplies its holder
        // through the tag.
        if (convertView == null) {
            inflater = LayoutInflater.from(parent.getContext());
            holder = new ViewHolder();
            convertView = inflater.inflate(ResourceLookup.getResourceId("R.layout.juhe_toutiao_item"), parent, false);
            holder.image = (SpotliveImageView) convertView.findViewById(ResourceLookup.getResourceId("R.id.juhe_toutiao_img"));
            holder.title = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.juhe_toutiao_title"));
            holder.date = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.juhe_toutiao_date"));
            holder.type = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.juhe_toutiao_type"));
            // The date view is hidden once at inflation and never filled, since Weixin items are
            // shown without a date.
            holder.date.setVisibility(View.GONE);
            holder.enter = (AyButton) convertView.findViewById(ResourceLookup.getResourceId("R.id.juhe_toutiao_enter"));
            // Button styling and text do not depend on the item, so they are applied only at
            // inflation.
            holder.enter.setSpecialBtn(parent.getContext(), ThemeColors.white, ThemeColors.resolveTitleLayoutColor(), ThemeColors.lightGray,
                    ThemeColors.resolveTitleLayoutColor(), 8, 5);
            holder.enter.setAyPadding(pad, pad, pad, pad);
            holder.enter.setText("插入广告");
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The final item is captured by both listeners, which are replaced on every bind so
        // recycled rows open the current item.
        final Weixin item = (Weixin) getItem(position);
        LoadImage.displayImage(item.firstImg, holder.image);
        holder.title.setText(item.title);

        // The source is the only label value; null or empty hides the label, and setText still
        // runs so a hidden label never keeps old text.
        String type = item.source;
        if (type == null || "".equals(type)) {
            holder.type.setVisibility(View.GONE);
        } else {
            holder.type.setVisibility(View.VISIBLE);
        }
        holder.type.setText(type);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When clickAble returns false the tap is ignored.
                if (!AvoidDoubleClick.clickAble()) {
                    return;
                }
                ShareBody shareBody = new ShareBody();
                shareBody.shareUrl = item.url;
                shareBody.oldShareUrl = item.url;
                shareBody.badgeTitle = item.title;
                // The source serves as both description and message.
                shareBody.badgeDescription = item.source;
                shareBody.imageUrl = item.firstImg;
                shareBody.message = item.source;
                JSONObject jsonObject = shareBody.toJsonObject();
                MousekeTools.displayNextUi(10159, parent.getContext(), jsonObject);
            }
        });
        // Same payload as the row tap, plus the title field.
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
                shareBody.badgeDescription = item.source;
                shareBody.imageUrl = item.firstImg;
                shareBody.message = item.source;
                JSONObject jsonObject = shareBody.toJsonObject();
                MousekeTools.displayNextUi(10159, parent.getContext(), jsonObject);
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views between binds.
     */
    class ViewHolder {
        SpotliveImageView image;
        TextView title;
        TextView date;
        TextView type;
        AyButton enter;
    }
}
