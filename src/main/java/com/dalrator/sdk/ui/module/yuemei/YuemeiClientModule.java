/*
 * Loads the down-level friends of a user from a server endpoint, one page at a time, and lists
 * them as clients, or as apprentices when CurrentApp.cAisZizhuan() is true. Clicking a row stores
 * that client's id in the static userId and opens UI code 10114. The next setAndStart of this
 * class moves userId into tempUserId and clears it, and tempUserId is sent with every page
 * request. The response is parsed into Client entities and passed to the base list's success or
 * failure handlers. checkForums swaps in an empty-list message when nothing was loaded. In
 * cAisZizhuan mode, rows are disabled, have no click handler and show the phone number.
 */
package com.dalrator.sdk.ui.module.yuemei;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.refreshlist.ListAdapter;
import com.dalrator.sdk.ui.module.base.refreshlist.ListViewModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.yuemei.entity.Client;
import com.dalrator.sdk.ui.view.TextView_Login;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YuemeiClientModule extends ListViewModule {

    /**
     * Static, so it is shared by all instances. It holds a selected user's id only from a row
     * click until the next setAndStart, which resets it to null. Opening the screen again without
     * a click therefore sends a null user id.
     */
    public static String userId;

    public YuemeiClientModule(Context context) {
        super(context);
    }

    @Override
    public void setAndStart(AyTransaction ayTransaction) {
        syncDate(false);

        super.setAndStart(ayTransaction);
        // Take over the user id set by the click that opened this screen, then clear it
        tempUserId = userId;
        userId = null;
        if (CurrentApp.cAisZizhuan()) {
            setTitle("我的徒弟");
        } else {
            setTitle("我的客户");
        }
        // The adapter wraps showList, which is the same list that checkForums tests for emptiness.
        setListAdapter(new ClientAdapter(showList));
        setListViewDividerHeight(0);
        // First load: the dialog flag is false and there is no refresh layout, so the notify calls
        // in the response listener receive null for the layout.
        getMyClients(false, null);
    }

    private String tempUserId;

    /**
     * Refresh and page loads use the same request as the first load, built from getCurrentPage()
     * and the stored tempUserId.
     */
    @Override
    public void getData(final boolean showProgressDialog,
                           final PullToRefreshLayout layout) {
        getMyClients(showProgressDialog,layout);
    }

    private void getMyClients(boolean showDialog,
                              final PullToRefreshLayout pullToRefreshLayout) {
        // The request body combines the current page number with tempUserId and is posted to the
        // CR_sponsorship_farm URL setting.
        Task_Body_JsonEntity task_body_jsonEntity = new Task_Body_JsonEntity(
                context);
        task_body_jsonEntity.hideDialog(showDialog);
        task_body_jsonEntity
                .setRequestUrl(DalratorConfSetting.CR_sponsorship_farm,
                        TaskJsonBody.makeYuemeiGetMyClients(getCurrentPage(), tempUserId));

        task_body_jsonEntity.setResponseListener(new BaseTask.ResponseListener() {

            @Override
            public void onSuccess(String data) {

                List clients = getClients(data);
                notifySuccessResult(clients, pullToRefreshLayout);
            }

            @Override
            public void onFailed(String data) {

                notifyFailedResult(pullToRefreshLayout);
            }
        });
        task_body_jsonEntity.execute();
    }

    /**
     * Expects a response whose "downLevelFriends" value is JSON object text keyed by arbitrary
     * ids, with one friend object per key. For example,
     * {"downLevelFriends":{"7":{"tiedDate":"x","tiedUser":{...}}}} gives one Client with tiedDate
     * "x". Without that key the result is an empty list. A JSONException partway through stops the
     * loop, and the clients parsed before the error are still returned.
     */
    final List getClients(String jsonData) {
        List clients = new ArrayList();
        try {
            JSONObject object = new JSONObject(jsonData);

            if (object.has("downLevelFriends")) {
                String downLevelFriends = object.getString("downLevelFriends");
                object = new JSONObject(downLevelFriends);
                Iterator iterator = object.keys();
                while (iterator.hasNext()) {
                    Client clientEntity = new Client();
                    String key = (String) iterator.next();

                    String friendString = object.getString(key);
                    JSONObject subObject = new JSONObject(friendString);
                    // Each field is copied only when its key is present. A friend with none of the
                    // three keys is still added, with tiedUser left unset.
                    if (subObject.has("creation")) {
                        clientEntity.creation = subObject
                                .getString("creation");
                    }
                    if (subObject.has("tiedDate")) {
                        clientEntity.tiedDate = subObject
                                .getString("tiedDate");
                    }
                    if (subObject.has("tiedUser")) {
                        String userString = subObject.getString("tiedUser");
                        clientEntity.tiedUser = UserInfo
                                .getUserInfo(userString);
                    }
                    clients.add(clientEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return clients;
    }

    class ClientAdapter extends ListAdapter {

        public ClientAdapter(List items) {
            super(items);
        }

        @Override
        public boolean isEnabled(int position) {
            // In cAisZizhuan mode every row is disabled. This matches getView, which attaches no
            // click listener in that mode.
            return !CurrentApp.cAisZizhuan();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context,
                        ResourceLookup.getResId("R.layout.xing_nearby_item"), null);

                holder.icon = (SpotliveImageView) convertView
                        .findViewById(ResourceLookup.getResId("R.id.xing_nearby_item_icon"));
                holder.name = (TextView_Login) convertView
                        .findViewById(ResourceLookup.getResId("R.id.xing_nearby_item_name"));
                holder.phone = (TextView) convertView
                        .findViewById(ResourceLookup.getResId("R.id.xing_nearby_item_phone"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Client client = (Client) getItem(position);
            if (client.tiedUser != null) {
                String name = client.tiedUser.getShowName(CurrentApp
                        .cAisZizhuan());
                holder.name.setText(name);
                // INVISIBLE still keeps the phone field's space in the row layout, whereas GONE
                // would remove it.
                if (CurrentApp.cAisZizhuan()) {
                    holder.phone.setVisibility(View.VISIBLE);
                } else {
                    holder.phone.setVisibility(View.INVISIBLE);
                }
                holder.phone.setText(client.tiedUser.getPhone());
                client.tiedUser.showPersonImg(holder.icon, true, true);
            }
            if (!CurrentApp.cAisZizhuan()) {
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // AvoidDoubleClick filters out rapid repeat taps. Clients without a
                        // tiedUser cannot be opened because they have no id to pass on.
                        if (AvoidDoubleClick.clickAble()) {
                            if (client.tiedUser == null) {
                                return;
                            }
                            // userId must be set before displayNextUi, because it is read when the
                            // next screen's setAndStart runs.
                            userId = client.tiedUser.getUserId();
                            MousekeTools.displayNextUi(null, null, 10114,
                                    "", null, SpotLiveEngine.userInfo,
                                    context);
                        }
                    }
                });
            }
            return convertView;
        }
    }

    class ViewHolder {

        SpotliveImageView icon;
        TextView_Login name;
        TextView phone;
    }

    @Override
    protected void checkForums() {
        // A null list and an empty list both show the no-data layout with the "no recommended
        // clients" text.
        if (showList == null || showList.size() <= 0) {
            showNodataLayout();
            String string = "您暂无被推荐客户";
            setNodataDesc(string);
        } else {
            hideNodataLayout();
        }
    }

    @Override
    public View initCustomHeadView() {
        // Returning null gives the list no custom header view.
        return null;
    }

    /**
     * Left empty, so this module applies no filtering of its own to showList.
     */
    @Override
    protected void filterShowList() {

    }
}
