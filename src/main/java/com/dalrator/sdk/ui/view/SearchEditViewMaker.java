/*
 * The constructor builds a horizontal LinearLayout holding a single-line EditText and a button.
 * Both the button and the keyboard's search action call search(), which trims the text and hands
 * it to the listener if one is set. Callers add getSearchLayout() to their own layout and may set
 * the padding, hint and listener at any time.
 */
package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A search bar to put on a screen: a keyword field and a search button; the button, or the
 * keyboard's search key, hands the typed keyword to the listener.
 */
public class SearchEditViewMaker {

	public interface SearchEditListener {
		void onSearchClick(String keyword);
	}

	private final LinearLayout searchLayout;
	private final EditText keyword;
	private SearchEditListener listener;

	public SearchEditViewMaker(Context context) {
		searchLayout = new LinearLayout(context);
		keyword = new EditText(context);
		keyword.setSingleLine();
		// Shows a search key on the keyboard; the single line keeps Enter from adding a newline.
		keyword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				search();
				// Treats every editor action the same way and consumes it, so the keyboard's
				// default handling doesn't also run.
				return true;
			}
		});
		// Width 0 with weight 1 gives the field all the width the button doesn't take.
		searchLayout.addView(keyword, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button button = new Button(context);
		button.setText("搜索");
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search();
			}
		});
		searchLayout.addView(button);
	}

	private void search() {
		if (listener != null)
			listener.onSearchClick(keyword.getText().toString().trim());
	}

	public void setPadding(int left, int top, int right, int bottom) {
		searchLayout.setPadding(left, top, right, bottom);
	}

	public void setHintText(String hint) {
		keyword.setHint(hint);
	}

	public void setSearchEditListener(SearchEditListener listener) {
		this.listener = listener;
	}

	/**
	 * Always the same view, which can have only one parent at a time.
	 */
	public View getSearchLayout() {
		return searchLayout;
	}
}
