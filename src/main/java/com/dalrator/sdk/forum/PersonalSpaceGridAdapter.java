/*
 * Lays out forum messages as a photo grid of three square thumbnails per row, using the inherited
 * messages list. getCount turns the message count into a row count, and getView maps row n to
 * messages 3n, 3n+1 and 3n+2. Each cell shows its message's first image and, on tap, opens that
 * message's full image set in a viewer. Cells whose message is missing, has no first image or
 * throws while loading are hidden, which covers a short last row. Row views are reused through a
 * ViewHolder kept in the view's tag.
 */
package com.dalrator.sdk.forum;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

public class PersonalSpaceGridAdapter extends ForumMessageBaseAdapter {

    /**
     * Holds one row's three thumbnail views so recycled rows skip findViewById.
     */
    class ViewHolder {
        SpotliveImageView img1, img2, img3;
        PostImageState pis1, pis2, pis3;
    }


    /**
     * Margin around each thumbnail, one two-hundredth of the screen width.
     */
    private int pad = SpotliveTabBarRootActivity.getScreenWidth() / 200;
    /**
     * Each of the three cells has a margin on both sides, so six margins are subtracted before
     * splitting the width; a 1080-pixel screen gives pad 5 and cells of (1080 - 30) / 3 = 350.
     */
    private int imgSize = (SpotliveTabBarRootActivity.getScreenWidth() - pad * 6) / 3;
    private LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(imgSize, imgSize);

    public PersonalSpaceGridAdapter(Context context) {
        super(context);
        // All thumbnails share this one params object, so these margins apply to every cell.
        iconParams.setMargins(pad, pad, pad, pad);
    }

    // Three messages per row
    @Override
    public int getCount() {
        // Rounds up: 7 messages give 7 / 3 = 2 with remainder 1, so 3 rows; zero messages give 0
        // rows.
        int count = messages.size();
        int c = count / 3;
        c = count % 3 > 0 ? (c + 1) : c;
        AyLog.d("PersonalSpaceGrid", "count = " + c);
        return c;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index itself rather than a message, and every item id is 0.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh view is inflated and configured; a recycled one already carries its holder,
        // scale type and layout params.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, ResourceLookup.getId("R.layout.personal_space_grid_item"), null);
            holder.img1 = (SpotliveImageView) convertView.findViewById(ResourceLookup.getId("R.id.personal_space_grid_item_1"));
            holder.img2 = (SpotliveImageView) convertView.findViewById(ResourceLookup.getId("R.id.personal_space_grid_item_2"));
            holder.img3 = (SpotliveImageView) convertView.findViewById(ResourceLookup.getId("R.id.personal_space_grid_item_3"));

            holder.img1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.img2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.img3.setScaleType(ImageView.ScaleType.CENTER_CROP);

            holder.img1.setLayoutParams(iconParams);
            holder.img2.setLayoutParams(iconParams);
            holder.img3.setLayoutParams(iconParams);

            convertView.setBackgroundColor(ThemeColors.white);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Index of the first message shown in this row; missing messages hide their cell
        final int p = position * 3;
        // Any exception, such as an out-of-range index on the last row, hides the cell instead of
        // failing the row. Visibility is set on every path, so a recycled view never keeps a cell
        // from its previous row.
        try {
            ForumMessage message = (ForumMessage) messages.get(p);
            MerchantsImage firstImg = message.getFirstImg();
            if (firstImg != null) {
                MerchantsImage.showPimgthumb(firstImg, holder.img1);
                holder.img1.setVisibility(View.VISIBLE);
                holder.img1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The message is fetched again at tap time using p, and the viewer opens
                        // its images starting at index 0.
                        ForumMessage message = (ForumMessage) messages.get(p);
                        MousekeTools.showBigPicture(context, message.getImages(), 0);
                    }
                });
            } else {
                holder.img1.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.img1.setVisibility(View.GONE);
        }

        try {
            // Same steps as the first cell for the next message; with 7 messages, row 2 has p = 6,
            // so get(7) throws and this cell is hidden.
            ForumMessage message = (ForumMessage) messages.get(p + 1);
            MerchantsImage firstImg = message.getFirstImg();
            if (firstImg != null) {
                MerchantsImage.showPimgthumb(firstImg, holder.img2);
                holder.img2.setVisibility(View.VISIBLE);
                holder.img2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ForumMessage message = (ForumMessage) messages.get(p + 1);
                        MousekeTools.showBigPicture(context, message.getImages(), 0);
                    }
                });
            } else {
                holder.img2.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.img2.setVisibility(View.GONE);
        }

        try {
            // Third cell, message p + 2, with the same show and hide rules as the first two.
            ForumMessage message = (ForumMessage) messages.get(p + 2);
            MerchantsImage firstImg = message.getFirstImg();
            if (firstImg != null) {
                MerchantsImage.showPimgthumb(firstImg, holder.img3);
                holder.img3.setVisibility(View.VISIBLE);
                holder.img3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ForumMessage message = (ForumMessage) messages.get(p + 2);
                        MousekeTools.showBigPicture(context, message.getImages(), 0);
                    }
                });
            } else {
                holder.img3.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.img3.setVisibility(View.GONE);
        }

        return convertView;
    }

}
