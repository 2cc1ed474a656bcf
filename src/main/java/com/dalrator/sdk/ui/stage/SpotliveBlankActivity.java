/*
 * Shows a scrolling text body below a title bar. createTitledPage is the shared builder for that
 * title-plus-page layout. SpotliveLayoutModuleActivity and the choice screens also call it before
 * adding their own content under the title.
 */
package com.dalrator.sdk.ui.stage;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;

/**
 * A page of text under a title, such as the user agreement. Extras: "title" and "protocole" (the
 * text, plain or HTML).
 */
public class SpotliveBlankActivity extends DalratorActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = createTitledPage(this, getIntent().getStringExtra("title"));

		ScrollView scrollView = new ScrollView(this);
		TextView bodyView = new TextView(this);
		// Padding scales with the title height: a title_height of 144 px gives 28 px on every
		// side, by integer division.
		int padding = DalratorConfSetting.title_height / 5;
		bodyView.setPadding(padding, padding, padding, padding);
		bodyView.setTextColor(ThemeColors.darkGray);
		// Html.fromHtml renders any tags in the text; text without tags passes through as text.
		bodyView.setText(Html.fromHtml(getIntent().getStringExtra("protocole")));
		scrollView.addView(bodyView);
		// MATCH_PARENT height in the vertical layout gives the scroll view all the space under the
		// title bar.
		layout.addView(scrollView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);
	}

	/**
	 * A white vertical page whose first view is a title bar in the app's title colour; the
	 * screen's content goes below it.
	 */
	public static LinearLayout createTitledPage(Context context, String title) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(ThemeColors.white);

		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine();
		titleView.setTextColor(ThemeColors.white);
		titleView.setTextSize(DalratorConfSetting.window_title_txtsize);
		titleView.setBackgroundColor(ThemeColors.resolveTitleLayoutColor());
		// The bar's height is DalratorConfSetting.title_height. The home screen sets it to 48 dp
		// in pixels, so pages built before that get whatever value the field already holds.
		layout.addView(titleView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DalratorConfSetting.title_height));
		return layout;
	}
}
