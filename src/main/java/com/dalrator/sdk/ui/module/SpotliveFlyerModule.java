/*
 * Shows one flyer page in a web view, with a title-bar button offering share and favorite actions.
 * setAndStart builds the pop-up menu, styles the button, inflates the layout that will host the
 * web view and sets the title. updateList then picks the page item, creates the web view the first
 * time and renders the item's description as HTML. Favorite state lives in
 * currentFlyerHasBeFavorite and the favorite entry's icon, and is recomputed from FavoriteTools on
 * resume and in setFavorite. isFavoriteRequesting blocks a second add or delete until setFavorite
 * runs.
 */
package com.dalrator.sdk.ui.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.fragment.UserInfoInterface;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.protocole.FavoriteListener;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.ProgressWebView;
import com.dalrator.sdk.ui.view.popwindow.Function;
import com.dalrator.sdk.ui.view.popwindow.FunctionPopWindow;

import java.util.ArrayList;
import java.util.List;

public class SpotliveFlyerModule extends SpotliveModule implements
		UserInfoInterface, FavoriteListener {

	protected ProgressWebView webView;
	Item webViewItem;
	private LinearLayout webLayout;
	/**
	 * Decides in next whether the favorite action sends a delete or an add.
	 */
	private boolean currentFlyerHasBeFavorite = false;
	/**
	 * Set before an add or delete request and cleared only in setFavorite.
	 */
	private boolean isFavoriteRequesting = false;
	private int favoriteRes = ResourceLookup.resolve("R.drawable.favorite_success");
	private int unFavoriteRes = ResourceLookup
			.resolve("R.drawable.favorite_flyer_icon");
	FunctionPopWindow popWindow;
	/**
	 * Share then favorite; pop-up click positions index this list.
	 */
	List functions = new ArrayList();
	private Function share, favorite;

	public SpotliveFlyerModule(Context context) {
		super(context);
	}

	private boolean checkIsFavorite() {

		if (FavoriteTools.getFavoriteItemFromItemId(transaction
				.getTransactionId()) != null)
			return true;
		else
			return false;
	}

	/**
	 * Builds HTML from webViewItem's description for the screen width and loads it; it is called
	 * only from showWebView after both webViewItem and webView are set.
	 */
	private void displayCustomHtml() {
		int screenWidth = SpotliveTabBarRootActivity.getScreenWidth();
		String showDesc = Item.getShowDescFromItem(webViewItem, context,
				screenWidth);
		MousekeTools.loadDataWithBaseURL(webView, showDesc);
	}

	private void editQrcodeToPopWindow() {

		title_right_btn.setVisibility(View.VISIBLE);
		title_right_btn.setText("·\t·\t·");
		title_right_btn.setTextSize(30, true);
		title_right_btn.setTextColor(ThemeColors.brightAzure);

		title_right_btn.setTranBgBtn(context);

		title_right_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (AvoidDoubleClick.clickAble()) {
					// When onlyShare is true the button shares the page directly and the pop-up is
					// never shown.
					if (onlyShare()) {
						if (webViewItem != null)
							SpotLiveEngine.startShareActivity(context,
									String.valueOf(webViewItem.getItemId()),
									String.valueOf(webViewItem.getParentId()));
					} else
						popWindow.showAsDropDown(title_layout);
				}
			}

		});
	}

	private void initMainlayout() {
		LinearLayout contentView = (LinearLayout) View.inflate(context,
				ResourceLookup.resolve("R.layout.spotlive_flyer"), null);
		currentLayout.addView(contentView, params);
		// showWebView adds the web view into webLayout, so this must run before updateList.
		webLayout = (LinearLayout) findViewById(contentView, ResourceLookup.resolve("R.id.flyer"));
	}

	private void initPopWindow() {

		popWindow = new FunctionPopWindow(context);

		share = new Function();
		share.action = 0;
		share.imgRes = ResourceLookup.resolve("R.drawable.shop_simple_share");
		share.name = "分享";
		functions.add(share);

		favorite = new Function();
		// The favorite icon starts from whatever is currently stored for this transaction.
		if (checkIsFavorite()) {
			favorite.imgRes = favoriteRes;
			currentFlyerHasBeFavorite = true;
		} else {
			favorite.imgRes = unFavoriteRes;
			currentFlyerHasBeFavorite = false;
		}
		favorite.action = 1;
		favorite.name = "收藏";
		functions.add(favorite);

		popWindow.setFunctions(functions);

		popWindow.setOnPopItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Function function = (Function) functions.get(position);
				next(function);
				popWindow.dismiss();
			}
		});
	}

	/**
	 * Action 0 shares the page; action 1 deletes or adds the favorite. A delete clears the flag at
	 * once, while an add leaves it for updateFavoriteIcon to recompute.
	 */
	final void next(Function function) {
		switch (function.action) {
		case 0:
			if (webViewItem != null) {
				SpotLiveEngine.startShareActivity(context,
						String.valueOf(webViewItem.getItemId()),
						String.valueOf(webViewItem.getParentId()));
			}
			break;
		case 1:
			if (webViewItem != null) {
				// Returning here happens before isFavoriteRequesting is set, so a login prompt
				// does not block later requests.
				if (LoginUiActivity.needLoginFromLoginActivity(context))
					return;
				if (isFavoriteRequesting) {
					return;
				}
				isFavoriteRequesting = true;
				if (currentFlyerHasBeFavorite) {
					FavoriteTools.sendFavoriteDeleteRequest(
							FavoriteTools.getFavoriteItemFromItemId(transaction
									.getTransactionId()), context, this,
							"flyer");
					currentFlyerHasBeFavorite = false;
				} else {
					// Stores the looked-up item in the inherited item field before sending the add
					// request.
					item = FavoriteTools
							.getItemFromItemId(transaction.getTransactionId());
					FavoriteTools.sendFavoriteAddRequest(
							item, context,
							10012,
							this, "flyer");
				}
			}
			break;
		}
	}

	final boolean onlyShare() {
		return CurrentApp.currentAppIsLanzhuanggui()
				|| CurrentApp.currentAppIsLanzhuanggui_booth();
	}

	private void setFlyerTitle() {
		if (webViewItem != null) {
			setTitle(webViewItem.getScreentitle());
		} else {
			setTitle("");
		}

	}

	/**
	 * Recomputes the state from stored favorites and passes the list to the pop-up again so it
	 * shows the new icon; popWindow and favorite must already exist from initPopWindow.
	 */
	private void updateFavoriteIcon() {
		if (checkIsFavorite()) {
			favorite.imgRes = favoriteRes;
			currentFlyerHasBeFavorite = true;
		} else {
			favorite.imgRes = unFavoriteRes;
			currentFlyerHasBeFavorite = false;
		}

		popWindow.setFunctions(functions);
	}

	/**
	 * The title button is hidden while there is no page item to share or favorite.
	 */
	private void updateRightPop() {

		if (webViewItem != null) {
			title_right_btn.setVisibility(View.VISIBLE);
		} else {
			title_right_btn.setVisibility(View.GONE);
		}

	}

	@Override
	public void addSuccess() {
		MousekeTools.showToast("收藏成功", context);
	}

	@Override
	public void cancelSuccess() {
		MousekeTools.showToast("取消收藏", context);
	}

	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);

		initPopWindow();
		editQrcodeToPopWindow();
		initMainlayout();

		setFlyerTitle();

		updateRightPop();
	}

	@Override
	public void setFavorite() {
		isFavoriteRequesting = false;
		updateFavoriteIcon();
	}

	/**
	 * Takes the first type-12 item of the transaction. The web view is created and filled only
	 * once, so later calls change webViewItem and the title but not the page already loaded.
	 */
	protected void showWebView() {
		List items = MousekeTools.getItemsFromType(
				transaction.getTransactionId(), String.valueOf(12), 0);
		// When no type-12 item is returned, a type-12 item opened by itself is its own page;
		// otherwise the previous webViewItem is kept.
		if (items != null && items.size() > 0)
			webViewItem = (Item) items.get(0);
		else {
			Item own = MousekeTools.getItemWithTransaction(transaction);
			if (own != null && "12".equals(own.getType()))
				webViewItem = own;
		}

		if (webViewItem == null) {
			AyLog.d("SpotliveWebpageModule", "note为空");
		} else {
			if (webView == null) {

				webView = new ProgressWebView(context, null);
				webLayout.addView(webView);

				MousekeTools.initWebView(webView, context, true);

				displayCustomHtml();
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void spotliveOnPause() {
		super.spotliveOnPause();
		// Pause and resume reach the web view only after showWebView has created it.
		if (webView != null)
			webView.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (webView != null)
			webView.onResume();

		// The favorite state is recomputed on every resume.
		updateFavoriteIcon();
	}

	@Override
	public void updateAdapter(String sizeString) {
	}

	@Override
	public void updateList() {
		// showWebView runs first because the title and the button's visibility both read
		// webViewItem.
		super.updateList();
		showWebView();
		setFlyerTitle();
		updateRightPop();
	}

}
