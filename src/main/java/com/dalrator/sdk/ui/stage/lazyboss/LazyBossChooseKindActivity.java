/*
 * Shows a two-level chooser over MM_Kind data. The left list holds kind names, and the right list
 * holds the tree names of the kind last touched, tracked in currentKind. Touching a kind returns
 * it at once when it has no trees, or else refills the right list. Touching a tree returns the
 * kind and the tree together.
 */
package com.dalrator.sdk.ui.stage.lazyboss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.ui.module.miaomu.MM_Kind;
import com.dalrator.sdk.ui.module.miaomu.MM_Tree;
import com.dalrator.sdk.ui.stage.SpotliveBlankActivity;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * For "LazyBoss_choose_action" 2, chooses a city and one of its areas from MM_Kind.LZRegionData:
 * the cities on the left, the areas of the touched city on the right. The choice comes back
 * under "LazyBoss_chooseCity" as "city|area", or "city" for a city without areas. For 1, the
 * same with a kind and its sub-kind from MM_Kind.LZKindData, under "LazyBoss_chooseKind" as
 * "kind - sub-kind".
 */
public class LazyBossChooseKindActivity extends DalratorActivity {
	private int action;
	private List<MM_Kind> kinds;
	private MM_Kind currentKind;
	private ListView treeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any action other than 1, including a missing extra, picks the region data.
		action = getIntent().getIntExtra("LazyBoss_choose_action", 2);
		kinds = action == 1 ? MM_Kind.LZKindData : MM_Kind.LZRegionData;
		// Data not loaded yet gives two empty lists rather than a crash.
		if (kinds == null)
			kinds = new ArrayList<MM_Kind>();

		LinearLayout layout = SpotliveBlankActivity.createTitledPage(this, action == 1 ? "选择分类" : "选择地区");

		LinearLayout listsLayout = new LinearLayout(this);
		listsLayout.setOrientation(LinearLayout.HORIZONTAL);
		ListView kindView = new ListView(this);
		kindView.setBackgroundColor(ThemeColors.paleGray);
		treeView = new ListView(this);
		listsLayout.addView(kindView, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
		listsLayout.addView(treeView, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
		layout.addView(listsLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);

		List<String> kindNames = new ArrayList<String>();
		for (MM_Kind kind : kinds) {
			kindNames.add(kind.kindName);
		}
		kindView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				kindNames));
		kindView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MM_Kind kind = kinds.get(position);
				// A null or empty tree list counts as a final choice, giving the bare kind name.
				if (kind.trees == null || kind.trees.size() == 0) {
					backWithChoice(kind, null);
				} else {
					showTrees(kind);
				}
			}
		});
		treeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes currentKind.trees because showTrees built the right adapter
				// from that same list.
				MM_Tree tree = currentKind.trees.get(position);
				backWithChoice(currentKind, tree);
			}
		});
		// The first kind's trees are shown at start so the right side is filled. A first kind
		// whose tree list is empty still shows an empty right list.
		if (kinds.size() > 0 && kinds.get(0).trees != null)
			showTrees(kinds.get(0));
	}

	private void showTrees(MM_Kind kind) {
		currentKind = kind;
		List<String> treeNames = new ArrayList<String>();
		for (MM_Tree tree : kind.trees) {
			treeNames.add(tree.name);
		}
		treeView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				treeNames));
	}

	private void backWithChoice(MM_Kind kind, MM_Tree tree) {
		// Example: kindName "A " and tree " B" give "A|B" for regions and "A - B" for kinds;
		// without a tree the result is only "A".
		String choice = kind.kindName.trim();
		Intent intent = new Intent();
		if (action == 1) {
			intent.putExtra("LazyBoss_chooseKind", tree == null ? choice : choice + " - " + tree.name.trim());
		} else {
			intent.putExtra("LazyBoss_chooseCity", tree == null ? choice : choice + "|" + tree.name.trim());
		}
		setResult(RESULT_OK, intent);
		finish();
	}
}
