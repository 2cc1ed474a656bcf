/*
 * Base class for the share entries, holding shared fields and helpers. creatShareContext composes
 * a promotional text, getAppIconRes names the fallback icon, and sendShareCallBackRequest reports
 * a finished share to the server. The static description field is shared by every instance and
 * subclass.
 */
package com.dalrator.sdk.tools.ayshare.Items;

import android.content.Context;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.ayshare.ShareBody;
import com.dalrator.sdk.tools.ayshare.interfaces.AfterShareInterface;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

public class DalratorShare {
    public static final String google_play_url = "goo.gl/aI26TG";
    public static final String baidu_market_url = "goo.gl/TfEMDn";
    /**
     * Static and mutable, so a value set anywhere is seen by every share entry; AyWeixin reads it
     * when no item is found.
     */
    public static String description = "";
    protected ShareBody shareBody;
    protected AfterShareInterface afterShareInterface;
    protected Context context;

    /**
     * Gives the resource text, then each store link, with a newline after each of the three parts.
     */
    public String creatShareContext(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(
                context.getResources().getString((ResourceLookup.getResourceId("R.string.ayshare_context"))))
                .append("\n").append(google_play_url).append("\n").append(baidu_market_url).append("\n");
        return sb.toString();
    }

    protected int getAppIconRes() {
        return ResourceLookup.getResourceId("R.drawable.app_logo");
    }

    /**
     * Does nothing for a null shareBody. Otherwise it requests the share callback URL, with "/"
     * and the sid appended when sid is present, and hides the request dialog.
     */
    protected void sendShareCallBackRequest(ShareBody shareBody, Context context) {
        if (shareBody == null)
            return;
        String sid = shareBody.sid;
        Task_Body_JsonEntity taskBody = new Task_Body_JsonEntity(context);
        String requestUrl = DalratorConfSetting.CR_zizhuan_share_callback;
        taskBody.hideDialog(true);

        if (sid != null)
            requestUrl = requestUrl + "/" + sid;

        taskBody.setRequestUrl(requestUrl, null);

        taskBody.execute();
    }

    public void setAfterShareInterface(AfterShareInterface afterShareInterface) {
        this.afterShareInterface = afterShareInterface;
    }
}
