/*
 * Provides a keyword product search screen with pull-to-refresh paging. setAndStart reads optional
 * transmitted keywords and an edit flag, chooses the adapter, builds the list and adds a search
 * box whose button starts sendSearchRequest; pull and load-more gestures call the same method.
 * getMerchantsByKeyWords builds the query and runs a MerchantsTask for the page that currentState
 * picks. notifyMerchants then replaces or appends results in allProductList and showProductList.
 * afterOperationList sets the title from the result count and finishes the pending gesture, and
 * the Lanzhuanggui apps also get an attribute adapter and a shopping-cart button in the title bar.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.Transmit;
import com.dalrator.sdk.pay.ShoppingCatButton;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.base.adapters.BaseProductAdapter;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossAttrProductAdapter;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.module.zhaohuoer.M_JobSearchReleaseProduct;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.SearchEditViewMaker;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * currentState is set before each request and decides both which page is fetched and whether
 * results replace or extend the list. nextPage starts at firstPage and advances only on a
 * non-empty load-more page. allProductList holds every page loaded so far, and showProductList is
 * what the adapter displays.
 */
public class MMSearchProductModule extends SpotliveModule {
    /**
     * @hide
     */
    public static final String transmitKeywords = "transmitKeywords";
    /**
     * @hide
     */
    public static final String transmitKeywords_editProduct = "transmitKeywords_editProduct";
    /**
     * @hide
     */
    private static final int LoadMore = 2;
    /**
     * @hide
     */
    private static final int REFRESH = 1;
    /**
     * @hide
     */
    int currentState = REFRESH;
    /**
     * @hide
     */
    PullableListView pullableListView;
    /**
     * 购物车动画按钮
     */
    ShoppingCatButton cat;
    /**
     * @hide
     */
    String searchKeywords;
    /**
     * @hide
     */
    private int firstPage = 1;
    /**
     * @hide
     */
    private int nextPage = firstPage;

    /**
     * Inflated in initRefreshListView. Its isTheEnd flag is set from each reply: true when a page
     * comes back empty or cannot be parsed.
     */
    private PullToRefreshLayout refreshLayout;

    /**
     * @hide
     */
    private String lastKeyWords;
    /**
     * @hide
     */
    private boolean editProduct = false;

    /**
     * @hide
     */
    List showProductList = new ArrayList();
    /**
     * @hide
     */
    private List allProductList = new ArrayList();

    /**
     * Either a LazyBossAttrProductAdapter or an MMMerchantsProductAdapter over showProductList,
     * chosen by initSearchAdapter.
     */
    private BaseProductAdapter searchProductAdapter;

    /**
     * @hide
     */
    public MMSearchProductModule(Context context) {
        super(context);
    }

    /**
     * @hide
     */
    @Override
    public void setAndStart(AyTransaction transaction) {
        // The transaction is stored first because initShoppingCat and the request builder both
        // read it.
        this.transaction = transaction;

        setTitle(getResources().getString(ResourceLookup.getResId("R.string.mySearch")));

        // Must run before initSearchAdapter, because it sets editProduct, which picks the
        // Lanzhuanggui adapter's mode; the keywords it returns are not used here.
        initTransmitKeywords();

        // The adapter must exist before initRefreshListView, which attaches it to the list view.
        initSearchAdapter();

        initRefreshListView();

        SearchEditViewMaker searchMaker = new SearchEditViewMaker(context);
        // Padding is one eightieth of the screen width; a 1080 px screen gives 13 px after integer
        // division.
        int padding = SpotliveTabBarRootActivity.getScreenWidth() / 80;
        searchMaker.setPadding(padding, padding, padding, padding);

        item = MousekeTools.getItemWithTransaction(this.transaction);
        String hintStr = null;
        if (null != item) {
            hintStr = item.getSubtitle();
        }

        // A missing or empty subtitle falls back to a fixed Chinese hint that asks for a product
        // name.
        if (null == hintStr || hintStr.equals("")) {
            hintStr = "请输入商品名称";
        }
        searchMaker.setHintText(hintStr);
        searchMaker.setSearchEditListener(new SearchEditViewMaker.SearchEditListener() {
            @Override
            public void onSearchClick(String keyword) {
                // A button search always fetches the first page. Passing getAboutTogether true
                // lets sendSearchRequest skip a repeat of the last keyword.
                currentState = REFRESH;
                searchKeywords = keyword;
                sendSearchRequest(true, false, null);
            }
        });
        currentLayout.addView(searchMaker.getSearchLayout());
        currentLayout.addView(refreshLayout, params);
    }

    private void initRefreshListView() {
        refreshLayout = (PullToRefreshLayout) View.inflate(context, ResourceLookup.getResId("R.layout.personal_space"), null);
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down refresh asks for page one with the dialog hidden and
                // getAboutTogether false, so it refetches even when the keyword has not changed.
                currentState = REFRESH;
                sendSearchRequest(false, true, pullToRefreshLayout);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more asks for nextPage and keeps the dialog visible.
                currentState = LoadMore;
                sendSearchRequest(false, false, pullToRefreshLayout);
            }
        });
        pullableListView = (PullableListView) findViewById(refreshLayout, ResourceLookup.getResId("R.id.personal_space_listview"));
        // 分割线
        ColorDrawable drawable = new ColorDrawable(Color.GRAY);
        drawable.setAlpha(50);
        int width = SpotliveTabBarRootActivity.getScreenWidth();
        // The divider is a translucent gray line one eightieth of the screen width tall.
        int dividerHeight = width / 80;
        pullableListView.setDivider(drawable);
        pullableListView.setDividerHeight(dividerHeight);
        pullableListView.setAdapter(searchProductAdapter);

        pullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
                // The click position counts header views, so they are subtracted to get an index
                // into showProductList. The Lanzhuanggui apps and the Chuchengzhuangyuan or
                // LoveTheCity booth apps ignore taps. The other booth apps store the product in
                // M_JobSearchReleaseProduct.editProduct and open their next screen, and any other
                // app opens the product detail page. Any exception is printed and the tap is
                // dropped.
                index = index - pullableListView.getHeaderViewsCount();
                try {
                    if (CurrentApp.currentAppIsMiaomu()) {
                        M_JobSearchReleaseProduct.editProduct = (MerchantsProduct) showProductList.get(index);
                        displayNextLevel(null, null, "10093", "", null);
                    } else if (CurrentApp.currentAppIsLanzhuanggui() || CurrentApp.currentAppIsLanzhuanggui_booth()) {
                        // 不处理点击
                    } else if (CurrentApp.currentAppIsChuchengzhuangyuan_booth() || CurrentApp.currentAppIsLoveTheCity_Booth()) {
                        // 不处理点击
                    } else if (CurrentApp.currentAppIsSAPE_booth()) {
                        M_JobSearchReleaseProduct.editProduct = (MerchantsProduct) showProductList.get(index);
                        displayNextLevel(null, null, "10130", "", null);
                    } else if (CurrentApp.cAisZhaohuoer_booth()) {
                        M_JobSearchReleaseProduct.editProduct = (MerchantsProduct) showProductList.get(index);
                        org.json.JSONObject extras = new org.json.JSONObject();
                        extras.put(M_JobSearchReleaseProduct.operationTag, 2);
                        MousekeTools.displayNextUi(10139, context, extras);
                    } else {
                        String productId = ((MerchantsProduct) showProductList.get(index)).getId() + "";
                        MerchantsProduct.showProductDetailsById(context, productId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化adapter
     */
    private void initSearchAdapter() {
        // Lanzhuanggui apps get the attribute adapter, put into edit mode or
        // detail-with-edit-count mode by editProduct, plus a cart button whose count refreshes
        // whenever the adapter reports a cart change. Other apps get the plain merchants adapter.
        if (CurrentApp.currentAppIsLanzhuanggui() || CurrentApp.currentAppIsLanzhuanggui_booth()) {
            searchProductAdapter = new LazyBossAttrProductAdapter(showProductList);
            if (editProduct) {
                searchProductAdapter.canEditProductDetails();
            } else {
                searchProductAdapter.showProductDetailsAndShowEditNum();
            }
            initShoppingCat();
            searchProductAdapter.setShoppingCatListener(new BaseProductAdapter.ShoppingCatListener() {
                @Override
                public void onShoppingCatNum() {
                    cat.updateShoppingCatNum();
                }
            });
        } else {
            searchProductAdapter = new MMMerchantsProductAdapter(showProductList);
        }
    }

    private void initShoppingCat() {
        cat = (ShoppingCatButton) findViewById(ResourceLookup.getResId("R.id.title_cat"));
        item = MousekeTools.getItemWithTransaction(this.transaction);
        cat.setVisibility(View.VISIBLE);

        int width = SpotliveTabBarRootActivity.getScreenWidth();
        int topPadding = width / 60;
        // The button is a square 70 percent of the title height, so a 100 px title gives 70 px.
        // Its margins are one sixtieth of the screen width, 18 px on a 1080 px screen, and -1 is
        // RelativeLayout.TRUE for the two rules.
        int catWidth = DalratorConfSetting.title_height * 7 / 10;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(catWidth, catWidth);
        params.setMargins(topPadding, topPadding, topPadding, topPadding);
        params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        cat.setLayoutParams(params);

        // A white title bar gets the plain cart icon, and any other title color gets the
        // transparent variant.
        if (DalratorConfSetting.app_title_layout_color == ThemeColors.white)
            cat.setShoppingCatImage(ResourceLookup.getResId("R.drawable.jdshop_cat_icon"));
        else
            cat.setShoppingCatImage(ResourceLookup.getResId("R.drawable.jdshop_cat_icon_tran"));
        cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cart screen only when the order count is positive; otherwise a short
                // centered toast says the cart is empty.
                int catNum = DalratorPayDatabase.getAll_PayOrder_count();
                if (catNum > 0) {
                    MousekeTools.displayNextUi(Module.lazyboss_shopping_car, context, null);
                } else {
                    Toast toast = Toast.makeText(context, "购物车中无产品", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * @hide
     */
    @Override
    public void spotliveOnResume() {
        super.spotliveOnResume();
        // cat is created only for the Lanzhuanggui apps, so only those apps refresh the cart count
        // and redraw the list on resume.
        if (null != cat) {
            cat.updateShoppingCatNum();
            searchProductAdapter.notifyDatas(pullableListView);
        }
    }

    /**
     * @hide
     */
    private String initTransmitKeywords() {
        // Reads the transmitted JSON, if there is one, and returns its keywords value or an empty
        // string, updating editProduct as a side effect. It runs at start and again before every
        // request, so the transmitted prefix is applied to each search.
        Object object = getObject();
        String transmitKeywords = "";
        if (object != null) {
            JSONObject transmitJsonKeywords = null;
            try {
                transmitJsonKeywords = new JSONObject(((Transmit) object).jsonString);
                if (transmitJsonKeywords.has(MMSearchProductModule.transmitKeywords)) {
                    transmitKeywords = transmitJsonKeywords.getString(MMSearchProductModule.transmitKeywords);
                }
                if (transmitJsonKeywords.has(MMSearchProductModule.transmitKeywords_editProduct)) {
                    editProduct = transmitJsonKeywords.getBoolean(MMSearchProductModule.transmitKeywords_editProduct);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return transmitKeywords;
    }

    /**
     * @hide
     */
    @Override
    public void clearChildMemery() {
        super.clearChildMemery();
    }

    /**
     * @hide
     */
    private int getCurrentPage() {
        // Any other state value would give page 0, but only REFRESH and LoadMore are ever
        // assigned.
        int currentPage = 0;
        switch (currentState) {
            case REFRESH:
                currentPage = firstPage;
                break;
            case LoadMore:
                currentPage = nextPage;
                break;
        }
        return currentPage;
    }

    /**
     * @hide
     */
    final void sendSearchRequest(boolean getAboutTogether, boolean hideDialog, PullToRefreshLayout layout) {
        // An empty keyword sends nothing but still finishes the gesture and updates the title.
        String searchKey = searchKeywords;
        if (searchKey == null || searchKey.equals("")) {
            afterOperationList(layout);
            return;
        }

        // Example: pressing search twice for the same word sends one request, while a pull refresh
        // passes getAboutTogether false and always sends.
        if (lastKeyWords != null && lastKeyWords.equals(searchKey) && getAboutTogether) {
            afterOperationList(layout);
        } else {
            lastKeyWords = searchKey;
            getMerchantsByKeyWords(hideDialog, searchKey, layout);
        }
    }

    /**
     * @hide
     */
    final void afterOperationList(PullToRefreshLayout pullToRefreshLayout) {
        // checkData sets the screen title from the size of showProductList. The layout is null
        // when this is called from a button search or from notifyMerchants, so in those cases only
        // the title changes.
        checkData();
        if (pullToRefreshLayout != null) {
            switch (currentState) {
                case REFRESH:
                    pullToRefreshLayout.refreshFinish(0);
                    break;
                case LoadMore:
                    pullToRefreshLayout.loadmoreFinish(0);
                    break;
            }
        }
    }

    private void checkData() {
        if (showProductList.size() == 0) {
            setTitle("无搜索结果");
        } else {
            setTitle("搜索");
        }
    }

    /**
     * @hide
     */
    private void getMerchantsByKeyWords(boolean hideDialog, String keyWord, final PullToRefreshLayout layout) {
        BaseTask.deleteTaskByTag(taskTag);
        String initKeywords = initTransmitKeywords();
        // With transmitted keywords "a" and input "rose", the query becomes "a&rose"; with no
        // transmitted keywords, the input is used alone.
        if (!"".equals(initKeywords)) {
            initKeywords += ("&" + keyWord);
            keyWord = initKeywords;
        }
        String keyWordReturn = keyWord;
        // Lanzhuanggui apps append the last city after a semicolon, with hyphens removed and
        // whitespace trimmed, as in "a&rose;X". An empty city adds nothing.
        if (CurrentApp.currentAppIsLanzhuanggui() || CurrentApp.currentAppIsLanzhuanggui_booth()) {
            String city = getLazyBossLastCity().replace("-", "").trim();
            if (!city.equals("")) {
                keyWordReturn = keyWordReturn + ";" + city;
            }
        }

        // The page comes from currentState, so callers set that state before calling.
        MerchantsTask task = new MerchantsTask(transaction.getTransactionId() + "", 7, keyWordReturn, getCurrentPage(), context);
        task.setTag(taskTag);
        task.hideDialog(hideDialog);
        task.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String response) {
                // notifyMerchants ends with an afterOperationList call that has no layout; this
                // second call finishes the pull gesture. On failure the lists are left as they
                // are.
                notifyMerchants(response);
                afterOperationList(layout);
            }

            @Override
            public void onFailed(String response) {
                afterOperationList(layout);
            }
        });

        task.executeFirst(taskTag);
    }

    /**
     * @hide
     */
    final void notifyMerchants(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String optionsJson = "";
            if (jsonObject.has("options")) {
                optionsJson = jsonObject.getString("options");
            }
            List merchants = MerchantsProduct.getMerchantsProductsFromStr(optionsJson);

            // An empty page marks the end of the results, and an unparsable reply sets the same
            // flag in the catch block.
            refreshLayout.isTheEnd = (merchants.size() == 0);

            switch (currentState) {
                case REFRESH:
                    // 第一页：
                    // 清空，加入刚获取下来的数据，既是显示的，也是保存在内存中的
                    allProductList.clear();
                    showProductList.clear();
                    Iterator iterator = merchants.iterator();
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        showProductList.add(next);
                        allProductList.add(next);
                    }
                    // Page one was just fetched, so the next load-more asks for page two.
                    nextPage = firstPage + 1;
                    break;
                case LoadMore:
                    // 第二页、第三页、第四页...：
                    // 把刚获取下来的数据加入保存在内存中的数据之后，再显示所有数据
                    Iterator iteratorAllData = merchants.iterator();
                    while (iteratorAllData.hasNext()) {
                        allProductList.add(iteratorAllData.next());
                    }
                    // Example: page one returns 10 items and nextPage becomes 2. A load-more with
                    // 10 more gives 20 items in both lists and nextPage 3. An empty load-more
                    // leaves the lists and nextPage 3 unchanged and sets isTheEnd.
                    if (merchants.size() > 0) {
                        nextPage++;
                        showProductList.clear();
                        Iterator iteratorAll = allProductList.iterator();
                        while (iteratorAll.hasNext()) {
                            showProductList.add(iteratorAll.next());
                        }
                    }
                    break;
            }

            // The adapter receives the same showProductList instance it was built with and is then
            // redrawn.
            searchProductAdapter.setProducts(showProductList);
            searchProductAdapter.notifyDatas(pullableListView);

        } catch (JSONException e) {
            e.printStackTrace();
            refreshLayout.isTheEnd = true;
            // A parse error during a refresh empties the display, while a failed load-more keeps
            // the pages already shown.
            switch (currentState) {
                case REFRESH:
                    // 刷新操作出错，则清空当前显示的数据
                    showProductList.clear();
                    searchProductAdapter.setProducts(showProductList);
                    searchProductAdapter.notifyDatas(pullableListView);
                    break;
            }
        }
        // Updates the title from the new count; the caller's listener finishes the pull gesture.
        afterOperationList(null);
    }

}
