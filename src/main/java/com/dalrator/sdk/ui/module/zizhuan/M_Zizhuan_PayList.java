/*
 * Shows a paged list of products from one asset category as image rows, and lets a tap open the
 * matching purchase plan on another screen. setAndStart sets up the adapter over showList and then
 * sends two independent requests: getTaocan fills taocanList with Plan objects, and getData hands
 * a page of products to the base list through notifySuccessResult or notifyFailedResult. The two
 * results meet only in the row click handler, which looks up the product's id in taocanList. Until
 * the plan request succeeds, taocanList is null and a click does nothing. AssetCategoryId is
 * static and must be set before the module starts; while it is null, no product request is sent.
 */
package com.dalrator.sdk.ui.module.zizhuan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.loadimg.LoadImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.module.base.refreshlist.ListAdapter;
import com.dalrator.sdk.ui.module.base.refreshlist.ListViewModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.zizhuan.entity.Plan;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class M_Zizhuan_PayList extends ListViewModule {

    /**
     * Category id spliced into the product filter; while it is null, getProducts returns without
     * sending anything and the list keeps its current contents.
     */
    public static String AssetCategoryId;
    /**
     * Raw list of Plan objects parsed by getTaocan; it stays null until that request succeeds and
     * is replaced as a whole on each later success.
     */
    List taocanList;

    public M_Zizhuan_PayList(Context context) {
        super(context);
    }

    /**
     * Requests one page of the current category, 25 items per page, with the page number taken
     * from getCurrentPage. The parsed products or the failure are passed to the base list module
     * together with the given refresh layout, which setAndStart passes as null for the first load.
     */
    private void getProducts(boolean dismiss,
            final PullToRefreshLayout pullToRefreshLayout) {

        if (null != AssetCategoryId) {
            Task_Body_JsonEntity task_json_caipinAll = new Task_Body_JsonEntity(
                    context);

            // For category id 42 this produces categoryIds=[42]; the id is inserted unquoted and
            // as it stands.
            String options = "categoryIds=[" + AssetCategoryId + "]";
            JSONObject json_GetProductsByFilter = TaskJsonBody
                    .json_GetProductsByFilter(options, null, 25,
                            getCurrentPage());
            task_json_caipinAll
                    .setRequestUrl(
                            DalratorConfSetting.serverUrl_isupdate,
                            json_GetProductsByFilter);
            // The dismiss flag goes straight to hideDialog; the first load from setAndStart passes
            // false.
            task_json_caipinAll.hideDialog(dismiss);

            task_json_caipinAll
                    .setResponseListener(new BaseTask.ResponseListener() {

                        @Override
                        public void onSuccess(String resultStr) {
                            List merchantsProductList = MerchantsProduct
                                    .getMerchantsProductsFromOptions(resultStr);
                            notifySuccessResult(merchantsProductList,
                                    pullToRefreshLayout);
                        }

                        @Override
                        public void onFailed(String resultStr) {
                            notifyFailedResult(pullToRefreshLayout);
                        }
                    });
            task_json_caipinAll.execute();
        }
    }

    /**
     * Loads the plan list in the background. A response is used only when AyResponseTool reports
     * no error and it holds data.plan, which fastjson parses into Plan objects. A failure, an
     * error response or a parse error leaves taocanList unchanged.
     */
    private void getTaocan(){
        Task_Body_JsonEntity task_Body_JsonEntity = new Task_Body_JsonEntity(context);
        task_Body_JsonEntity.setRequestUrl(DalratorConfSetting.CR_zizhuan_taocan, null);
        task_Body_JsonEntity.hideDialog(true);
        task_Body_JsonEntity.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String resultStr) {
                if(!AyResponseTool.hasError(resultStr)){
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        if(jsonObject.has("data")){
                            JSONObject Object = jsonObject.getJSONObject("data");
                            if(Object.has("plan")){
                                // The plan value is read back as a string so that fastjson can
                                // bind it to the Plan fields.
                                String planStr = Object.getString("plan");
                                taocanList = JSON.parseArray(planStr, Plan.class);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String resultStr) {

            }
        });
        task_Body_JsonEntity.execute();
    }

    @Override
    protected void filterShowList() {

    }

    @Override
    public void getData(boolean dismiss, PullToRefreshLayout pullToRefreshLayout) {
        getProducts(dismiss, pullToRefreshLayout);
    }

    @Override
    public View initCustomHeadView() {
        return null;
    }

    /**
     * Load-more is turned off before the base setup runs. The plan request and the product request
     * are then sent back to back, without either waiting on the other.
     */
    @Override
    public void setAndStart(AyTransaction transaction) {
        syncDate(false);
        setCanLoadMore(false);
        super.setAndStart(transaction);
        setTitle("付费分享");
        setListAdapter(new PayListAdapter(showList));
        getTaocan();
        getData(false, null);
    }

    // Returns the first plan whose asset ends with the given product id
    final Plan getTaocanById(String productId,List<Plan> taocan){
        // Matching is a suffix test on the asset string, so id 7 matches both an asset ending in 7
        // and one ending in 17; a null list gives null.
        if(taocan != null){
            for(Plan p : taocan){
                if(p.asset.endsWith(productId)){
                    return p;
                }
            }
        }

        return null;
    }

    /**
     * Binds each product to a recycled row built from bigtrip_list_item that shows only the
     * product's first image; the title and divider are hidden once, when the row is inflated.
     */
    class PayListAdapter extends ListAdapter {

		public PayListAdapter(List showList) {
            super(showList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SingleItemModuleViewHolder holder = null;
            // A new row inflates the layout and caches its views in a holder stored as the view
            // tag; a recycled row reads the holder back from the tag instead.
            if (convertView == null) {
                holder = new SingleItemModuleViewHolder();
                convertView = View.inflate(context, ResourceLookup.getResId("R.layout.bigtrip_list_item"), null);
                holder.spotliveImageView = (SpotliveImageView) convertView
                        .findViewById(ResourceLookup.getResId("R.id.bigtrip_item_img"));
                holder.txt_title = (TextView) convertView
                        .findViewById(ResourceLookup.getResId("R.id.bigtrip_item_title"));
                View lineView = (View) convertView.findViewById(ResourceLookup
                        .getResId("R.id.bigtrip_item_line"));
                lineView.setVisibility(View.GONE);
                holder.txt_title.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (SingleItemModuleViewHolder) convertView.getTag();
            }
            // Each entry of showList is cast to MerchantsProduct, so the list must hold only
            // products.
            final MerchantsProduct item = (MerchantsProduct) getItem(position);
            LoadImage.displayImage_Pimg(item.getFirstImg(),
                    holder.spotliveImageView);

            // On a tap, the matching Plan is converted to JSON by fastjson and then re-parsed as
            // an org.json object so it can be passed to displayNextUi with id 10162; with no
            // matching plan, the tap does nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String productId = String.valueOf(item.getId());
                        Plan plan = getTaocanById(productId,taocanList);
                        if(plan != null){
                            String aString = JSON.toJSONString(plan);
                            JSONObject jb = new JSONObject(aString);
                            MousekeTools.displayNextUi(10162, context, jb);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }
    }

}
