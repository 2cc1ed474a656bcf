/*
 * Adapts a list of UserInfoFuctionMain rows to a ListView. It builds each row in code as an icon,
 * a name that stretches and a value on the right, and reuses recycled rows through a holder stored
 * in the row's tag. setFunctions only swaps the list, so the caller must call notifyDataSetChanged
 * for the change to show.
 */
package com.dalrator.sdk.ui.module.userinfo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionMain;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the user centre: icon, name and the row's value on the right.
 */
public class UserInfoFunctionListViewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so getCount returns 0 before setFunctions is called.
	 */
	private List functions = new ArrayList();

	public UserInfoFunctionListViewAdapter(Context context) {
		this.context = context;
	}

	public void setFunctions(List functions) {
		this.functions = functions;
	}

	public int getCount() {
		return functions.size();
	}

	public Object getItem(int position) {
		return functions.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			// Sizes come from title_height: the padding is a fifth of it and the icon a square of
			// half of it. For example, a title_height of 100 gives 20 px of padding and a 50 by 50
			// icon.
			int pad = DalratorConfSetting.title_height / 5;
			row.setPadding(pad, pad, pad, pad);
			holder = new Holder();
			holder.icon = new ImageView(context);
			row.addView(holder.icon, new LinearLayout.LayoutParams(DalratorConfSetting.title_height / 2,
					DalratorConfSetting.title_height / 2));
			holder.name = new TextView(context);
			holder.name.setTextColor(ThemeColors.darkTextColor);
			holder.name.setTextSize(DalratorConfSetting.listview_title_text_size);
			holder.name.setPadding(pad, 0, 0, 0);
			// A width of 0 with weight 1 gives the name all the space left over, which pushes the
			// value to the right edge.
			row.addView(holder.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			holder.value = new TextView(context);
			holder.value.setTextColor(ThemeColors.subTextColor);
			row.addView(holder.value);
			// The holder travels on the row's tag, so a recycled row skips the whole build and
			// goes straight to the holder's views.
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (Holder) convertView.getTag();
		}
		UserInfoFuctionMain function = (UserInfoFuctionMain) functions.get(position);
		holder.icon.setImageDrawable(function.drawable);
		holder.name.setText(function.fuctionName);
		// A null value is shown as empty text, so a recycled row never keeps the value of the row
		// it showed before.
		holder.value.setText(function.value == null ? "" : function.value);
		return convertView;
	}

	class Holder {
		ImageView icon;
		TextView name;
		TextView value;
	}
}
