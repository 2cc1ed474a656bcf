/*
 * Shows, in a pull-to-refresh list, the products of one category of the first booth the server
 * returns, and lets the user delete them. The tag passed to setTag must be set before
 * onCreateView, which uses it to pick the adapter and the category name. A first load runs
 * getBooth, then getBoothCatesProducts, then getProducts, caching the booth in booth and its
 * categories in cates. getProducts turns the category name into an id before each product request,
 * and later loads through getData go straight to getProducts. A deletion posts a release request,
 * removes the item locally and schedules a reload.
 */
package com.dalrator.sdk.ui.module.jixie.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.thread.ThreadEngine;
import com.dalrator.sdk.thread.UploadRunnable;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsCategory;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.fragment.base.BaseListFragment;
import com.dalrator.sdk.ui.module.jixie.adapter.JXBaseProductAdapter;
import com.dalrator.sdk.ui.module.jixie.adapter.JXChushouAdapter;
import com.dalrator.sdk.ui.module.jixie.adapter.JXChuzuAdapter;
import com.dalrator.sdk.ui.module.jixie.adapter.JXQiushouAdapter;
import com.dalrator.sdk.ui.module.jixie.adapter.JXQiuzhiAdapter;
import com.dalrator.sdk.ui.module.jixie.adapter.JXQiuzuAdapter;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossReleaseProductModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JXListFragment extends BaseListFragment {
    /**
     * Tag values passed to setTag; each one selects an adapter type and a category name in
     * onCreateView.
     */
    public static final int tag_qiuzu = 1;
    public static final int tag_chuzu = 2;
    public static final int tag_qiushou = 3;
    public static final int tag_chushou = 4;
    public static final int tag_qiuzhi = 5;

    /**
     * -1 matches no tag, so onCreateView sets no adapter and leaves cateKeyWord null. Every
     * getProducts call then ends in notifyFailedResult, because no category id is found.
     */
    private int tag_current = -1;

    /**
     * Bracketed id sent as categoryIds, for example "[12]"; it stays null until resetCategoryIds
     * finds a category whose name equals cateKeyWord.
     */
    private String categoryIds;
    private String cateKeyWord;

    /**
     * Categories of the booth, parsed from the option9 field and searched by resetCategoryIds.
     */
    List cates;
    /**
     * First booth from getBooth; deletions post against it, and deleteProduct does nothing while
     * it is null.
     */
    Merchants booth;

    /**
     * get the current cate id by cateKeyWord
     */
    private void resetCategoryIds() {
        // Without categories, any earlier categoryIds value is kept.
        if (cates == null || cates.size() == 0)
            return;
        MerchantsCategory myType = null;
        for (Iterator iterator = cates.iterator(); iterator.hasNext(); ) {
            MerchantsCategory mc = (MerchantsCategory) iterator.next();
            // The first exact name match wins; a null cateKeyWord matches nothing.
            if (mc.getName().equals(cateKeyWord)) {
                myType = mc;
                break;
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        // On no match, categoryIds is left as it was rather than cleared, so an id from an earlier
        // lookup can still be sent. A category with id 12 gives "[12]".
        if (myType != null) {
            categoryIds = stringBuffer.append("[").append(
                    myType.getId()).append("]").toString();
        }
    }

    /**
     * Must be called before onCreateView, which reads tag_current once to choose the adapter.
     */
    public void setTag(int tag) {
        this.tag_current = tag;
    }

    /**
     * 删除释放的商品
     *
     * @param product
     * @param booth:商品所属的商家
     */
    final void deleteProduct(final MerchantsProduct product, final Merchants booth) {
        if (product == null || booth == null)
            return;
        // The post map is built from the product and its booth and sent to the release endpoint.
        Map<String, String> myselfEditMap = MerchantsProduct
                .getMySelfPostMap(product, booth);
        UploadRunnable t = new UploadRunnable(getActivity(),
                DalratorConfSetting.CR_Release_the_product, null, myselfEditMap);
        t.hideDialog(false);
        t.setResponseListener(new BaseTask.ResponseListener() {

            @Override
            public void onSuccess(String response) {
                // A response that carries an error counts as a failed delete even though the
                // request itself succeeded.
                if (AyResponseTool.hasError(response)) {
                    MousekeTools.showToast("删除失败", getActivity());
                    return;
                }
                // 5秒后重新加载商品列表
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With listener false, getProducts sends the request without a response
                        // listener, so this reload's result is not applied here.
                        getProducts(true, null, false);
                    }
                }, 5000);
                // Only the first product with a matching id is removed. The break ends iteration
                // right after the removal; on standard java.util lists, the next iterator step
                // would otherwise throw ConcurrentModificationException.
                for (Iterator iterator = showList.iterator(); iterator.hasNext(); ) {
                    MerchantsProduct mp = (MerchantsProduct) iterator.next();
                    if (mp.getId() == product.getId()) {
                        showList.remove(mp);
                        break;
                    }
                }
                // The adapter and base-class state are refreshed right after the local removal,
                // without waiting for the delayed reload.
                notifyAdapter();
                checkForums();
                MousekeTools.showToast("删除成功", getActivity());
            }

            @Override
            public void onFailed(String response) {
                MousekeTools.showToast("删除失败", getActivity());
            }
        });
        // Runs the upload on the ThreadEngine; its outcome arrives through the listener above.
        ThreadEngine.getTe().postRunnable(t);
    }

    /**
     * Step one of the first load: fetches all booths and keeps only the first.
     */
    private void getBooth(final boolean hideDialog, final PullToRefreshLayout layout) {
        Task_Body_JsonEntity jo = new Task_Body_JsonEntity(getActivity());
        jo.setRequestUrl(DalratorConfSetting.CR_get_All_Booths, null);
        jo.hideDialog(hideDialog);
        jo.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String response) {
                List list = Merchants.getBoothList(response);
                // A null or empty booth list ends the load as a failure, and booth keeps its
                // previous value.
                if (list != null && list.size() > 0) {
                    booth = (Merchants) list.get(0);
                    getBoothCatesProducts(booth.getId(), hideDialog, layout);
                } else
                    notifyFailedResult(layout);
            }

            @Override
            public void onFailed(String response) {
                notifyFailedResult(layout);
            }
        });
        jo.execute();
    }

    /**
     * Step two: requests the booth's categories with "boothIds=[id]" and 1, then starts the
     * product request.
     */
    protected void getBoothCatesProducts(final String boothId, final boolean hideDialog,
                                         final PullToRefreshLayout layout) {
        Task_Body_JsonEntity jo = new Task_Body_JsonEntity(getActivity());
        JSONObject boothIdJsonObj = TaskJsonBody
                .json_GetCateNamesWithBoothIdAndCateId("boothIds=[" + boothId
                        + "]", 1);
        jo.hideDialog(hideDialog);
        jo.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, boothIdJsonObj);
        jo.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // If option9 is missing, cates keeps its previous value and getProducts still
                    // runs; with no categories at all it then fails on a null categoryIds.
                    if (obj.has("option9")) {
                        String item9Json = obj.getString("option9");
                        cates = MerchantsCategory
                                .getMerchantsCategoriesFromJsonArray(item9Json);
                    }
                    getProducts(false, layout, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyFailedResult(layout);
                }
            }

            @Override
            public void onFailed(String response) {
                notifyFailedResult(layout);
            }
        });
        jo.execute();
    }

    /**
     * This list has no filtering step.
     */
    @Override
    protected void filterShowList() {
    }

    @Override
    public void firstGetData(boolean hideDialog, PullToRefreshLayout layout) {
        getBooth(hideDialog, layout);
    }

    /**
     * 统计被管理员编辑的商品数量
     *
     * @param list
     * @return
     */
    private int getCountBeEdit(List list) {
        // The list must not be null; each element is cast to MerchantsProduct.
        int result = 0;
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            MerchantsProduct mp = (MerchantsProduct) iterator.next();
            if (mp.beEditByManager) {
                result++;
            }
        }
        return result;
    }

    /**
     * @param hideDialog
     * @param layout
     * @param listener:是否设置回调
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    final void getProducts(final boolean hideDialog,
                           final PullToRefreshLayout layout, boolean listener) {
        // Resolves cateKeyWord on every call, so a newly loaded cates list takes effect at once.
        resetCategoryIds();
        if (categoryIds == null) {
            notifyFailedResult(layout);
            return;
        }
        Task_Body_JsonEntity jo = new Task_Body_JsonEntity(getActivity());
        // Requests the page returned by getCurrentPage of products in the resolved category.
        JSONObject boothIdJsonObj = TaskJsonBody.json_GetProductWithCategoryIds(
                "categoryIds=" + categoryIds, null, getCurrentPage());
        jo.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, boothIdJsonObj);
        jo.hideDialog(hideDialog);
        BaseTask.ResponseListener res = new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String response) {
                // Starts as an empty list, so a non-JSON body, a missing options key or a
                // JSONException all end in notifySuccessResult with no products rather than in a
                // failure.
                List result = new ArrayList();
                try {
                    String optionKey = "options";
                    if (MousekeTools.isJsonString(response)) {
                        JSONObject object = new JSONObject(response);
                        if (object.has(optionKey)) {
                            result = MerchantsProduct
                                    .getMerchantsProductsFromStr(object
                                            .getString(optionKey));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifySuccessResult(result, layout);
            }

            @Override
            public void onFailed(String response) {
                notifyFailedResult(layout);
            }
        };
        // With listener false, neither success nor failure is handled, and the layout is never
        // notified.
        if (listener)
            jo.setResponseListener(res);
        jo.execute();
    }

    @Override
    public void getData(boolean hideDialog, PullToRefreshLayout layout) {
        // Later loads reuse cates and go straight to the product request.
        getProducts(hideDialog, layout, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Each case wires the delete listener into its adapter and sets the category name that
        // resetCategoryIds searches for; an unknown tag sets neither.
        switch (tag_current) {
            case tag_qiuzu:
                JXQiuzuAdapter qiuzuAdapter = new JXQiuzuAdapter(showList);
                qiuzuAdapter.setShowEditView(true);
                qiuzuAdapter.setDeleteProductListener(deleteProductListener);
                cateKeyWord = "求租";
                setListAdapter(qiuzuAdapter);
                break;
            case tag_chuzu:
                JXChuzuAdapter chuzuAdapter = new JXChuzuAdapter(showList);
                chuzuAdapter.setShowEditView(true);
                chuzuAdapter.setDeleteProductListener(deleteProductListener);
                cateKeyWord = "出租";
                setListAdapter(chuzuAdapter);
                break;
            case tag_qiushou:
                JXQiushouAdapter qiushouAdapter = new JXQiushouAdapter(showList);
                qiushouAdapter.setShowEditView(true);
                qiushouAdapter.setDeleteProductListener(deleteProductListener);
                cateKeyWord = "求售";
                setListAdapter(qiushouAdapter);
                break;
            case tag_chushou:
                JXChushouAdapter chushouAdapter = new JXChushouAdapter(showList);
                chushouAdapter.setShowEditView(true);
                chushouAdapter.setDeleteProductListener(deleteProductListener);
                cateKeyWord = "出售";
                setListAdapter(chushouAdapter);
                break;
            case tag_qiuzhi:
                JXQiuzhiAdapter qiuzhiAdapter = new JXQiuzhiAdapter(showList);
                qiuzhiAdapter.setShowEditView(true);
                qiuzhiAdapter.setDeleteProductListener(deleteProductListener);
                cateKeyWord = "求职";
                setListAdapter(qiuzhiAdapter);
                break;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shared by all five adapters: it asks for confirmation, then deletes using the booth cached
     * by getBooth.
     */
    JXBaseProductAdapter.DeleteProductListener deleteProductListener = new JXBaseProductAdapter.DeleteProductListener() {
        @Override
        public void delete(final MerchantsProduct product) {
            AyDialog.showSimpleMsg(getActivity(), "确定删除吗?", new AyDialog.AyDialogListener() {
                @Override
                public void afterClick() {
                    deleteProduct(product, booth);
                }
            });

        }
    };

    /**
     * Refreshes the adapter and, if any shown product is flagged beEditByManager, schedules a
     * quiet reload (no dialog, no layout) whose response updates the shown list.
     */
    public void notifyFragment() {
        // With no adapter, nothing is refreshed or scheduled.
        if (listViewAdapter != null) {
            listViewAdapter.notifyDataSetChanged();
            int countBeEidt = getCountBeEdit(showList);
            if (countBeEidt > 0) {
                // current is in seconds. The wait is 5000 minus the elapsed value while that value
                // is below 5000: an elapsed 1000 gives a delay of 4000 for postDelayed, and an
                // elapsed 5000 or more gives no wait.
                long current = System.currentTimeMillis() / 1000;
                long time = current - LazyBossReleaseProductModule.modifySuccessTime;
                long delay = 0;
                if (time < 5000)
                    delay = 5000 - time;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getProducts(true, null, true);
                    }
                }, delay);
            }
        }
    }
}
