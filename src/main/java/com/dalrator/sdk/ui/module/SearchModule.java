/*
 * Fragment that builds its whole UI in code: a search bar, made of a text field and a button,
 * above a list of the titles of matching items. Both the keyboard action and the button trim the
 * text and call search. search queries the item table, refills the adapter, and keeps the matching
 * Item objects in results at the same positions as the rows. A tapped row stores its Item in the
 * static selectItem before opening it, so the module that opens can find the item there.
 */
package com.dalrator.sdk.ui.module;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ItemQueries;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ormdb.entities.CoreData.ItemDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches the item tree of the app by title. A tapped result is kept in selectItem and opened;
 * the opened module may read selectItem when it has no item of its own.
 * Arguments: showSearchOnTitleLayout (default true) gives the search bar the title bar's colours;
 * searchKeyWord searches for that word at once.
 */
public class SearchModule extends Fragment implements Serializable {
	public static final String showSearchOnTitleLayout = "showSearchOnTitleLayout";
	public static final String searchKeyWord = "searchKeyWord";
	/**
	 * Static, so it outlives this fragment and is shared by every instance; it always holds the
	 * last tapped result.
	 */
	public static Item selectItem;

	private EditText searchText;
	/**
	 * Parallel to the adapter's titles: results.get(i) is the Item whose title is shown in row i,
	 * and the click listener relies on this.
	 */
	private List<Item> results = new ArrayList<Item>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Without arguments the bar takes the title-bar colour and no search runs at start.
		boolean onTitleLayout = true;
		String keyWord = null;
		if (args != null) {
			onTitleLayout = args.getBoolean(showSearchOnTitleLayout, true);
			keyWord = args.getString(searchKeyWord);
		}

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout searchBar = new LinearLayout(getActivity());
		searchBar.setOrientation(LinearLayout.HORIZONTAL);
		searchBar.setBackgroundColor(onTitleLayout ? ThemeColors.resolveTitleLayoutColor()
				: ThemeColors.paleGray);
		searchText = new EditText(getActivity());
		searchText.setHint("搜索");
		searchText.setSingleLine();
		searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchText.setBackgroundColor(ThemeColors.white);
		// Handles any editor action the field sends, and returning true consumes it.
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
				search(searchText.getText().toString().trim());
				return true;
			}
		});
		Button searchBtn = new Button(getActivity());
		searchBtn.setText("搜索");
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(searchText.getText().toString().trim());
			}
		});
		// Zero width with weight 1 lets the text field take all the space the button leaves.
		searchBar.addView(searchText, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		searchBar.addView(searchBtn, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.addView(searchBar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		ListView listView = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes results directly, which holds only because search fills results
				// and the adapter together.
				selectItem = results.get(position);
				selectItem.displayNextModule(getActivity());
			}
		});
		layout.addView(listView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// The keyword is shown in the field and searched as given, without trim; an empty keyword
		// makes search return at once.
		if (keyWord != null) {
			searchText.setText(keyWord);
			search(keyWord);
		}
		return layout;
	}

	/**
	 * Shown items (not the function children of a node) whose title holds the word.
	 */
	final void search(String word) {
		// Empty input, including text that was all whitespace before trim, keeps the previous
		// results and list.
		if (word.length() == 0)
			return;
		// LIKE with % on both sides matches the word anywhere in the title, so "tea" finds "Green
		// tea set"; a % or _ in the input also acts as a wildcard. Items whose type is in
		// functionTypes are excluded, and the results are sorted by OrderNum, then by ItemId.
		results = SpotLiveEngine.itemDao.queryBuilder()
				.where(ItemDao.Properties.Title.like("%" + word + "%"),
						ItemDao.Properties.Type.notIn((Object[]) ItemQueries.functionTypes))
				.orderAsc(ItemDao.Properties.OrderNum, ItemDao.Properties.ItemId).list();
		// clear and each add notify the ListView, so it redraws with the new titles.
		adapter.clear();
		for (Item item : results) {
			adapter.add(item.getTitle());
		}
		// The toast only reports that nothing matched; the list was already emptied above.
		if (results.size() == 0)
			Toast.makeText(getActivity(), "没有找到相关内容", Toast.LENGTH_SHORT).show();
	}
}
