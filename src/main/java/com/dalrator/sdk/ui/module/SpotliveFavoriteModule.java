/*
 * Module that lists favourite titles in a ListView. setAndStart builds the list and loads it, and
 * spotliveOnResume loads it again. showFavorites keeps favorites and the adapter rows in the same
 * order, which the click handler uses to map a row back to its Favorite.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Favorite;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's favourites of one kind (a FavoriteTools saveDbType such as "flyer"), a
 * tab of the favourites hub: the titles of the favourite items, read again each time the tab
 * shows; a tap opens the item's module.
 */
public class SpotliveFavoriteModule extends SpotliveModule {
	private String saveDbType;
	private List favorites = new ArrayList();
	private ArrayAdapter<String> adapter;

	public SpotliveFavoriteModule(Context context, String saveDbType) {
		super(context);
		this.saveDbType = saveDbType;
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		this.transaction = transaction;
		ListView listView = new ListView(context);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes favorites, which is valid because showFavorites filled the
				// adapter from that same list.
				Favorite favorite = (Favorite) favorites.get(position);
				Item item = FavoriteTools.getItemFromItemId(favorite.getItemId());
				// The favourite's type is stored as a string and must parse as an int, or a
				// NumberFormatException is thrown.
				FavoriteTools.disPlayFavoriteNextUi(context, Integer.parseInt(favorite.getType()),
						item.getItemId(), item.getParentId(), item.getOption1(), item.getSpotLayout());
			}
		});
		currentLayout.addView(listView, params);
		showFavorites();
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		// adapter is null until setAndStart has run, so a resume before the start reloads nothing.
		if (adapter != null)
			showFavorites();
	}

	private void showFavorites() {
		favorites = FavoriteTools.getAllMyFavorites(saveDbType);
		adapter.clear();
		for (Object favorite : favorites) {
			// Every favourite costs one item lookup by its id, and the title is read from the item
			// that comes back.
			adapter.add(FavoriteTools.getItemFromItemId(((Favorite) favorite).getItemId()).getTitle());
		}
		// An empty result shows the no-data layout with its message, and any other result hides it
		// again, so the layout follows each reload.
		if (favorites.size() == 0) {
			showNodataLayout();
			setNodataDesc("暂无收藏");
		} else {
			hideNodataLayout();
		}
	}
}
