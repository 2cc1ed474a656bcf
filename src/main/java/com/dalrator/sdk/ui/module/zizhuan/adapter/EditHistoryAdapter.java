/*
 * Binds locally saved edit-history entries to swipe-style rows, each with a left content pane and
 * a right action pane of configurable width. getView reuses a recycled row's holder or inflates a
 * new row, then sets the title, the subtitle and an icon decoded from the entry's local image
 * path. Only the right pane gets a click handler, and it forwards the row position to the listener
 * given to the three-argument constructor.
 */
package com.dalrator.sdk.ui.module.zizhuan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.imagecache.WebImageCache;
import com.dalrator.sdk.ui.module.base.refreshlist.ListAdapter;
import com.dalrator.sdk.ui.module.zizhuan.entity.EditHistory;

import java.util.List;

public class EditHistoryAdapter extends ListAdapter {

    public interface IOnItemRightClickListener {

        void onRightClick(View v, int position);

    }

    /**
     * Right pane width in pixels; it is 0 with the one-argument constructor, which hides the pane.
     */
    private int mRightWidth = 0;
    /**
     * Stays null with the one-argument constructor, so right-pane taps then do nothing.
     */
    IOnItemRightClickListener mListener = null;

    public EditHistoryAdapter(List datas) {
        super(datas);
    }

    public EditHistoryAdapter(List datas, int rightWidth, IOnItemRightClickListener Ioirc) {
        super(datas);
        mRightWidth = rightWidth;
        mListener = Ioirc;
    }

    /**
     * Caches the child views on the row via setTag, so recycled rows skip the lookups.
     */
    private class ViewHolder {

        View item_left;
        View item_right;
        TextView item_right_txt;

        SpotliveImageView icon;
        TextView          title;
        TextView          subTitle;

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // 获取孩子View
        final ViewHolder viewHolder;

        if (convertView == null) {
            // The row is inflated without a parent, so its root gets no layout params from the
            // list.
            convertView = View.inflate(parent.getContext(), ResourceLookup.getResourceId("R.layout.zizhuan_edit_his_item"), null);

            viewHolder = new ViewHolder();

            viewHolder.item_left = convertView.findViewById(ResourceLookup.getResourceId("R.id.zizhuan_his_item_left"));
            viewHolder.item_right = convertView.findViewById(ResourceLookup.getResourceId("R.id.zizhuan_his_right"));
            viewHolder.item_right_txt = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.zizhuan_his_right_txt"));

            viewHolder.icon = (SpotliveImageView) convertView.findViewById(ResourceLookup.getResourceId("R.id.zizhuan_his_item_icon"));
            viewHolder.title = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.zizhuan_his_item_title"));
            viewHolder.subTitle = (TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.zizhuan_his_item_subtitle"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Layout params are reapplied on every bind, so recycled rows pick up the current
        // mRightWidth.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        viewHolder.item_left.setLayoutParams(lp1);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);

        viewHolder.item_right.setLayoutParams(lp2);

        EditHistory item = (EditHistory) getItem(position);
        viewHolder.title.setText(item.title);
        viewHolder.subTitle.setText(item.subTitle);
        // If reading the bitmap throws, the exception is only printed and a recycled row keeps the
        // icon of the entry it showed before.
        try {
            viewHolder.icon.setImageBitmap(WebImageCache.readBitMap(item.imgPath));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is set again on every bind, so it reports the row's current position rather
        // than the one it was first bound to.
        viewHolder.item_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightClick(v, position);
                }
            }
        });

        return convertView;
    }

}
