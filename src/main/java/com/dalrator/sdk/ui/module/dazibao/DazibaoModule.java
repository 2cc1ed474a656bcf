/*
 * A Fragment that lists the titles of every type "18" item in the local item database, with a
 * centred text when there are none. Tapping a title passes that item's id and parent id to
 * MousekeTools.displayNextUi. The class also holds the shared request codes for activity results,
 * and each code must stay distinct.
 */
package com.dalrator.sdk.ui.module.dazibao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ormdb.entities.CoreData.ItemDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The community groups (社群群组): every dazibao item (type "18") of the item tree. A tap opens
 * the group's board, module 10018. Also holds the request codes of the activities that modules
 * start for a result; UIViewAcitivity hands each result back to its module.
 */
public class DazibaoModule extends Fragment implements Serializable {
	/**
	 * Request codes 1 to 21, one per kind of result; a new code needs a number not yet used, or
	 * two results could not be told apart.
	 */
	public static final int RESULT_LOAD_IMAGE = 1;
	public static final int RESULT_DECODE_IMAGE_ZXING = 2;
	public static final int RESULT_TAKE_PHOTO = 3;
	public static final int RESULT_CropImage = 4;
	public static final int RESULT_Address_info = 5;
	public static final int RESULT_Common_Route = 6;
	public static final int RESULT_Suyun_Time = 7;
	public static final int RESULT_posting_success = 8;
	public static final int RESULT_MM_choose_city = 9;
	public static final int RESULT_MM_choose_kind = 10;
	public static final int RESULT_LazyBoss_choose_kind = 11;
	public static final int RESULT_LazyBoss_choose_city = 12;
	public static final int RESULT_LoveCity_choose_shangquan = 13;
	public static final int RESULT_Address_From = 14;
	public static final int RESULT_MM_choose_location = 15;
	public static final int RESULT_LazyBoss_peisongyuan = 16;
	public static final int RESULT_Search_keyword = 17;
	public static final int RESULT_YX_CODE_tuijian = 18;
	public static final int RESULT_Date = 19;
	public static final int RESULT_Choose_SingleCity = 20;
	public static final int RESULT_Choose_Single_bottom = 21;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built in code rather than from a layout resource: the list and the empty text share one
		// FrameLayout.
		FrameLayout layout = new FrameLayout(getActivity());
		ListView listView = new ListView(getActivity());
		TextView emptyText = new TextView(getActivity());
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setText("暂无社群群组");
		layout.addView(listView);
		layout.addView(emptyText);
		// setEmptyView shows the text only while the list has no rows, and hides the list while it
		// does.
		listView.setEmptyView(emptyText);

		// Read once when the view is created, so groups added later appear only when the view is
		// created again; rows are ordered by OrderNum, with ItemId breaking ties.
		final List<Item> groups = SpotLiveEngine.itemDao.queryBuilder()
				.where(ItemDao.Properties.Type.eq("18"))
				.orderAsc(ItemDao.Properties.OrderNum, ItemDao.Properties.ItemId).list();
		// titles[i] is the title of groups[i], which is how a tap at position i finds its item.
		List<String> titles = new ArrayList<String>();
		for (Item group : groups) {
			titles.add(group.getTitle());
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position matches the index in groups because the adapter holds the titles in the
				// same order.
				Item group = groups.get(position);
				MousekeTools.displayNextUi(group.getItemId(), group.getParentId(), 10018, "", null,
						SpotLiveEngine.userInfo, getActivity());
			}
		});
		return layout;
	}
}
