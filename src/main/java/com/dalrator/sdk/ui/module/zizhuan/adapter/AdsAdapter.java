/*
 * Binds ad records to swipe-style list rows that have a left content pane filling the row and a
 * right action pane whose width is set in the constructor. getView inflates a row or reuses a
 * recycled one, then fills in the title, the formatted creation date, the view count and a
 * thumbnail. It also attaches two click handlers. A tap on the right pane reports the row position
 * to the registered listener. A tap on the row builds a share body from the ad and passes it as
 * JSON to MousekeTools.displayNextUi.
 */
package com.dalrator.sdk.ui.module.zizhuan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.tools.ayshare.ShareBody;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.loadimg.LoadImage;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.base.refreshlist.BaseViewHolder;
import com.dalrator.sdk.ui.module.base.refreshlist.ListAdapter;
import com.dalrator.sdk.ui.module.zizhuan.ZizhuanAd;

import org.json.JSONObject;

import java.util.List;

public class AdsAdapter extends ListAdapter {

    /**
     * Callback for taps on a row's right pane; position is the adapter index that the row was last
     * bound to.
     */
    public interface IOnItemRightClickListener {

        void onRightClick(View v, int position);

    }

    /**
     * Width in pixels of the right pane; it stays 0 with the one-argument constructor, which
     * collapses that pane.
     */
    private int mRightWidth = 0;
    /**
     * Stays null with the one-argument constructor, and right-pane taps are then ignored.
     */
    IOnItemRightClickListener mListener = null;

    public AdsAdapter(List datas) {
        super(datas);
    }

    public AdsAdapter(List datas, int rightWidth, IOnItemRightClickListener Ioirc) {
        super(datas);
        mRightWidth = rightWidth;
        mListener = Ioirc;
    }

    /**
     * Holds the row's child views and is stored on the row with setTag, so a recycled row skips
     * the findViewById lookups.
     */
    private class ViewHolder extends BaseViewHolder {

        View item_left;
        View item_right;
        TextView item_right_txt;

        SpotliveImageView icon;
        TextView          title;
        TextView          date;
        TextView          viewCounter;

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // 获取孩子View
        final ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceLookup.getResourceId("R.layout.swipe_zizhuan_ad_item"), parent, false);

            viewHolder = new ViewHolder();

            viewHolder.item_left = convertView.findViewById(ResourceLookup.getResourceId("R.id.item_left"));
            viewHolder.item_right = convertView.findViewById(ResourceLookup.getResourceId("R.id.item_right"));
            viewHolder.item_right_txt = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.item_right_txt"));

            viewHolder.icon = (SpotliveImageView) convertView.findViewById(ResourceLookup.getResourceId("R.id.zizhuan_ad_item_icon"));
            viewHolder.title = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.zizhuan_ad_item_title"));
            viewHolder.date = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.zizhuan_ad_item_date"));
            viewHolder.viewCounter = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.zizhuan_ad_item_check_num"));
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder that the inflate branch stored on it.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Layout params are applied again on every bind, so a recycled row always gets the current
        // mRightWidth.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        viewHolder.item_left.setLayoutParams(lp1);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);

        viewHolder.item_right.setLayoutParams(lp2);

        final ZizhuanAd item = (ZizhuanAd) getItem(position);
        viewHolder.title.setText(item.badgeTitle);
        // created serves both as the displayed date and, below, as the timestamp that goes into
        // the thumbnail URL.
        viewHolder.date.setText(MousekeTools.getDateFromTime(item.created, "yyyy-MM-dd"));
        viewHolder.viewCounter.setText(String.valueOf(item.viewCounter));
        // A new body is built on each bind, so the image URL computed here goes with the click
        // handler captured below, and each row keeps its own body.
        final ShareBody body = new ShareBody();
        MerchantsImage img = new MerchantsImage();
        img.ts = item.created;
        img.id = item.iconId;
        // The thumbnail URL is derived from the creation time, the icon id and the "pimgthumb"
        // variant.
        body.imageUrl = img.getImageUrl("pimgthumb");
        LoadImage.displayImage(body.imageUrl, viewHolder.icon);

        // Listeners are set again on every bind, so a recycled row reports its new position
        // instead of the one it was first bound to.
        viewHolder.item_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightClick(v, position);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // share links point to the plain-http "my" host instead of the "mob" host
                String host = "https://mob.appvendor.example".replaceAll("https", "http").replaceAll("mob", "my");
                // Host and item.url are joined with no separator, so any slash between them has to
                // come from item.url.
                String urlString = item.url;
                body.shareUrl = host + urlString;
                body.oldShareUrl = host + urlString;

                body.badgeDescription = item.badgeDescription;
                body.badgeTitle = item.badgeTitle;
                body.fromEdit = true;
                JSONObject info = body.toJsonObject();

                // The filled body is passed as JSON to the next screen, together with the list's
                // context.
                MousekeTools.displayNextUi(10164, parent.getContext(), info);
            }
        });

        return convertView;
    }

}
