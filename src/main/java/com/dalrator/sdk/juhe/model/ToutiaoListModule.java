/*
 * Shows a Toutiao list on a refreshable list screen without paging. setAndStart enables refresh
 * only, reads request settings from the item's option7 JSON, attaches a ToutiaoAdapter over
 * showList and starts the first request. getToutiaoList builds the URL with JuheT.getToutiaoUrl,
 * parses result.data into Toutiao objects with fastjson and passes them to notifySuccessResult. A
 * missing field, a parse error or a failed request each end in notifyFailedResult.
 */
package com.dalrator.sdk.juhe.model;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.juhe.JuheT;
import com.dalrator.sdk.juhe.adapter.ToutiaoAdapter;
import com.dalrator.sdk.juhe.entity.Toutiao;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ui.module.base.refreshlist.ListViewModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ToutiaoListModule extends ListViewModule {

    private String key;
    private String hostUrl;
    private String pageKey;
    private String type;

    public ToutiaoListModule(Context context) {
        super(context);
    }

    /**
     * synUpdate hides the task's dialog for background updates; layout is null on the first load
     * from setAndStart.
     */
    private void getToutiaoList(final boolean synUpdate, final PullToRefreshLayout layout) {
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        task.setRequestUrl(JuheT.getToutiaoUrl(hostUrl, type, key), null);
        task.hideDialog(synUpdate);
        task.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String str) {
                try {
                    JSONObject json = new JSONObject(str);
                    // If "result" or "data" is absent, failure is reported.
                    if (json.has("result")) {
                        JSONObject result = json.getJSONObject("result");
                        if (result.has("data")) {
                            // The data array is parsed from its string form; a response such as
                            // {"result":{"data":[{"title":"a"}]}} yields one Toutiao.
                            List<Toutiao> tiems = JSON.parseArray(result.getString("data"), Toutiao.class);
                            notifySuccessResult(tiems,layout);
                        } else {
                            notifyFailedResult(layout);
                        }
                    } else {
                        notifyFailedResult(layout);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyFailedResult(layout);
                }
            }

            @Override
            public void onFailed(String str) {
                notifyFailedResult(layout);
            }
        });
        task.execute();
    }

    /**
     * A null item leaves key, type, hostUrl and pageKey as they were, null on first use, and the
     * request URL is still built from them.
     */
    private void init(Item item) {
        if (item == null) {
            return;
        }
        String optionStr7 = item.getOption7().trim();
        // Trimmed text that fails the JSON check is ignored silently; fields missing from the JSON
        // keep their earlier values.
        if (MousekeTools.isJsonString(optionStr7)) {
            try {
                JSONObject jsonObject = new JSONObject(optionStr7);
                if (jsonObject.has("bodyDict")) {
                    JSONObject bodyDict = jsonObject.getJSONObject("bodyDict");
                    if (bodyDict.has("key")) {
                        key = bodyDict.getString("key");
                    }
                    if (bodyDict.has("type")) {
                        type = bodyDict.getString("type");
                    }
                }
                if (jsonObject.has("hostURL")) {
                    hostUrl = jsonObject.getString("hostURL");
                }
                if (jsonObject.has("pageKey")) {
                    pageKey = jsonObject.getString("pageKey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void filterShowList() {
    }

    @Override
    public void getData(boolean synUpdate, final PullToRefreshLayout layout) {
        getToutiaoList(synUpdate, layout);
    }

    @Override
    public View initCustomHeadView() {
        return null;
    }

    @Override
    public void setAndStart(AyTransaction aytransaction) {
        // init must run before getData because the URL reads key, type and hostUrl, and the
        // adapter is set first so the results have a list to fill.
        syncDate(false);
        super.setAndStart(aytransaction);
        // Load-more is off because every request is built without a page number.
        setCanLoadMore(false);
        setCanRefresh(true);
        Item item = MousekeTools.getItemWithTransaction(aytransaction);
        init(item);
        setListAdapter(new ToutiaoAdapter(showList));
        getData(false, null);
    }
}
