/*
 * Shows the contact entries of the current transaction as a list, one row per item with an image,
 * a title, a phone string and a call icon, and dials the number when a row is tapped. setAndStart
 * adds the RefreshListView, scales the icon bitmaps, builds the phone strings through setPhones
 * and sets the adapter. updateList rebuilds the phones and notifies the adapter. showPhoneItems
 * and phones are parallel lists read by the same index, so setPhones must run before rows are
 * drawn or tapped. clearChildMemery drops the phone list and recycles the bitmaps.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.IsNumeric;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotliveContactModule extends SpotliveModule {
	private int phone_list_icon_size;// 图标尺寸
	private Bitmap before;
	private Bitmap after;
	private ListViewContactAdapter contactAdapter;
	/**
	 * Phone strings parallel to showPhoneItems, one per item, rebuilt by each setPhones call.
	 */
	List phones;

	private List showPhoneItems;

	public SpotliveContactModule(Context context) {
		super(context);

		listView = new RefreshListView(context);

		// One-ninth of screen height, e.g. 1920 px gives 213 px; this sets the row image square,
		// half of it sets each text line's height, and twice it is subtracted from the screen
		// width for the text column.
		phone_list_icon_size = SpotliveTabBarRootActivity.getScreenHeight() / 9;

		showPhoneItems = new ArrayList();
	}

	public SpotliveContactModule(Context context, AttributeSet attrs) {
		super(context, attrs);

		listView = new RefreshListView(context);

		phone_list_icon_size = SpotliveTabBarRootActivity.getScreenHeight() / 9;

		showPhoneItems = new ArrayList();
	}

	/**
	 * Reads the "phone" key from each item's JSON options and trims it, e.g. " 0123 " becomes
	 * "0123". Malformed JSON or a missing key prints the stack trace and gives null. Null and
	 * empty both become a single space, so every item adds exactly one entry and the two lists
	 * stay index-aligned.
	 */
	private void setPhones() {
		phones = new ArrayList();

		// The old list is emptied in place before the reference is replaced by a fresh result for
		// this transaction.
		showPhoneItems.clear();
		showPhoneItems = MousekeTools.getShowItems(
				transaction.getTransactionId(), 0, 1);

		int size = showPhoneItems.size();
		String phone;
		for (int i = 0; i < size; i++) {
			String options = ((Item) showPhoneItems.get(i)).getOptions();
			try {
				phone = (new JSONObject(options)).getString("phone");
			} catch (JSONException e) {
				e.printStackTrace();
				phone = null;
			}
			if (phone != null) {
				phone = phone.trim();
			}
			if (phone == null || phone.equals("")) {
				phone = " ";
			}
			phones.add(phone);
		}
	}

	/**
	 * Each bitmap reference is nulled only when it is recycled here; an already recycled bitmap
	 * keeps its reference.
	 */
	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		if (phones != null) {
			phones.clear();
			phones = null;
		}
		if (before != null) {
			if (!before.isRecycled()) {
				before.recycle();
				before = null;
			}
		}
		if (after != null) {
			if (!after.isRecycled()) {
				after.recycle();
				after = null;
			}
		}
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);

		currentLayout.addView(listView, params);

		contactAdapter = new ListViewContactAdapter();
		// before and after are scaled from the same drawable to 70% of the list image size; rows
		// only display before.
		before = DalratorConfSetting.suofangBitmap(context, ResourceLookup
				.resolve("R.drawable.wlsj_nearby_phone_icon"),
				DalratorConfSetting.event_listview_img_suofang_size * 0.7F);
		after = DalratorConfSetting.suofangBitmap(context, ResourceLookup
				.resolve("R.drawable.wlsj_nearby_phone_icon"),
				DalratorConfSetting.event_listview_img_suofang_size * 0.7F);

		// Runs before setAdapter so the first rows drawn find a phone entry for every item.
		setPhones();

		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (AvoidDoubleClick.clickAble()) {
					// Click positions include the RefreshListView headers; with one header, a tap
					// at position 1 maps to index 0.
					int realPosition = position - listView.getHeaderViewsCount();
					String useablePhone = MousekeTools
							.getNumFromString((String) phones.get(realPosition));
					// The first character is exempt from the numeric check, so only the characters
					// after it must be numeric before the number is dialed.
					if (useablePhone.length() > 0
							&& IsNumeric.isNumeric(useablePhone.substring(1,
									useablePhone.length())))
						DalratorConfSetting.call(useablePhone, context);
				}

			}
		});
		listView.setAdapter(contactAdapter);
	}

	@Override
	public void updateList() {
		// Phones are rebuilt before the base update and the notify, so getCount and the phone
		// lookups in getView agree.
		setPhones();
		super.updateList();
		contactAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds each row in code. The layout fields hold only the containers of the most recently
	 * built row; later binds use the holder stored in the row's tag.
	 */
	class ListViewContactAdapter extends BaseAdapter {

		int pad;
		int layout_o_W;
		LinearLayout layout_o, layout, layout_right;
		FrameLayout.LayoutParams layout_o_p;

		public ListViewContactAdapter() {
			pad = 0;
			pad = (int) MousekeTools.getRightSize(5, 0, 0);
			// Text column width, e.g. 1080 − 2 × 213 = 654 px, leaving room for the left image and
			// the right call icon.
			layout_o_W = SpotliveTabBarRootActivity.getScreenWidth()
					- phone_list_icon_size * 2;
			layout_o_p = new FrameLayout.LayoutParams(layout_o_W, FrameLayout.LayoutParams.MATCH_PARENT);
		}

		public int getCount() {
			// The row count follows showPhoneItems, so phones must be at least this long.
			return showPhoneItems.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Item item = (Item) showPhoneItems.get(position);
			SingleItemModuleViewHolder holder;
			// New rows build their whole view tree once and store the holder in the tag; recycled
			// rows take the holder back and skip straight to binding.
			if (convertView == null) {
				layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setGravity(Gravity.CENTER_VERTICAL);
				layout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

				layout_o = new LinearLayout(context);
				layout_o.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				layout_o.setLayoutParams(layout_o_p);
				layout_o.setOrientation(LinearLayout.VERTICAL);
				layout_o.setPadding(pad, pad, pad, pad);

				holder = new SingleItemModuleViewHolder();
				holder.spotliveImageView = new SpotliveImageView(context);
				holder.spotliveImageView.setPadding(pad, pad, pad, pad);
				layout.addView(holder.spotliveImageView,
						new FrameLayout.LayoutParams(phone_list_icon_size,
								phone_list_icon_size));

				holder.txt_title = new TextView(context);
				holder.txt_subTitle = new TextView(context);

				holder.txt_title
						.setTextSize(DalratorConfSetting.listview_title_text_size);
				holder.txt_title.setPadding(pad, 0, pad, pad * 2);
				holder.txt_subTitle
						.setTextSize(DalratorConfSetting.listview_title_text_size - 3);
				holder.txt_subTitle.setPadding(pad, pad * 2, pad, 0);

				layout_right = new LinearLayout(context);
				layout_right.setOrientation(LinearLayout.VERTICAL);
				holder.imageView = new ImageView(context);
				holder.imageView.setClickable(true);
				holder.imageView.setEnabled(true);
				holder.imageView.setImageBitmap(before);
				layout_right.addView(holder.imageView,
						new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.WRAP_CONTENT,
								FrameLayout.LayoutParams.WRAP_CONTENT));
				layout_right.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.RIGHT);
				// Title and subtitle each take half the icon height; the title is aligned to the
				// bottom and the subtitle to the top, so the two lines meet in the middle of the
				// row.
				layout_o.addView(holder.txt_title,
						new FrameLayout.LayoutParams(layout_o_W,
								phone_list_icon_size / 2));
				layout_o.addView(holder.txt_subTitle,
						new FrameLayout.LayoutParams(layout_o_W,
								phone_list_icon_size / 2));
				layout_o.setGravity(Gravity.CENTER);
				holder.txt_title.setGravity(Gravity.BOTTOM);
				holder.txt_subTitle.setGravity(Gravity.TOP);
				layout.addView(layout_o, layout_o_p);
				layout.addView(layout_right,
						new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.WRAP_CONTENT,
								FrameLayout.LayoutParams.WRAP_CONTENT));
				// With children blocked from focus and the row itself unfocusable, taps reach the
				// list's onItemClick.
				layout.setFocusable(false);
				layout.setBackgroundResource(ResourceLookup
						.resolve("R.drawable.listview_bg_item"));
				convertView = layout;
				holder.pis = new PostImageState();
				convertView.setTag(holder);
			} else {
				holder = (SingleItemModuleViewHolder) convertView
						.getTag();
			}

			// Runs for new and recycled rows alike; the subtitle shows the phone at the same
			// position as the item.
			item.showImg(holder.spotliveImageView, "phone", parentItem);
			holder.txt_title.setSingleLine();
			holder.txt_title.setText(item.getTitle());
			holder.txt_subTitle.setSingleLine();
			holder.txt_subTitle.setText((String) phones.get(position));

			return convertView;
		}

	}

}
