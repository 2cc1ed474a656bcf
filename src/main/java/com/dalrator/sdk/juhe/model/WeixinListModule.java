package com.dalrator.sdk.juhe.model;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.juhe.JuheT;
import com.dalrator.sdk.juhe.adapter.WeixinAdapter;
import com.dalrator.sdk.juhe.entity.Weixin;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ui.module.base.refreshlist.ListViewModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows paged Weixin articles on a refreshable list screen. setAndStart enables refresh and
 * load-more, reads key, page size, host URL and page key from the item's option7 JSON, attaches a
 * WeixinAdapter over showList and starts the first request. Each request builds its URL from those
 * settings plus getCurrentPage, parses result.list with fastjson and passes the items to
 * notifySuccessResult. A missing field, a parse error or a failed request each end in
 * notifyFailedResult.
 */
public class WeixinListModule extends ListViewModule {

    private String key;
    private String hostUrl;
    private String pageKey;
    /**
     * Page size sent with each request; 20 unless bodyDict supplies "ps".
     */
    private int ps = 20;

    public WeixinListModule(Context context) {
        super(context);
    }

    private void getToutiaoList(final boolean synUpdate, final PullToRefreshLayout layout) {
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        // The current page from the base module goes into the URL, so each load-more call requests
        // the next slice of ps items.
        task.setRequestUrl(JuheT.getWeixinUrl(hostUrl, key, ps, pageKey, getCurrentPage()), null);
        task.hideDialog(synUpdate);
        task.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String str) {
                try {
                    JSONObject json = new JSONObject(str);
                    if (json.has("result")) {
                        JSONObject result = json.getJSONObject("result");
                        // This response keeps its items under "list", not "data". If it is absent,
                        // the request is reported as failed.
                        if (result.has("list")) {
                            List<Weixin> tiems = JSON.parseArray(result.getString("list"), Weixin.class);
                            notifySuccessResult(tiems,layout);
                            // Returning here keeps a successful parse from falling through to the
                            // failure notice below.
                            return;
                        }
                    }
                    notifyFailedResult(layout);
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
     * A null item leaves key, hostUrl and pageKey null and ps at 20.
     */
    private void init(Item item) {
        if (item == null) {
            return;
        }
        String optionStr7 = item.getOption7().trim();
        if (MousekeTools.isJsonString(optionStr7)) {
            try {
                JSONObject jsonObject = new JSONObject(optionStr7);
                if (jsonObject.has("bodyDict")) {
                    JSONObject bodyDict = jsonObject.getJSONObject("bodyDict");
                    if (bodyDict.has("key")) {
                        key = bodyDict.getString("key");
                    }
                    if (bodyDict.has("ps")) {
                        // getInt accepts a number or a numeric string; a value such as "abc"
                        // throws, and then key may already be set while hostURL and pageKey are
                        // skipped.
                        ps = bodyDict.getInt("ps");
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
        // init runs before getData because the URL reads the parsed settings, and the adapter is
        // set first so the first page has a list to fill.
        syncDate(false);
        super.setAndStart(aytransaction);
        // Paging is on here, unlike the Toutiao list, because the URL carries a page number.
        setCanLoadMore(true);
        setCanRefresh(true);
        Item item = MousekeTools.getItemWithTransaction(aytransaction);
        init(item);
        setListAdapter(new WeixinAdapter(showList));
        getData(false, null);
    }

}
