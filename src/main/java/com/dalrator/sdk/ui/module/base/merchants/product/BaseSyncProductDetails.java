/*
 * Works out which merchant product a detail screen should show, then hands off to the subclass's
 * initMainLayout. On setAndStart, the product and id left in currentProduct and currentProductId
 * are moved into tempProduct and tempProductId, and the current fields are cleared. If a product
 * is already held, it is shown at once. If only an id is held, the product is fetched by id;
 * otherwise the first product id in the transaction item's option8 list is queried by filter. Both
 * network paths parse the response's "options" field and keep its first product in tempProduct.
 */
package com.dalrator.sdk.ui.module.base.merchants.product;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductDetailsModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSyncProductDetails extends BaseProductDetailsModule {

    public BaseSyncProductDetails(Context context) {
        super(context);
    }

    /**
     * Queries by a filter built from the item's first product id. The layout is built on every
     * successful response, even when initCurrentProduct found nothing, so initMainLayout must cope
     * with a null tempProduct.
     */
    private void getCategoryData(Item item) {
        // 如productIds=[4,40,121] 取第一个作为当前商品
        String filter = getFilter(item);
        Task_Body_JsonEntity sendTaskJson = new Task_Body_JsonEntity(context);

        JSONObject json = TaskJsonBody.json_GetProductsByFilter(filter, null, 1);
        sendTaskJson.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, json);

        sendTaskJson
                .setResponseListener(new BaseTask.ResponseListener() {

                    @Override
                    public void onSuccess(String result) {
                        tempProduct = initCurrentProduct(result);
                        initMainLayout();
                    }

                    @Override
                    public void onFailed(String message) {
                    }
                });
        sendTaskJson.execute();
    }

    /**
     * Fetches one product by id, and a null id sends no request. Unlike getCategoryData,
     * initMainLayout runs only when the "options" field yields at least one product. Any parse
     * error leaves the layout unbuilt.
     */
    private void getCurrentProduct(String option32) {
        if (option32 != null) {
            Task_Body_JsonEntity sendTaskJson = new Task_Body_JsonEntity(context);

            JSONObject json = TaskJsonBody.json_GetProductDetailsById(option32);
            sendTaskJson.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, json);
            sendTaskJson.hideDialog(false);
            sendTaskJson.setResponseListener(new BaseTask.ResponseListener() {

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("options")) {
                            List<MerchantsProduct> merchantsProducts = MerchantsProduct.getMerchantsProductsFromStr(jsonObject.getString("options"));

                            if (merchantsProducts != null && merchantsProducts.size() > 0) {
                                tempProduct = merchantsProducts.get(0);
                                initMainLayout();
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailed(String message) {
                }
            });

            sendTaskJson.executeFirst(taskTag);
        }
    }

    /**
     * Parses option8 as a JSON array and keeps only its first entry, so "[7,9]" gives
     * "productIds=[7]". Entries that are not numbers become 0 through optInt. An empty or
     * unparseable array, or a null item, yields a null filter.
     */
    private String getFilter(Item item) {
        String filter = null;
        if (item != null) {
            String option8 = item.getOption8();

            List productIds = new ArrayList<Integer>();
            try {
                JSONArray jsonArray = new JSONArray(option8);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    int optInt = jsonArray.optInt(i);
                    productIds.add(optInt);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (productIds.size() != 0) {
                int i = (Integer) productIds.get(0);
                StringBuffer sBuffer = new StringBuffer();
                sBuffer.append("productIds=[");
                sBuffer.append(i + "");
                sBuffer.append("]");
                filter = sBuffer.toString();
            }
        }
        return filter;
    }

    /**
     * Returns the first product in the response's "options" list. It returns null when the field
     * is absent, the list is empty or the JSON cannot be parsed.
     */
    final MerchantsProduct initCurrentProduct(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("options")) {
                List<MerchantsProduct> merchantsProducts = MerchantsProduct.getMerchantsProductsFromStr(jsonObject.getString("options"));

                if (merchantsProducts != null && merchantsProducts.size() > 0) {
                    return merchantsProducts.get(0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected abstract void initMainLayout();

    /**
     * Moves the pending product and id into the temp fields and clears the current ones. After
     * this, setAndStart reads only the temp fields.
     */
    void resetStaticTag() {
        tempProduct = currentProduct;
        tempProductId = currentProductId;
        currentProduct = null;
        currentProductId = null;
    }

    @Override
    public void setAndStart(AyTransaction params) {
        // The reset runs after super.setAndStart, so the superclass still sees the current fields
        // before they are cleared. The branches below then use a held product first, then a held
        // id, then the transaction's item.
        syncDate(false);
        super.setAndStart(params);
        resetStaticTag();
        if (tempProduct == null) {
            if (tempProductId == null) {
                Item item = MousekeTools.getItemWithTransaction(params);
                if (item != null) {
                    getCategoryData(item);
                }
            } else {
                getCurrentProduct(tempProductId);
            }
        } else {
            initMainLayout();
        }
    }

}
