/*
 * Shows the products of the logged-in user's booth as a pull-to-refresh list, and opens an editor
 * or a detail page when one is tapped. After login, afterLogin first tries the booth list that
 * saveBoothInfo cached in preferences. With a cached booth it loads categories and products at
 * once and refetches the booth list quietly; without one it fetches the booth list first and only
 * then loads the categories. getBoothCatesProducts fills cates, resetCategoryIds turns them into
 * categoryIds, and getProducts sends them in a product request whose parsed result goes to the
 * list base class. On resume, products flagged as edited trigger a delayed silent reload, and
 * products flagged as deleted are dropped from showList.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsCategory;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.refreshlist.ListViewModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossReleaseProductModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.zhaohuoer.M_JobSearchReleaseProduct;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMProductManagerModule extends ListViewModule {
    /**
     * Adapter over the inherited showList. It is created in setAndStart, so spotliveOnResume
     * checks it for null before using it.
     */
    private MMMerchantsProductAdapter explorerGoodsAdapter;
    /**
     * Booth whose id drives the category request. It is set from the cached preference copy or
     * from the first entry of a booth-list reply, and getBoothCatesProducts needs it to be
     * non-null.
     */
    Merchants currentBooth;

    /**
     * MerchantsCategory items of the current booth, filled from the option9 field of the category
     * reply; it stays null until such a reply arrives.
     */
    List cates;
    private String tempBoothId;
    /**
     * Bracketed, comma-separated id list built by resetCategoryIds, such as "[3,7,9]". While it is
     * null, getProducts sends no request.
     */
    private String categoryIds;

    public MMProductManagerModule(Context context) {
        super(context);
    }

    /**
     * With a cached booth the list loads right away, and the booth list is refetched with its
     * dialog hidden and without a second category load. Without one, the booth list must arrive
     * first, and its handler starts the category load.
     */
    private void afterLogin() {
        if (getBoothInfoAndInit()) {
            getBoothCatesProducts(false);
            getAllBooth(true, false);
        } else {
            getAllBooth(false, true);
        }
    }

    /**
     * Blanks the same preference key that saveBoothInfo writes, so the next afterLogin finds no
     * cached booth and fetches the booth list before loading products.
     */
    public static void clearManageBoothsInfo(Context context) {
        PreferenceUtil.init(context);
        PreferenceUtil.commitString("manager_merchants_info_all", "");
    }

    /**
     * isHideDialog controls the progress dialog. getCates decides whether a successful reply goes
     * on to the category and product load or reports a failed result with no layout.
     */
    private void getAllBooth(boolean isHideDialog, final boolean getCates) {
        final Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        task.setRequestUrl(DalratorConfSetting.CR_get_All_Booths, null);
        task.hideDialog(isHideDialog);
        task.setResponseListener(new BaseTask.ResponseListener() {

            @Override
            public void onSuccess(String response) {
                // The raw reply is cached before it is parsed, so getBoothInfo can read the same
                // array on the next login.
                saveBoothInfo(context, response);
                try {
                    JSONArray array = new JSONArray(response);
                    if (array.length() > 0) {
                        JSONObject o = array.optJSONObject(0);
                        // Only the first array element is used; its object field holds the booth
                        // as a JSON string, which is parsed a second time.
                        if (o.has("object")) {
                            JSONObject boothJsonObject = new JSONObject(o.getString("object"));
                            currentBooth = Merchants.getMerchants(boothJsonObject);
                            if (getCates) {
                                getBoothCatesProducts(false);
                            } else {
                                notifyFailedResult(null);
                            }
                        }
                    } else {
                        notifyFailedResult(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String response) {
                notifyFailedResult(null);
            }
        });
        task.executeFirst(taskTag);
    }

    final void saveBoothInfo(Context context, String info) {
        PreferenceUtil.init(context);
        PreferenceUtil.commitString("manager_merchants_info_all", info);
    }

    /**
     * Parses the cached booth list the same way getAllBooth parses a live reply. A missing value
     * falls back to "", which makes the JSONArray constructor throw, so a missing, malformed or
     * empty cache all return null.
     */
    private Merchants getBoothInfo(Context context) {
        PreferenceUtil.init(context);
        String info = PreferenceUtil.getString("manager_merchants_info_all", "");
        try {
            JSONArray array = new JSONArray(info);
            if (array.length() > 0) {
                JSONObject object = array.getJSONObject(0);
                if (object.has("object")) {
                    JSONObject boothJsonObject = new JSONObject(object.getString("object"));
                    return Merchants.getMerchants(boothJsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads the cached booth into currentBooth and reports whether one was found.
     */
    private boolean getBoothInfoAndInit() {
        currentBooth = getBoothInfo(context);
        if (currentBooth == null) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * When active is true, a listener hands the parsed products, or a failure, to the list base
     * class with the given layout. When active is false the request is still sent but no listener
     * is attached, which is how the delayed reload in spotliveOnResume calls it. The page number
     * comes from the inherited getCurrentPage.
     */
    final void getProducts(boolean isHideDialog, final PullToRefreshLayout pullToRefreshLayout, boolean active) {
        // Rebuilds categoryIds from cates first. When cates is null or empty the previous value is
        // kept, and that value is null before any categories have loaded.
        resetCategoryIds();
        if (categoryIds != null) {
            final Task_Body_JsonEntity taskJsonEntity = new Task_Body_JsonEntity(context);
            String targetUrl = DalratorConfSetting.serverUrl_isupdate;
            JSONObject products = TaskJsonBody.json_GetProductWithCategoryIds("categoryIds=" + categoryIds, null, getCurrentPage());
            try {
                // forceUpdate 1 is added to every product request body; if adding it fails, the
                // request still goes out without it.
                products.put("forceUpdate", 1);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            taskJsonEntity.setRequestUrl(targetUrl, products);
            taskJsonEntity.hideDialog(isHideDialog);
            if (active) {
                taskJsonEntity.setResponseListener(new BaseTask.ResponseListener() {

                    @Override
                    public void onSuccess(String response) {
                        List listTemp = getProductList(response);
                        notifySuccessResult(listTemp, pullToRefreshLayout);
                    }

                    @Override
                    public void onFailed(String response) {
                        notifyFailedResult(pullToRefreshLayout);
                    }
                });
            }
            taskJsonEntity.executeFirst(taskTag);
        } else if (active) {
            notifyFailedResult(pullToRefreshLayout);
        }
    }

    /**
     * Parses the options field of a product reply into MerchantsProduct items. A reply without
     * options, or one that fails to parse, yields an empty list rather than null.
     */
    final List getProductList(String response) {
        List listTemp = new ArrayList();
        try {
            JSONObject giftThings = new JSONObject(response);
            if (giftThings.has("options")) {
                List<MerchantsProduct> pools = MerchantsProduct.getMerchantsProductsFromStr(giftThings
                        .getString("options"));
                for (MerchantsProduct product : pools) {
                    if (product != null) {
                        int spotLayout = product.getSpotLayout();
                        // Null entries are skipped, and in the SAPE booth app products whose spot
                        // layout is 74 are skipped too.
                        if (CurrentApp.currentAppIsSAPE_booth() && spotLayout == 74)
                            continue;
                        listTemp.add(product);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listTemp;
    }

    /**
     * Requires currentBooth to be set. The product request follows with active true whether or not
     * the reply carries option9. cates is replaced only when option9 is present, so otherwise the
     * earlier category list stays in use.
     */
    protected void getBoothCatesProducts(boolean hideDialog) {
        tempBoothId = currentBooth.getId();
        final Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        // The booth id is wrapped in brackets; for example, booth 12 gives boothIds=[12].
        JSONObject orignalRequest = TaskJsonBody.json_GetCateNamesWithBoothIdAndCateId("boothIds=[" + tempBoothId + "]", 1);
        task.hideDialog(hideDialog);
        task.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, orignalRequest);
        task.setResponseListener(new BaseTask.ResponseListener() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject giftCates = new JSONObject(response);
                    if (giftCates.has("option9")) {
                        String cateStr = giftCates.getString("option9");
                        cates = MerchantsCategory.getMerchantsCategoriesFromJsonArray(cateStr);
                        getProducts(false, null, true);
                    } else {
                        getProducts(false, null, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyFailedResult(null);
                }
            }

            @Override
            public void onFailed(String response) {
                notifyFailedResult(null);
            }
        });
        task.execute();
    }

    /**
     * Example: ids 3, 7 and 9 give "[3,7,9]". A single id 3 gives "[3]", because the opening
     * bracket is written at i == 0 and the closing one at the last index, which can be the same
     * pass.
     */
    private void resetCategoryIds() {
        if (cates != null) {
            int cateLen = cates.size();
            if (cateLen == 0) {
                return;
            }
            StringBuffer buffer = new StringBuffer();
            MerchantsCategory merchantsCategory = null;
            String cateId = null;
            for (int i = 0; i < cateLen; i++) {
                merchantsCategory = (MerchantsCategory) cates.get(i);
                cateId = merchantsCategory.getId();
                if (i == 0) {
                    buffer.append("[");
                    buffer.append(cateId);
                } else {
                    buffer.append(",");
                    buffer.append(cateId);
                }
                if (i == cateLen - 1) {
                    buffer.append("]");
                }
            }
            categoryIds = buffer.toString();
        }
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        this.syncDate(false);
        super.setAndStart(transaction);
        item = MousekeTools.getItemWithTransaction(transaction);
        if (null != item) {
            setTitle(item.getTitle());
        }
        // Both list wiring steps come before afterLogin, which is the first point where a product
        // request can start.
        initRefreshListViewClick();
        explorerGoodsAdapter = new MMMerchantsProductAdapter(showList);
        setListAdapter(explorerGoodsAdapter);
        // When the user is not logged in nothing loads here; loginSuccess calls afterLogin later.
        if (DalratorLoginAdapter.hasLogin()) {
            afterLogin();
        }
    }

    @Override
    public void spotliveOnResume() {
        super.spotliveOnResume();
        if (DalratorLoginAdapter.hasLogin()) {
            hideLoginUi();
            // Counts products flagged beEditByManager; any such product makes the list reload
            // after a delay.
            int countBeEdit = getCountBeEdit(showList);
            if (countBeEdit > 0) {
                long currentTime = System.currentTimeMillis() / 1000;
                long l = currentTime - LazyBossReleaseProductModule.modifySuccessTime;
                // 距上次修改成功的时间不足时，延迟一段时间再刷新商品列表
                long ms = l >= 5000 ? 0 : 5000 - l;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        getProducts(true, null, false);
                    }
                }, ms);
            }
            if (explorerGoodsAdapter != null) {
                // Walks backwards so that removing an entry does not shift the indices still to be
                // visited. Products flagged delete are removed, then the adapter is redrawn.
                for (int i = showList.size() - 1; i >= 0; i--) {
                    MerchantsProduct product = (MerchantsProduct) showList.get(i);
                    if (product.delete) {
                        showList.remove(i);
                    }
                }
                explorerGoodsAdapter.notifyDatas(pullableListView);
            }
        } else {
            showLoginUi();
        }

    }

    @Override
    protected void filterShowList() {
    }

    @Override
    public View initCustomHeadView() {
        return null;
    }

    @Override
    public void getData(boolean hideDialog, PullToRefreshLayout pullToRefreshLayout) {
        getProducts(hideDialog, pullToRefreshLayout, true);
    }

    private void initRefreshListViewClick() {
        pullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
                if (!AvoidDoubleClick.clickAble()) {
                    return;
                }
                // The click position counts list headers, so the header count is subtracted to get
                // an index into showList.
                index = index - pullableListView.getHeaderViewsCount();
                try {
                    // The booth-style apps store the tapped product in the static
                    // M_JobSearchReleaseProduct.editProduct before opening their next screen;
                    // other apps open the product detail page by id. Any exception during handling
                    // is printed and the tap is dropped.
                    if (CurrentApp.currentAppIsMiaomu()) {
                        M_JobSearchReleaseProduct.editProduct = (MerchantsProduct) showList.get(index);
                        displayNextLevel(null, null, "10093", "", null);
                    } else if (CurrentApp.currentAppIsChuchengzhuangyuan_booth() || CurrentApp.currentAppIsLoveTheCity_Booth()) {
                        M_JobSearchReleaseProduct.editProduct = (MerchantsProduct) showList.get(index);
                        displayNextLevel(null, null, "10127", "", null);
                    } else if (CurrentApp.currentAppIsSAPE_booth()) {
                        M_JobSearchReleaseProduct.editProduct = (MerchantsProduct) showList.get(index);
                        displayNextLevel(null, null, "10130", "", null);
                    } else if (CurrentApp.cAisZhaohuoer_booth()) {
                        M_JobSearchReleaseProduct.editProduct = (MerchantsProduct) showList.get(index);
                        JSONObject extras = new JSONObject();
                        extras.put(M_JobSearchReleaseProduct.operationTag, 2);
                        MousekeTools.displayNextUi(10139, context, extras);
                    } else {
                        String productId = "" + ((MerchantsProduct) showList.get(index)).getId();
                        MerchantsProduct.showProductDetailsById(context, productId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Assumes every entry is a MerchantsProduct, since each one is cast before its flag is read.
     */
    private int getCountBeEdit(List list) {
        int editCount = 0;
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            MerchantsProduct product = (MerchantsProduct) iterator.next();
            if (product.beEditByManager) {
                editCount++;
            }
        }
        return editCount;
    }

    /**
     * A login that finishes later starts the same load path that setAndStart runs for a user who
     * is already logged in.
     */
    @Override
    public void loginSuccess() {
        super.loginSuccess();
        afterLogin();
    }
}
