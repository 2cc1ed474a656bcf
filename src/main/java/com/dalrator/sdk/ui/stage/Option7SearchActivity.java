/*
 * Builds a search bar in code from a text field, a search button and a cancel button, and every
 * exit sets a result. search() returns the trimmed text and cancel() returns a JSON cancel marker,
 * both under the same key and both with RESULT_OK. The caller therefore tells a cancel from a
 * search only by the content of searchKeyWord_back, never by the result code.
 */
package com.dalrator.sdk.ui.stage;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The search page of a list whose option7 has a searchBar. Extra "defaultSearchKeyWord": the
 * word shown as hint; nothing typed searches with no word. The word comes back under
 * "searchKeyWord_back"; cancel (also the back key) gives {"cancelTag":true} there instead.
 */
public class Option7SearchActivity extends DalratorActivity {
	private static final String searchKeyWord_back = "searchKeyWord_back";
	private EditText searchText;
	private String defaultSearchKeyWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		defaultSearchKeyWord = getIntent().getStringExtra("defaultSearchKeyWord");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(ThemeColors.white);
		LinearLayout searchBar = new LinearLayout(this);
		searchBar.setOrientation(LinearLayout.HORIZONTAL);
		searchBar.setBackgroundColor(ThemeColors.resolveTitleLayoutColor());

		searchText = new EditText(this);
		// The default word is only a hint, never the field's text, so it is not returned when the
		// user searches without typing.
		searchText.setHint(defaultSearchKeyWord);
		searchText.setSingleLine();
		searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchText.setBackgroundColor(ThemeColors.white);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Every action id reaches search(), not only IME_ACTION_SEARCH. Returning true
				// keeps the keyboard from handling the action further.
				search();
				return true;
			}
		});
		Button searchBtn = new Button(this);
		searchBtn.setText("搜索");
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		Button cancelBtn = new Button(this);
		cancelBtn.setText("取消");
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		searchBar.addView(searchText, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		searchBar.addView(searchBtn, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		searchBar.addView(cancelBtn, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.addView(searchBar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	private void search() {
		// Example: "  shoes " comes back as "shoes"; an untouched field comes back as the empty
		// string.
		String keyWord = searchText.getText().toString().trim();
		Intent intent = new Intent();
		intent.putExtra(searchKeyWord_back, keyWord);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void cancel() {
		JSONObject cancelObject = new JSONObject();
		try {
			// put throws only for a null name or a non-finite number, so with this literal key and
			// boolean the catch is never reached.
			cancelObject.put("cancelTag", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.putExtra(searchKeyWord_back, cancelObject.toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Replaces the back key's normal finish, so the caller receives the cancel marker instead
		// of an empty result.
		cancel();
	}
}
