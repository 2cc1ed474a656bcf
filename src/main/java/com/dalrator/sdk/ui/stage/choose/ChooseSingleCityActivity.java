/*
 * Shows a title bar and a list of city names copied from DalratorConfSetting.OneLevelCityData_1.
 * onCreate loads the layout, styles the title bar, then initList fills the list and hands the same
 * List to CityAdapter for display. A row tap puts the name into the inherited mIntent and finishes
 * with RESULT_OK, which UIViewAcitivity reads under the same key.
 */
package com.dalrator.sdk.ui.stage.choose;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.BaseListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cities in DalratorConfSetting.OneLevelCityData_1. A tap returns the chosen name with
 * RESULT_OK under chooseSingleCity.
 */
public class ChooseSingleCityActivity extends DalratorActivity {

	/**
	 * Same key that UIViewAcitivity reads for DazibaoModule.RESULT_Choose_SingleCity.
	 */
	public static final String chooseSingleCity = "chooseSingleCity";
	RelativeLayout login_title_layout;
	TextView login_title;
	ImageView login_back;
	AyButton title_right_btn;
	RelativeLayout.LayoutParams params_title_icon_left;

	BaseListView listView;
	List citys;

	/**
	 * With viewOnHomePage the icon is hidden and the click handler also does nothing; otherwise a
	 * tap finishes without setting a result.
	 */
	private void editLeftIcon(ImageView login_back) {
		login_back.setEnabled(true);
		login_back.setClickable(true);
		if (DalratorConfSetting.viewOnHomePage) {
			login_back.setVisibility(View.GONE);
		} else {
			login_back.setVisibility(View.VISIBLE);
			login_back.setImageResource(DalratorConfSetting.app_back_icon);
		}
		login_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DalratorConfSetting.viewOnHomePage) {
					ChooseSingleCityActivity.this.finish();
				}
			}
		});
	}

	/**
	 * initListData must run before setCitys, because the adapter keeps the activity's list
	 * reference rather than a copy.
	 */
	private void initList() {
		listView = (BaseListView) findViewById(ResourceLookup
				.getResourceId("R.id.choose_single_city"));
		CityAdapter cityAdapter = new CityAdapter(ChooseSingleCityActivity.this);
		initListData();
		cityAdapter.setCitys(citys);
		listView.setAdapter(cityAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// The position indexes citys directly, so adapter rows and list order must match.
				mIntent.putExtra(chooseSingleCity, (String) citys.get(position));
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
	}

	/**
	 * A null source array leaves the list empty, so no rows are shown.
	 */
	private void initListData() {
		citys = new ArrayList();
		if (null != DalratorConfSetting.OneLevelCityData_1) {
			int length = DalratorConfSetting.OneLevelCityData_1.length;
			for (int i = 0; i < length; i++) {
				citys.add(DalratorConfSetting.OneLevelCityData_1[i]);
			}
		}
	}

	private void initTitleLayout() {

		int size = DalratorConfSetting.title_height;
		// The back icon is a square at 70% of the title height, e.g. title_height 100 gives 70 by
		// 70 with integer division.
		params_title_icon_left = new RelativeLayout.LayoutParams(
				size * 7 / 10, size * 7 / 10);
		params_title_icon_left.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		params_title_icon_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);

		login_title = (TextView) findViewById(ResourceLookup
				.getResourceId("R.id.title_aylist"));
		login_title_layout = (RelativeLayout) findViewById(ResourceLookup
				.getResourceId("R.id.window_title_layout"));

		login_title_layout.setBackgroundColor(DalratorConfSetting.app_title_layout_color);
		login_title.setTextColor(DalratorConfSetting.app_title_color);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				DalratorConfSetting.title_height);
		login_back = (ImageView) login_title_layout
				.findViewById(ResourceLookup.getResourceId("R.id.title_share"));
		editLeftIcon(login_back);
		login_back.setLayoutParams(params_title_icon_left);

		login_title_layout.setLayoutParams(mLayoutParams);

		login_title.setTextSize(DalratorConfSetting.window_title_txtsize);
		login_title.setSingleLine();

		title_right_btn = (AyButton) login_title_layout.findViewById(ResourceLookup
				.getResourceId("R.id.title_right"));
		title_right_btn.setVisibility(View.VISIBLE);
		title_right_btn.setText("确定");
		title_right_btn.setTranBgBtn(this);
		title_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// AvoidDoubleClick.clickAble gates repeat taps; a tap returns an empty city name.
				if (AvoidDoubleClick.clickAble()) {
					mIntent.putExtra(chooseSingleCity, "");
					setResult(RESULT_OK, mIntent);
					finish();
				}
			}
		});
		// Configured above but left hidden, so the button only acts if something makes it visible
		// again.
		title_right_btn.setVisibility(View.GONE);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.getResourceId("R.layout.choose_single_city"));
		initTitleLayout();
		initList();
	}

	/**
	 * Row text comes from citys. getItem returns the position and getItemId always returns 0.
	 */
	class CityAdapter extends BaseAdapter {
		Context context;
		List citys;

		public CityAdapter(Context context) {
			super();
			this.context = context;
			// Starts empty so getCount returns 0 until setCitys replaces the list.
			citys = new ArrayList();
		}

		@Override
		public int getCount() {
			return citys.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			// Rows are inflated once and reused through a ViewHolder tag; the check icon is set
			// but hidden on every row.
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = View
						.inflate(
								context,
								ResourceLookup
										.getResourceId("R.layout.wlsj_choosecity_item"),
								null);
				mViewHolder.name = (TextView) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.wlsj_choosecity_item_txt"));
				mViewHolder.chooseIcon = (ImageView) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.wlsj_choosecity_item_img"));
				mViewHolder.chooseIcon.setImageResource(ResourceLookup
						.getResourceId("R.drawable.sf_select_red"));
				mViewHolder.chooseIcon.setVisibility(View.GONE);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			String s = (String) citys.get(position);
			mViewHolder.name.setText(s);

			return convertView;

		}

		class ViewHolder {
			TextView name;
			ImageView chooseIcon;

		}

		/**
		 * Keeps the given list itself and does not call notifyDataSetChanged, so it is set before
		 * the adapter is attached.
		 */
		public void setCitys(List s) {
			citys = s;
		}
	}
}
