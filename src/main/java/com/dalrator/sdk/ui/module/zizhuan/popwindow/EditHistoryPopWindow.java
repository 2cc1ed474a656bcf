/*
 * Shows a full-screen popup holding a swipe list of edit-history entries, with a no-data text
 * shown in place of an empty list. The constructor builds the views once. setFunctions then fills
 * or refreshes the list, creating the adapter on its first non-empty call, and showAsDropDown
 * displays the popup under an anchor view. Tapping an entry's right-side action removes that entry
 * from the list and from storage through EditHistory, and a touch that reaches the root view
 * dismisses the popup.
 */
package com.dalrator.sdk.ui.module.zizhuan.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.module.zizhuan.adapter.EditHistoryAdapter;
import com.dalrator.sdk.ui.module.zizhuan.entity.EditHistory;
import com.dalrator.sdk.ui.view.swipe.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class EditHistoryPopWindow {

	/**
	 * Backing list shared with the adapter; setFunctions replaces it and the right-click handler
	 * removes from whichever list is current.
	 */
	List functions = new ArrayList();
	private PopupWindow popupWindow;
	EditHistoryAdapter functionAdapter;
	Context context;
	SwipeListView listView;
	private TextView nodata;
	AdapterView.OnItemClickListener onItemClickListener;

	public EditHistoryPopWindow(Context context) {
		this.context = context;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(
				ResourceLookup.getResId("R.layout.zizhuan_pop"), null);
		listView = (SwipeListView) view
				.findViewById(ResourceLookup.getResId("R.id.zizhuan_pop_listview"));
		nodata = (TextView) view
				.findViewById(ResourceLookup.getResId("R.id.zizhuan_pop_no"));

		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		// Fires only for touches the root view itself receives; returning false lets the event
		// carry on after the popup is dismissed.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});

		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	private void hideNoLayout() {
		nodata.setVisibility(View.GONE);
	}

	private void showNoLayout() {
		nodata.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public List getFunctions() {
		return functions;
	}

	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	public void setFunctions(List pFunctions) {
		functions = pFunctions;
		// An empty list only shows the no-data text and returns before the adapter is touched.
		if (functions.size() == 0) {
			showNoLayout();
			return;
		}
		hideNoLayout();
		if (functionAdapter == null) {
			// The adapter is built once, with the list's right-view width; later calls just hand
			// it the new list.
			functionAdapter = new EditHistoryAdapter(functions,
					listView.getRightViewWidth(),
					new EditHistoryAdapter.IOnItemRightClickListener() {
						@Override
						public void onRightClick(View v, int position) {
							EditHistory ed = (EditHistory) functionAdapter
									.getItem(position);
							// The entry leaves the in-memory list and storage before the open
							// swipe item is closed and the list redrawn.
							functions.remove(ed);
							EditHistory.deleteOneEditHistory(context, ed);
							listView.hideParItem();
							functionAdapter.setProducts(functions);
							functionAdapter.notifyDataSetChanged();
						}
					});
			listView.setAdapter(functionAdapter);
		} else {
			functionAdapter.setProducts(functions);
			functionAdapter.notifyDataSetChanged();
		}
	}

	public void setOnPopItemClickListener(AdapterView.OnItemClickListener pOnItemClick) {
		onItemClickListener = pOnItemClick;
		listView.setOnItemClickListener(pOnItemClick);
	}

	public void showAsDropDown(View parent) {
		popupWindow.showAsDropDown(parent, 0, 0);
		// Focus and outside-touch are set after showing, so update() is needed to apply them to
		// the visible window.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// The constructor's context must be an Activity, since it is cast here; alpha 1 keeps the
		// host window fully opaque.
		android.view.WindowManager.LayoutParams lp = ((Activity) context)
				.getWindow().getAttributes();
		lp.alpha = 1f;
		((Activity) context).getWindow().setAttributes(lp);
	}

}
