/*
 * Module page that, once started, takes its title from the static htmlTitle and adds a WebView
 * showing the description of the transaction's item as HTML.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.webkit.WebView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

/**
 * Internal code 10048: a page titled htmlTitle that shows, as HTML, the description of the item it
 * opens over (an agreement, for example).
 */
public class ShowHtmlModule extends SpotliveModule {
	/**
	 * Static and read in setAndStart, so it must be set before the module starts, and every
	 * instance shares it.
	 */
	public static String htmlTitle;

	public ShowHtmlModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		setTitle(htmlTitle);
		WebView webView = new WebView(context);
		// Uses a null base URL; Item.getShowDescFromItem builds the HTML for the current screen
		// width.
		webView.loadDataWithBaseURL(null, Item.getShowDescFromItem(MousekeTools.getItemWithTransaction(transaction),
				context, SpotliveTabBarRootActivity.getScreenWidth()), "text/html", "utf-8", null);
		currentLayout.addView(webView, params);
	}
}
