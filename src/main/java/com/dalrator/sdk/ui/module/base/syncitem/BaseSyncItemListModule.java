/*
 * Fills a ListView with this screen's items, and fills it again on every updateList. The ListView
 * is created the first time an adapter is set. Each fill runs initSelectItems first and then gives
 * the adapter the items returned by MousekeTools.getShowItems.
 */
package com.dalrator.sdk.ui.module.base.syncitem;

import android.content.Context;
import android.widget.ListView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

/**
 * The visible children of the screen's item, synced from the server, in a list drawn by the
 * adapter that a subclass sets; initSelectItems runs each time before they are shown.
 */
public abstract class BaseSyncItemListModule extends SpotliveModule {
	private ListView listView;
	private BaseSyncItemAdapter adapter;

	public BaseSyncItemListModule(Context context) {
		super(context);
	}

	protected abstract void initSelectItems();

	public void setListAdapter(BaseSyncItemAdapter adapter) {
		this.adapter = adapter;
		// The ListView is created and added only once; a later adapter replaces the old one in the
		// same view.
		if (listView == null) {
			listView = new ListView(context);
			currentLayout.addView(listView, params);
		}
		listView.setAdapter(adapter);
		// Fills the list at once instead of waiting for the next updateList.
		showItems();
	}

	@Override
	public void updateList() {
		super.updateList();
		// Runs after the base class has handled the update, so the rows come from the current
		// items.
		showItems();
	}

	private void showItems() {
		// Until a subclass sets the adapter, updates show nothing and initSelectItems is not
		// called.
		if (adapter == null)
			return;
		initSelectItems();
		// 0 and orderAsc go to getShowItems unchanged, together with this screen's transaction id.
		adapter.setItems(MousekeTools.getShowItems(transaction.getTransactionId(), 0, DalratorConfSetting.orderAsc));
	}
}
