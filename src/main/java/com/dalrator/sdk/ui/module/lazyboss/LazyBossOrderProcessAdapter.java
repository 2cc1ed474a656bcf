/*
 * Lists the progress notices of an order, one row per OrderNotice showing its message and date.
 * Every row also shows the same icon, padded in proportion to the screen width. Rows are recycled
 * through a ViewHolder kept in the view tag, and setNoticeList swaps in a new list.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.module.suyun.order.OrderNotice;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.ArrayList;
import java.util.List;

public class LazyBossOrderProcessAdapter extends BaseAdapter {
  Context context;
  List noticeList;
  /**
   * Icon padding is 1/20 of the screen width, e.g. 54 px on each side on a 1080 px screen.
   */
  int iconPad;
  
  public LazyBossOrderProcessAdapter(Context c) {
    context = c;
    noticeList = new ArrayList();
    iconPad = SpotliveTabBarRootActivity.getScreenWidth() / 20;
  }

  public int getCount() {
    return noticeList.size();
  }

  public Object getItem(int position) {
    return noticeList.get(position);
  }

  public long getItemId(int position) {
    // Row ids are the positions themselves.
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = View.inflate(context, ResourceLookup.getResId("R.layout.order_process_item"), null);
      holder.message = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.order_process_item_message"));
      holder.date = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.order_process_item_date"));
      holder.icon = (ImageView) convertView.findViewById(ResourceLookup.getResId("R.id.order_process_item_icon"));
      // The icon is set only when the view is inflated, so recycled rows keep it unchanged.
      holder.icon.setImageResource(ResourceLookup.getResId("R.drawable.sf_process_over"));
      holder.icon.setPadding(iconPad, iconPad, iconPad, iconPad);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    OrderNotice orderNotice = (OrderNotice) noticeList.get(position);
    holder.message.setText(orderNotice.noticeMessage);
    holder.date.setText(orderNotice.dateStr);
    return convertView;
  }

  /**
   * Replaces the list reference without any notification; the caller must call
   * notifyDataSetChanged before the list shows the new notices.
   */
  public void setNoticeList(List noticeList) {
    this.noticeList = noticeList;
  }

  class ViewHolder {
    private TextView message;
    private TextView date;
    private ImageView icon;
  }
}
