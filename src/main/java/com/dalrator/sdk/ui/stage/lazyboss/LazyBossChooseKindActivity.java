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
 * Chooses a city and one of its areas from MM_Kind.LZRegionData: the cities on the left, the
 * areas of the touched city on the right. The choice comes back under "LazyBoss_chooseCity" as
 * "city|area", or "city" for a city without areas.
 */
public class LazyBossChooseKindActivity extends DalratorActivity {
	private List<MM_Kind> kinds;
	private MM_Kind currentKind;
	private ListView treeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		kinds = MM_Kind.LZRegionData;
		if (kinds == null)
			kinds = new ArrayList<MM_Kind>();

		LinearLayout layout = SpotliveBlankActivity.createTitledPage(this, "选择地区");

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
				if (kind.trees == null || kind.trees.size() == 0) {
					backWithChoice(kind.kindName.trim());
				} else {
					showTrees(kind);
				}
			}
		});
		treeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MM_Tree tree = currentKind.trees.get(position);
				backWithChoice(currentKind.kindName.trim() + "|" + tree.name.trim());
			}
		});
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

	private void backWithChoice(String choice) {
		Intent intent = new Intent();
		intent.putExtra("LazyBoss_chooseCity", choice);
		setResult(RESULT_OK, intent);
		finish();
	}
}
