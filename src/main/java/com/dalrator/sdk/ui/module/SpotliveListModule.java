/*
 * List module whose updateList creates the ListView on the first call and, on every call, reloads
 * the node's visible children and notifies the adapter. ItemAdapter draws each row from showItems;
 * it builds rows in code and recycles them through a SingleItemModuleViewHolder kept as the row's
 * tag. A tap opens the tapped item's next module.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The generic layouts (Spotlayout 0 to 17): the node's visible children as a list of image and
 * title; a tap opens the child's module.
 */
public class SpotliveListModule extends SpotliveModule {
	private ListView listView;
	private List showItems = new ArrayList();
	private ItemAdapter adapter = new ItemAdapter();

	public SpotliveListModule(Context context) {
		super(context);
	}

	@Override
	public void updateList() {
		super.updateList();
		// The list is added to currentLayout only once; later calls only refresh the data.
		if (listView == null) {
			listView = new ListView(context);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					((Item) showItems.get(position)).displayNextModule(context);
				}
			});
			currentLayout.addView(listView, params);
		}
		// Reassigns showItems instead of changing it in place; the adapter reads the field
		// directly, so it sees the new list after notifyDataSetChanged.
		showItems = MousekeTools.getShowItems(transaction.getTransactionId(), 0, DalratorConfSetting.orderAsc);
		adapter.notifyDataSetChanged();
	}

	/**
	 * An inner class, so it reads the module's showItems, context and parentItem.
	 */
	class ItemAdapter extends BaseAdapter {

		public int getCount() {
			return showItems.size();
		}

		public Object getItem(int position) {
			return showItems.get(position);
		}

		public long getItemId(int position) {
			// The row position doubles as the id, so ids change when the list is reloaded.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			SingleItemModuleViewHolder holder;
			// A new row is built only when no recycled view is offered, and its holder is stored
			// as the tag.
			if (convertView == null) {
				LinearLayout row = new LinearLayout(context);
				row.setGravity(Gravity.CENTER_VERTICAL);
				// Padding is a fifth of the title height: 50 px gives 10 px on each side and 10 px
				// before the text.
				int pad = DalratorConfSetting.title_height / 5;
				row.setPadding(pad, pad, pad, pad);
				holder = new SingleItemModuleViewHolder();
				holder.spotliveImageView = new SpotliveImageView(context);
				// The icon is a square of half ListViewIconSize, so 120 gives 60 by 60.
				row.addView(holder.spotliveImageView, new LinearLayout.LayoutParams(
						DalratorConfSetting.ListViewIconSize / 2, DalratorConfSetting.ListViewIconSize / 2));
				holder.txt_title = new TextView(context);
				holder.txt_title.setTextColor(ThemeColors.darkGray);
				holder.txt_title.setTextSize(DalratorConfSetting.listview_title_text_size);
				holder.txt_title.setPadding(pad, 0, 0, 0);
				row.addView(holder.txt_title);
				row.setTag(holder);
				convertView = row;
			} else {
				// Recycled rows come from this adapter, so their tag is always a holder.
				holder = (SingleItemModuleViewHolder) convertView.getTag();
			}
			Item item = (Item) showItems.get(position);
			holder.txt_title.setText(item.getTitle());
			// The image is requested on every bind, because a recycled row may still show the
			// picture of an earlier item.
			item.showImg(holder.spotliveImageView, DalratorConfSetting.GET_IMG_phone, parentItem);
			return convertView;
		}
	}
}
