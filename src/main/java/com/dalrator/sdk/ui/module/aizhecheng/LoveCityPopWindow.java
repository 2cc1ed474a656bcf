/*
 * PopupWindow holding two lists side by side. A caller uses either setL1List, which fills the left
 * list and shows the first entry's choices on the right, or setL2List, which hides the left list;
 * showAsDropDown then records the header item and opens the window. Tapping a left entry refills
 * the right list. Tapping a right entry reports it to the listener with the recorded header item
 * and dismisses the window, and every dismissal, with or without a choice, also calls onDismiss.
 */
package com.dalrator.sdk.ui.module.aizhecheng;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.tools.ayfo.AyfoBoothKeys;
import com.dalrator.sdk.tools.ayfo.AyfoBoothKeysL2;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of a filter header item. With first-level entries it shows two lists (entries on
 * the left, the choices of the touched entry on the right), otherwise the choices alone. A
 * choice is handed to the listener with the header item it was opened for.
 */
public class LoveCityPopWindow extends PopupWindow {
	private Context context;
	private PopChooseListener popChooseListener;
	private List<AyfoBoothKeys> l1List;
	/**
	 * Always the list shown on the right, so positions in l2View index it.
	 */
	private List<AyfoBoothKeysL2> l2List;
	/**
	 * Set by each showAsDropDown call and handed back unchanged in onChoose.
	 */
	private LinearLayout chooseLayout;
	private ListView l1View;
	private ListView l2View;

	public LoveCityPopWindow(Context context) {
		super(context);
		this.context = context;
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.setBackgroundColor(ThemeColors.white);
		l1View = new ListView(context);
		l1View.setBackgroundColor(ThemeColors.paleGray);
		l2View = new ListView(context);
		// Equal weights split the width in half; when the left list is GONE, the right one takes
		// the full width.
		contentLayout.addView(l1View, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		contentLayout.addView(l2View, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		setContentView(contentLayout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// With focus and outside touch enabled, a touch outside the window closes it.
		setFocusable(true);
		setOutsideTouchable(true);
		// On older platform versions a popup closes on an outside touch only when it has a
		// background drawable.
		setBackgroundDrawable(new ColorDrawable(ThemeColors.white));

		l1View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The entry's own l2List becomes the right-hand list and the target of the next
				// choice.
				showL2List(l1List.get(position).l2List);
			}
		});
		l2View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The choice's actionValue is reported as chooseKeys, along with its two titles.
				AyfoBoothKeysL2 key = l2List.get(position);
				if (popChooseListener != null)
					popChooseListener.onChoose(key.actionValue, key.showTitle, key.keysTitle,
							chooseLayout);
				// Dismissing here also fires the dismiss listener, so onChoose is always followed
				// by onDismiss.
				dismiss();
			}
		});
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (popChooseListener != null)
					popChooseListener.onDismiss();
			}
		});
	}

	public void setPopChooseListener(PopChooseListener popChooseListener) {
		this.popChooseListener = popChooseListener;
	}

	/**
	 * Shows the first-level entries, with the choices of the first one.
	 */
	public void setL1List(List<AyfoBoothKeys> l1List) {
		this.l1List = l1List;
		List<String> titles = new ArrayList<String>();
		// l1List must not be null; an empty list also leaves the right list empty.
		for (AyfoBoothKeys keys : l1List) {
			titles.add(keys.showTitle);
		}
		l1View.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, titles));
		l1View.setVisibility(View.VISIBLE);
		if (l1List.size() > 0)
			showL2List(l1List.get(0).l2List);
		else
			showL2List(new ArrayList<AyfoBoothKeysL2>());
	}

	public void setL2List(List<AyfoBoothKeysL2> l2List) {
		// Clearing l1List marks single-list mode; the left view stays GONE until setL1List is
		// called.
		l1List = null;
		l1View.setVisibility(View.GONE);
		showL2List(l2List);
	}

	private void showL2List(List<AyfoBoothKeysL2> l2List) {
		this.l2List = l2List;
		List<String> titles = new ArrayList<String>();
		for (AyfoBoothKeysL2 key : l2List) {
			titles.add(key.showTitle);
		}
		// A new adapter is set each time instead of changing the data, so the list returns to the
		// top.
		l2View.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, titles));
	}

	/**
	 * Opens under anchor (the header); a choice is reported with chooseLayout (the header item).
	 */
	public void showAsDropDown(LinearLayout chooseLayout, View anchor) {
		// Stored before the window opens, so a later choice refers to this header item.
		this.chooseLayout = chooseLayout;
		showAsDropDown(anchor);
	}

	public interface PopChooseListener {
		void onChoose(String chooseKeys, String showTitle, String keysTitle, LinearLayout layout);

		void onDismiss();
	}
}
