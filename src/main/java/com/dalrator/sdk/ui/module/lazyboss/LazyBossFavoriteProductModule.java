/*
 * Shows the user's saved favourite products as a list, with a shopping-cart button in the title
 * bar. setAndStart sets the title and then either shows the login UI or starts loading favourites;
 * loginSuccess starts the same load later. Loading reads a comma-separated id string from local
 * storage and requests each product one by one. Each successful response appends one product to
 * showProducts, which the list adapter also uses, and then refreshes the list and the no-data
 * state. On resume the login UI is toggled again and the cart count is refreshed.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.ShoppingCatButton;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.merchants.FavoriteProductTool;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LazyBossFavoriteProductModule extends SpotliveModule {

  /**
   * Id strings parsed from the stored favourites string; replaced on each call to
   * syncFavoriteProducts.
   */
  List ids;

  /**
   * Grows by one product per successful sync and is never cleared here, so loading a second time
   * appends to the entries already present.
   */
  List showProducts;
  LazyBossAttrProductAdapter lbProductAdapter;

  /**
   * Separator that initIds uses to split the stored id string.
   */
  String spit = ",";
  ShoppingCatButton cat;

  public LazyBossFavoriteProductModule(Context c) {
    super(c);
    // The list view and an empty product list exist from construction, before initMainLayout adds
    // the view and builds the adapter.
    listView = new RefreshListView(c);
    showProducts = new ArrayList();
  }

  final void chekData() {
    // A null or empty list shows the no-data layout with its message; any content hides it. It
    // runs when no ids are stored, after each product is added and after each failed fetch.
    if (showProducts == null || showProducts.size() <= 0) {
      showNodataLayout();
      setNodataDesc("暂无常用采购");
    } else {
      hideNodataLayout();
    }
  }

  private void getCollections() {
    String ids = FavoriteProductTool.getFavoriteProductIdsFromLocal(context);
    // With a null or empty id string there are no requests, and the module goes straight to the
    // no-data state.
    if (null != ids && !"".equals(ids)) {
      syncFavoriteProducts(ids);
    } else {
      chekData();
    }

  }

  private List initIds(String idStr) {
    // String.split drops trailing empty strings, so "12,34," gives ["12","34"]; a leading comma,
    // as in ",12", gives an empty first id.
    String[] ary_ids = idStr.split(spit);
    int len = ary_ids.length;
    List unary = new ArrayList();
    for (int i = 0; i < len; i++)
      unary.add(ary_ids[i]);
    return unary;

  }

  private void initMainLayout() {
    initShoppingCat();
    currentLayout.addView(listView, params);

    lbProductAdapter = new LazyBossAttrProductAdapter(showProducts);
    lbProductAdapter.showProductDetailsAndShowEditNum();
    lbProductAdapter
        .setShoppingCatListener(new LazyBossAttrProductAdapter.DalratorOnclickProductListener() {
          @Override
          public void onclick(MerchantsProduct product) {
          }
        });
    listView.setAdapter(lbProductAdapter);
  }

  /**
   * Finds the cart button in the title bar, makes it visible and places it square at the right,
   * centred vertically.
   */
  private void initShoppingCat() {
    int resId = ResourceLookup.getResId("R.id.title_cat");
    cat = (ShoppingCatButton) findViewById(resId);
    cat.setVisibility(View.VISIBLE);
    // For example, a 1080 px wide screen gives an 18 px margin, and a title height of 100 gives a
    // 70 px button.
    int pad = SpotliveTabBarRootActivity.getScreenWidth() / 60;
    int width = DalratorConfSetting.title_height * 7 / 10;
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
    params.setMargins(pad, pad, pad, pad);
    // -1 is RelativeLayout.TRUE, which turns on the verb-only rules CENTER_VERTICAL and
    // ALIGN_PARENT_RIGHT.
    params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
    cat.setLayoutParams(params);
    // A white title bar gets the plain cart icon; any other title colour gets the "_tran" variant.
    if (DalratorConfSetting.app_title_layout_color == ThemeColors.white)
      cat.setShoppingCatImage(ResourceLookup.getResId("R.drawable.jdshop_cat_icon"));
    else
      cat.setShoppingCatImage(ResourceLookup
          .getResId("R.drawable.jdshop_cat_icon_tran"));
    cat.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The next UI opens only when AvoidDoubleClick.clickAble() allows the tap.
        if (AvoidDoubleClick.clickAble())
          MousekeTools.displayNextUi(10032, context);
      }
    });
  }

  private void syncFavoriteProducts(String idStr) {
    ids = initIds(idStr);
    // Sends one request per id, in the order they appear in the stored string.
    for (int i = 0, len = ids.size(); i < len; i++) {
      String id = (String) ids.get(i);
      syncProduct(id);
    }
  }

  private void syncProduct(String productId) {
    MerchantsProduct.syncCurrentProduct(context, productId,
        new BaseTask.ResponseListener() {
          @Override
          public void onSuccess(String result) {
            try {
              JSONObject object = new JSONObject(result);
              // Only the "options" field is read, and only the first parsed product is kept. A
              // response with no "options" or with an empty list adds nothing and leaves the
              // no-data state as it was.
              if (object.has("options")) {
                String merchantStr = object.getString("options");
                List products = MerchantsProduct
                    .getMerchantsProductsFromStr(merchantStr);
                if (null != products && products.size() > 0) {
                  showProducts.add(products.get(0));
                  // setProducts receives the same list object, then the list is refreshed and the
                  // no-data layout re-checked.
                  lbProductAdapter.setProducts(showProducts);
                  lbProductAdapter.notifyDatas(null);
                  chekData();
                }
              }

            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onFailed(String result) {
            // A failed fetch re-checks the no-data state, so the empty message appears if nothing
            // has loaded yet.
            chekData();
          }
        });
  }

  @Override
  public void loginSuccess() {
    super.loginSuccess();
    // Once login finishes, the load that setAndStart skipped runs: ids are requested from the
    // service and then read locally.
    FavoriteProductTool.getFavoriteProductIdsFromService(context);
    getCollections();
  }

  @Override
  public void setAndStart(AyTransaction t) {
    syncDate(false);
    super.setAndStart(t);
    item = MousekeTools.getItemWithTransaction(t);
    if (null != item) {
      setTitle(item.getTitle());
    }

    // When login is required, favourites are not loaded here; the static UserInfoModule.isLogining
    // flag is set, and loginSuccess performs the load.
    if (DalratorLoginAdapter.needLogin(t, null, true)) {
      // 登录处理
      showLoginUi();

      UserInfoModule.isLogining = true;
    } else {
      // 获取收藏商品
      FavoriteProductTool.getFavoriteProductIdsFromService(context);
      getCollections();
    }
    // Runs in both branches, so the list and the cart button exist even while the login UI is
    // shown.
    initMainLayout();
  }

  @Override
  public void spotliveOnResume() {
    super.spotliveOnResume();
    // Login may have changed while the module was away, so the login UI is shown or hidden again.
    if (DalratorLoginAdapter.hasLogin()) {
      hideLoginUi();
    } else {
      showLoginUi();
    }
    // cat stays null until initShoppingCat runs from setAndStart.
    if (null != cat) {
      cat.updateShoppingCatNum();
    }
  }
  
  @Override
  public void updateList() {
    // After the base update, the no-data layout is hidden whatever the list holds.
    super.updateList();
    hideNodataLayout();
  }
}
